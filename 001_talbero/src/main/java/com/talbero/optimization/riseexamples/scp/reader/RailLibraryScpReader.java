/*
 * Reads a set-covering instance in which the cells are listed one by one. After the feature and
 * cell counts, each cell gives its cost, how many features it covers and their 1-based indices.
 * Each cell becomes a SparseBooleanCell built from a 0-based feature array.
 */
package com.talbero.optimization.riseexamples.scp.reader;

import com.talbero.optimization.riseexamples.scp.problem.BasicScpProblemData;
import com.talbero.optimization.riseexamples.scp.problem.ScpProblemData;
import com.talbero.optimization.riseexamples.scp.problem.SparseBooleanCell;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class RailLibraryScpReader {
    private final Path _path;

    public RailLibraryScpReader(final Path inPath) {
        _path = inPath;
    }

    public ScpProblemData read() throws IOException {
        try (Scanner scanner = new Scanner(_path)) {
            final int nFeatures = scanner.nextInt();
            final int nCells = scanner.nextInt();
            final List<SparseBooleanCell> cells = new ArrayList<>(nCells);
            for (int i = 0; i < nCells; i++) {
                final int cost = scanner.nextInt();
                // n sizes the array exactly, so exactly n indices must follow or every later read
                // shifts; an n of 0 gives the cell an empty feature array.
                final int n = scanner.nextInt();
                final int[] featuresInCell = new int[n];
                for (int j = 0; j < n; j++) {
                    featuresInCell[j] = scanner.nextInt() - 1;
                }
                cells.add(new SparseBooleanCell(i, featuresInCell, cost));
            }
            return BasicScpProblemData.build(cells, nFeatures);
        }
    }
}
