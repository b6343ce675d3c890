/*
 * Dumps every candidate move scored in an iteration to a tab-delimited text file, one file per
 * iteration, inside an objective-named folder under the search engine directory. initSub must run
 * first, because it creates that folder and caches the objective's field keys and the header text
 * that writeFile and writeHeader later read. After each iteration the predicate decides whether
 * the record gets written, and the default accepts every record. I/O failures surface as
 * UncheckedIOException.
 */
package com.talbero.optimization.rise.search.iteration;

import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.objective.Objective;
import com.talbero.optimization.rise.objective.ObjectiveFields;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.engine.SearchEngine;
import com.talbero.optimization.rise.search.evaluation.CandidateMove;
import com.talbero.optimization.rise.util.Predicates;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.function.Predicate;

/**
 * Writes a tab delimited file of all iteration candidates to ${search.engine.dir}/${objective.name}/${iteration}.txt
 */
public class CandidateTextFileWriter extends AbstractAppComponent implements IterationListener {
    private static final char DELIMITER = '\t';
    private Path _dir;
    private ObjectiveFields<ObjectiveScore> _fields;
    /**
     * These keys are cached once so that the header and every row walk them in the same order,
     * which keeps the columns aligned.
     */
    private Iterable<TypedKey<?>> _fieldKeys;
    private String _headerString;
    /**
     * Chooses which iteration records get a file and is fixed at construction.
     */
    private final Predicate<IterationRecord> _predicate;

    public CandidateTextFileWriter() {
        this(Predicates.alwaysTrue());
    }

    public CandidateTextFileWriter(final Predicate<IterationRecord> inPredicate) {
        _predicate = inPredicate;
    }

    @Override
    protected void initSub(final AppContext inContext) {
        super.initSub(inContext);
        try {
            // The output directory is made before the fields are read, and a failure in either
            // step aborts initialisation with an UncheckedIOException.
            initOutputDir();
            initObjectiveFields();
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected void initOutputDir() throws IOException {
        final Path searchEngineDir = findResource(SearchEngine.SEARCH_ENGINE_DIR);
        final String objName = findResource(SearchResources.OBJECTIVE).getObjectiveName();
        _dir = searchEngineDir.resolve(objName);
        // createDirectories also succeeds when the directory already exists, so a search can write
        // into a folder left from an earlier run.
        Files.createDirectories(_dir);
    }

    protected void initObjectiveFields() {
        final Objective objective = findResource(SearchResources.OBJECTIVE);
        _fields = objective.getFields();
        _fieldKeys = _fields.getKeys();
        // The header holds only the field names joined by tabs; for example, keys named cost and
        // load give cost, a tab, then load. writeHeader puts the fixed columns in front of it.
        _headerString = Joiner.on(DELIMITER).join(Iterables.transform(_fieldKeys, TypedKey::getName));
    }

    @Override
    public void afterIteration(final IterationRecord inRecord) {
        if (_predicate.test(inRecord)) {
            try {
                final Path output = getOutputPath(inRecord);
                writeFile(output, inRecord.getCandidates());
            } catch (final IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    protected void writeFile(final Path inPath, final Iterable<? extends CandidateMove> inMoves) throws IOException {
        // Existence is checked before opening because CREATE would make the file and hide whether
        // a header is still needed. With APPEND, a second call for the same path adds rows under
        // the existing header.
        final boolean exists = Files.exists(inPath);
        try (final BufferedWriter bw = Files.newBufferedWriter(inPath, StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
            if (!exists) {
                writeHeader(bw);
            }
            for (final CandidateMove c : inMoves) {
                final ObjectiveScore score = c.getScore();
                bw.append(c.getMove().toString()).append(DELIMITER);
                bw.append(Boolean.toString(score.isFeasible())).append(DELIMITER);
                bw.append(Boolean.toString(c.isTabu())).append(DELIMITER);

                // Each row holds the move, feasible and tabu, then one value per field key, with a
                // tab after each value.
                for (final TypedKey k : _fieldKeys) {
                    bw.append(_fields.getFieldValue(k, score).toString()).append(DELIMITER);
                }

                bw.newLine();
            }
        }
    }

    protected void writeHeader(final BufferedWriter inWriter) throws IOException {
        inWriter.append("move").append(DELIMITER);
        inWriter.append("feasible").append(DELIMITER);
        inWriter.append("tabu").append(DELIMITER);
        inWriter.append(_headerString);
        inWriter.newLine();
    }

    protected Path getOutputPath(final IterationRecord inRecord) {
        // Iteration 12, for example, writes to 12.txt inside the objective folder.
        return _dir.resolve(inRecord.getIterationNumber() + ".txt");
    }
}
