/*
 * Writes one tab-delimited row per iteration into a single file named by the search uid, inside an
 * objective-named folder under the search engine directory. initSub caches the search counters and
 * the objective's field keys, then opens the writer and writes the header. afterIteration appends
 * rows through that writer, and stop closes it. The writer is buffered, so rows are only sure to
 * reach disk on stop. Because PrintWriter swallows IOExceptions, stop also logs a warning if any
 * write error was recorded.
 */
package com.talbero.optimization.rise.search.iteration;

import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.objective.ObjectiveFields;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.counts.SearchCounters;
import com.talbero.optimization.rise.search.engine.SearchEngine;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.log4j.Logger;

/**
 * Writes a simple text file summary of all iterations.
 */
public class IterationTextFileWriter extends AbstractAppComponent implements IterationListener {
    private static final Logger LOGGER = Logger.getLogger(IterationTextFileWriter.class);
    private static final char DELIMITER = '\t';
    private PrintWriter _writer;
    private SearchCounters _searchCounters;
    private ObjectiveFields _fields;
    /**
     * These keys are cached once so that header names and row values follow the same key order.
     */
    private Iterable<TypedKey<?>> _fieldKeys;

    @Override
    protected void initSub(AppContext inContext) {
        super.initSub(inContext);
        _searchCounters = findResource(SearchResources.SEARCH_COUNTERS);
        _fields = findResource(SearchResources.OBJECTIVE).getFields();
        _fieldKeys = _fields.getKeys();
        // createWriter needs _fieldKeys for the header, so it must run after the field lookups.
        createWriter();
    }

    protected void createWriter() {
        try {
            final Path searchEngineDir = findResource(SearchEngine.SEARCH_ENGINE_DIR);
            final String objName = findResource(SearchResources.OBJECTIVE).getObjectiveName();
            final Path dir = searchEngineDir.resolve(objName);
            Files.createDirectories(dir);
            final Path file = dir.resolve(findResource(SearchResources.SEARCH_UID) + ".txt");
            // newBufferedWriter with no open options creates the file or truncates an existing
            // one, so a reused search uid overwrites the earlier summary.
            _writer = new PrintWriter(Files.newBufferedWriter(file, Charset.forName("UTF-8")));
            writeHeader();

        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected void writeHeader() throws IOException {
        _writer.append("iteration").append(DELIMITER);
        _writer.append("candCount").append(DELIMITER);
        _writer.append("tabuCount").append(DELIMITER);
        _writer.append("newTopScore").append(DELIMITER);
        _writer.append("improvement").append(DELIMITER);
        _writer.append("alreadyVisited").append(DELIMITER);
        _writer.append("nbhdName").append(DELIMITER);
        _writer.append("move").append(DELIMITER);
        _writer.append("hash").append(DELIMITER);
        _writer.append("runtime").append(DELIMITER);
        _writer.append("feasible").append(DELIMITER);
        // appendTo declares IOException because it accepts any Appendable. That is why writeHeader
        // declares it, even though PrintWriter itself does not throw.
        Joiner.on(DELIMITER).appendTo(_writer, Iterables.transform(_fieldKeys, TypedKey::getName));
        _writer.println();
    }

    @Override
    public void afterIteration(final IterationRecord inRecord) {
        // Column order here must match writeHeader. Flags are written as 1 or 0, and a null
        // neighbourhood or move prints as null.
        _writer.print(inRecord.getIterationNumber());
        _writer.print(DELIMITER);
        _writer.print(inRecord.getCandidateCount());
        _writer.print(DELIMITER);
        _writer.print(inRecord.getTabuCount());
        _writer.print(DELIMITER);
        _writer.print(inRecord.isNewTopScore() ? '1' : '0');
        _writer.print(DELIMITER);
        _writer.print(inRecord.isImprovement() ? '1' : '0');
        _writer.print(DELIMITER);
        _writer.print(inRecord.isAlreadyVisited() ? '1' : '0');
        _writer.print(DELIMITER);
        _writer.print(inRecord.getNbhd());
        _writer.print(DELIMITER);
        _writer.print(inRecord.getAcceptedMove());
        _writer.print(DELIMITER);
        _writer.print(inRecord.getAcceptedSolution().getHashCode());
        _writer.print(DELIMITER);
        // Runtime is read from the shared search counters when the row is written; it is not
        // stored on the record.
        _writer.print(_searchCounters.getRuntimeMillis());
        _writer.print(DELIMITER);
        appendFields(inRecord.getAcceptedScore());
        _writer.println();
    }

    protected void appendFields(final ObjectiveScore inScore) {
        _writer.print(inScore.isFeasible());
        _writer.print(DELIMITER);
        // The values come lazily from a transform view and are computed as the joiner writes them.
        final Iterable<?> values = Iterables.transform(_fieldKeys, k -> _fields.getFieldValue(k, inScore));
        try {
            Joiner.on(DELIMITER).appendTo(_writer, values);
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void stop() {
        if (_writer != null) {
            _writer.close();
            // checkError reports any error that PrintWriter hid during earlier prints or during
            // the close.
            if (_writer.checkError()) {
                LOGGER.warn("print writer reports error");
            }
        }
    }
}
