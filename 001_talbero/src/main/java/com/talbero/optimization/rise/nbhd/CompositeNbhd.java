package com.talbero.optimization.rise.nbhd;

import com.google.common.primitives.Booleans;
import com.talbero.optimization.rise.search.evaluation.NbhdEvaluator;
import com.talbero.optimization.rise.soln.Solution;

import java.util.Collection;

public class CompositeNbhd implements Nbhd {

  final String _name;
  public final Nbhd[] _nbhds;
  /**
   * Holds each constituent's result from the latest isProductive call. generateMoves reads these
   * flags, so isProductive must be called first for the same solution.
   */
  public final boolean[] _productive;

  /**
   * Creates a new {@link CompositeNbhd} of the given {@code nbhds}.
   *
   * @param name composite neighborhood name
   * @param nbhds constituent neighborhoods
   * @return composite neighborhood
   */
  public static Nbhd join(String name, Nbhd... nbhds) {
    return new CompositeNbhd(name, nbhds);
  }

  /**
   * Creates a new {@link CompositeNbhd} of the given {@code nbhds}.
   *
   * @param name composite neighborhood name
   * @param nbhds collection of neighborhoods
   * @return composite neighborhood
   */
  public static Nbhd join(String name, Collection<Nbhd> nbhds) {
    //noinspection ToArrayCallWithZeroLengthArrayArgument
    return join(name, nbhds.toArray(new Nbhd[nbhds.size()]));
  }

  CompositeNbhd(String name, Nbhd[] nbhds) {
    _name = name;
    // The array is kept, not copied, so later changes to it by the caller show through.
    _nbhds = nbhds;
    // All flags start false, so generateMoves before any isProductive call produces nothing.
    _productive = new boolean[_nbhds.length];
  }

  @Override
  public String getNbhdName() {
    return _name;
  }

  @Override
  public void generateMoves( Solution solution, NbhdEvaluator evaluator ) {
    for( int i = 0; i < _nbhds.length; i++ ) {
      if( _productive[i] ) {
        _nbhds[i].generateMoves( solution, evaluator );
      }
    }
  }

  @Override
  public boolean isProductive( Solution solution ) {
    // There is no early exit, so every constituent's flag is refreshed on each call.
    for( int i = 0; i < _nbhds.length; i++ ) {
      _productive[i] = _nbhds[i].isProductive( solution );
    }
    // An empty composite is never productive.
    return Booleans.contains( _productive, true );
  }

  @Override
  public String toString() {
    return "CompositeNbhd{" +
        "_name='" + _name + '\'' +
        "_size='" + _nbhds.length + '\'' + '}';
  }
}
