package com.talbero.optimization.rise.nbhd.strategy;

import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.nbhd.Nbhd;
import com.talbero.optimization.rise.nbhd.structure.NbhdStructure;
import com.talbero.optimization.rise.search.iteration.IterationRecord;
import com.talbero.optimization.rise.soln.Solution;

import java.util.function.Function;

/**
 * Simplistic strategy that executes a single neighborhood, unless it is not productive.
 */
public class SingleNbhdStrategy extends AbstractNbhdStrategy {

  final Function<NbhdStructure, Nbhd> _selector;
  Nbhd _nbhd;

  /**
   * Constructor taking a neighborhood directly.
   *
   * @param nbhd directly configured neighborhood
   */
  public SingleNbhdStrategy( Nbhd nbhd ){
    // The structure is ignored, so this neighborhood is used even if the pooled structure does not
    // contain it.
    this( c -> nbhd );
  }

  /**
   * Constructor taking a function from the {@link NbhdStructure} to resolve the neighborhood.
   *
   * @param selector function
   */
  public SingleNbhdStrategy( Function<NbhdStructure, Nbhd> selector ) {
    _selector = selector;
  }

  @Override
  protected void initSub( AppContext context ) {
    super.initSub( context );
    // Must follow super.initSub, which acquires the structure the selector reads.
    resolveNbhd();
  }

  protected void resolveNbhd() {
    _nbhd = _selector.apply( _nbhdStructure );
  }

  @Override
  public Nbhd nextNbhd( Solution solution ) {
    // Null means no productive neighborhood for this solution. _nbhd must be resolved first, or
    // this call throws.
    return _nbhd.isProductive( solution ) ? _nbhd : null;
  }

  @Override
  public void afterIteration( IterationRecord record ) {
    // nothing to do
  }
}
