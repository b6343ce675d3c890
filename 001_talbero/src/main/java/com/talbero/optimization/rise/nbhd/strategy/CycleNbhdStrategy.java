package com.talbero.optimization.rise.nbhd.strategy;

import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.nbhd.Nbhd;
import com.talbero.optimization.rise.search.iteration.IterationRecord;
import com.talbero.optimization.rise.soln.Solution;

import java.util.Collection;
import java.util.Iterator;

public class CycleNbhdStrategy extends AbstractNbhdStrategy {

  /**
   * The cycle length. It bounds one nextNbhd call so that each neighborhood is tried at most once.
   */
  protected int _size;
  protected Iterator<Nbhd> _nbhdIterator;

  public CycleNbhdStrategy() {  }

  public CycleNbhdStrategy( Collection<Nbhd> nbhds ) {
    setNbhds( nbhds );
  }

  @Override
  protected void initSub( AppContext context ) {
    super.initSub( context );
    // Runs after super, so _nbhdStructure is set. Neighborhoods passed to the constructor take
    // precedence.
    resolveNbhds();
  }

  void setNbhds( Collection<Nbhd> nbhds ) {
    _size = nbhds.size();
    // The iterator position persists across calls, so the next search resumes after the last
    // neighborhood tried.
    _nbhdIterator = Iterators.cycle( nbhds );
  }

  protected void resolveNbhds() {
    if( _nbhdIterator == null ) {
      // Without explicit neighborhoods, the strategy cycles through every neighborhood in the
      // acquired structure.
      setNbhds( Lists.newArrayList( _nbhdStructure ));
    }
  }


  /**
   * Returns the next productive neighborhood in the cycle, trying each neighborhood at most once.
   *
   * @param solution solution to check productivity against
   * @return  next productive neighborhood, or null if none is productive
   */
  @Override
  public Nbhd nextNbhd( Solution solution ) {

    for( int i = 0; i < _size; i++ ) {
      final Nbhd n = _nbhdIterator.next();
      if( n.isProductive( solution )) {
        return n;
      }
    }
    // Also reached for an empty cycle, since _size is zero.
    return null;
  }

  @Override
  public void afterIteration( IterationRecord record ) {
    // nothing to do
  }
}
