/*
 * Reads a set-covering instance from a whitespace-separated text file into ScpProblemData. The
 * file gives the feature count and the cell count, then one cost per cell. Then, for each feature,
 * it gives a count followed by the 1-based indices of the cells that cover it. The reader turns
 * these per-feature lists into one feature bit set per cell.
 */
package com.talbero.optimization.riseexamples.scp.reader;

import com.carrotsearch.hppc.BitSet;
import com.talbero.optimization.riseexamples.scp.problem.BasicScpProblemData;
import com.talbero.optimization.riseexamples.scp.problem.ScpProblemData;
import com.talbero.optimization.riseexamples.scp.problem.SparseBooleanCell;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class OrLibraryScpReader {
    private final Path _path;

    public OrLibraryScpReader(final Path inPath) {
        _path = inPath;
    }

    public ScpProblemData read() throws IOException {
        // Scanner(Path) throws IOException if the file can't be opened; short or malformed input
        // surfaces as Scanner's unchecked exceptions instead.
        try (Scanner scanner = new Scanner(_path)) {
            final int nFeatures = scanner.nextInt();
            final int nCells = scanner.nextInt();
            final int[] costs = new int[nCells];
            for (int i = 0; i < nCells; i++) {
                costs[i] = scanner.nextInt();
            }
            final BitSet[] bits = new BitSet[nCells];
            for (int i = 0; i < nCells; i++) {
                bits[i] = new BitSet(nFeatures);
            }
            int n;
            for (int f = 0; f < nFeatures; f++) {
                n = scanner.nextInt();
                for (int k = 0; k < n; k++) {
                    // Shifts from 1-based to 0-based, so feature 4 listing cell 7 sets bit 4 of
                    // bits[6]; a repeated index just sets the same bit again.
                    bits[scanner.nextInt() - 1].set(f);
                }
            }
            final List<SparseBooleanCell> cells = new ArrayList<>(nCells);
            for (int i = 0; i < nCells; i++) {
                cells.add(new SparseBooleanCell(i, bits[i], costs[i]));
            }
            return BasicScpProblemData.build(cells, nFeatures);
        }
    }
}
