/*
 * Reads a list of weighted city pairs and, for each city, builds an array of its neighbours
 * ordered from the shortest edge to the longest, then stores those arrays on the problem data. The
 * first line holds the city count and the edge count. Each later line holds one edge as "from to
 * distance", with city indices starting at 0. Each edge is filed under both of its endpoints, so
 * the result has no direction. The city count is taken from the problem data in the constructor,
 * so that data must already know its size.
 */
package com.talbero.optimization.riseexamples.tsp.reader;

import com.google.common.base.CharMatcher;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.MultimapBuilder;
import com.talbero.optimization.riseexamples.tsp.problem.FullMatrixTspProblemData;
import com.talbero.optimization.riseexamples.tsp.problem.TspProblemData;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/** reads a file of likely edges and attaches them to the problem data */
public class TspEdgeFileReader {
    private static final Logger LOGGER = Logger.getLogger(TspEdgeFileReader.class);

    private final Path _path;
    /**
     * The file's first line must state this same count, or read() stops with
     * IllegalStateException.
     */
    private final int _cityCount;
    private final TspProblemData _problemData;

    /**
     * construct instance of reader.
     *
     * @param inPath path of the edge file
     * @param inProblemData problem data that receives the likely edges
     */
    public TspEdgeFileReader(Path inPath, TspProblemData inProblemData) {
        _path = inPath;
        _problemData = inProblemData;
        _cityCount = inProblemData.getCityCount();
    }

    /**
     * read the file.
     *
     * @throws IOException  on error
     */
    public void read() throws IOException {
        // These are size hints only: one key per city and about 8 edges per city.
        ListMultimap<Integer, Edge> map = MultimapBuilder.hashKeys(_cityCount).arrayListValues(8).build();
        LOGGER.info("reading file: " + _path);
        try (Reader reader = Files.newBufferedReader(_path);
             LineNumberReader lineReader = new LineNumberReader(reader)) {
            String s = lineReader.readLine();
            // Empty pieces are not dropped here, so fields must be separated by single whitespace
            // characters with no leading space; otherwise an empty token reaches parseInt and
            // throws NumberFormatException.
            Iterator<String> it = Splitter.on(CharMatcher.WHITESPACE).split(s).iterator();
            int cityCount = Integer.parseInt(it.next());
            // The edge count is only logged and is never compared with the number of lines
            // actually read.
            int edgeCount = Integer.parseInt(it.next());
            Preconditions.checkState(cityCount == _cityCount, "city count does not match in " + _path);
            LOGGER.info("city count: " + cityCount + " edge count: " + edgeCount);

            while ((s = lineReader.readLine()) != null) {
                it = Splitter.on(CharMatcher.WHITESPACE).split(s).iterator();
                Edge edge = new Edge(
                    Integer.parseInt(it.next()),
                    Integer.parseInt(it.next()),
                    Integer.parseInt(it.next()));

                // The reversed copy lets both endpoints list the other city in _to. For example,
                // "0 2 3" adds 2 under city 0 and 0 under city 2.
                map.put(edge._from, edge);
                map.put(edge._to, edge.reverse());
            }
        }

        int[][] likelyEdges = new int[_cityCount][];
        for (int i = 0; i < _cityCount; i++) {
            List<Edge> myList = map.get(i);
            // Every index from 0 to cityCount-1 needs at least one edge, or the read fails. Keys
            // outside that range are never looked up.
            if (myList == null || myList.isEmpty()) {
                throw new IllegalStateException("cannot locate any edges for city index=" + i);
            }

            // Sorting by distance orders the neighbours. For example, edges "0 1 5" and "0 2 3"
            // give city 0 the array [2, 1].
            Collections.sort(myList, Comparator.comparingInt(Edge::getDistance));
            int size = myList.size();
            int[] arr = new int[size];
            likelyEdges[i] = arr;

            for (int j = 0; j < size; j++) {
                arr[j] = myList.get(j)._to;
            }

            // Fewer than 3 or more than 12 neighbours only produces a warning; the array is kept
            // anyway.
            if (size < 3 || size > 12) {
                LOGGER.warn("unusual number of likely edges for city " + i + ": " + size);
            }
        }

        ((FullMatrixTspProblemData)_problemData).setLikelyEdges(likelyEdges);
    }

    /**
     * One weighted pair as read from the file; reverse() swaps the endpoints and keeps the
     * distance.
     */
    class Edge {
        final int _from;
        final int _to;
        final int _distance;

        Edge(int inFrom, int inTo, int inDistance) {
            _from = inFrom;
            _to = inTo;
            _distance = inDistance;
        }

        int getDistance() {
            return _distance;
        }

        Edge reverse() {
            return new Edge(_to, _from, _distance);
        }
    }
}
