/*
 * Describes the benchmark set cover instances the tests load. Each constant holds a name, cell and
 * feature counts, and the minimal cover cost that ScpTabuSearchTest uses as its target. The name
 * picks both the data file and, in ScpTestFactory, the reader.
 */
package com.talbero.optimization.riseexamples.scp;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * scp problem instances
 */
public class ScpInstance {

  public static final ScpInstance OR_41   = new ScpInstance("scp41", 1_000, 200, 429);
  public static final ScpInstance OR_42   = new ScpInstance("scp42", 1_000, 200, 512);
  public static final ScpInstance OR_A2   = new ScpInstance("scpa2", 3_000, 300, 252);
  public static final ScpInstance RAIL_507  = new ScpInstance("rail507", 63_009, 507, 174);
  public static final ScpInstance RAIL_2586 = new ScpInstance("rail2586", 920_683, 2_586, 948);


  private final String _name;
  private final int _cellCount;
  private final int _featureCount;
  private final int _minCostCover;

  public ScpInstance(String inName, int inCellCount, int inFeatureCount, int inMinCostCover) {
    _name = inName;
    _cellCount = inCellCount;
    _featureCount = inFeatureCount;
    _minCostCover = inMinCostCover;
  }

  public String getName() {
    return _name;
  }

  public int getCellCount() {
    return _cellCount;
  }

  public int getFeatureCount() {
    return _featureCount;
  }

  /**
   * ScpTabuSearchTest uses this value as both its pass bound and its lower sanity bound.
   */
  public int getMinCostCover() {
    return _minCostCover;
  }

  /**
   * The path resolves against the working directory, so tests must run from a folder whose parent
   * holds extrafiles; scp41 maps to ../extrafiles/rise/problems/scp/testdata/scp41.txt.
   */
  public Path getPath() {
    return Paths.get("../extrafiles/rise/problems/scp/testdata/" + _name + ".txt");
  }

  @Override
  public String toString() {
    return "ScpInstance{" +
        ", _name='" + _name + '\'' +
        ", _cellCount=" + _cellCount +
        ", _featureCount=" + _featureCount +
        ", _minCostCover=" + _minCostCover +
        '}';
  }
}
