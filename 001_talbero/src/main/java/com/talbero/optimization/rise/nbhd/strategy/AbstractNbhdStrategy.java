/*
 * Base for neighborhood strategies that borrows one NbhdStructure from the neighborhood service's
 * pool during initialization and hands it back on destroy, so subclasses can read _nbhdStructure
 * between the two calls.
 */
package com.talbero.optimization.rise.nbhd.strategy;

import com.google.common.base.Throwables;
import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.nbhd.structure.NbhdStructure;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class AbstractNbhdStrategy extends AbstractAppComponent implements NbhdStrategy {

  protected NbhdStructure _nbhdStructure;

  @Override
  protected void initSub( AppContext context ) {
    super.initSub( context );

    try {
      // Waits at most 10 seconds for a free structure; a timeout is rethrown unchecked, which ends
      // initialization.
      _nbhdStructure = findResource( RiseResources.NBHD_SERVICE ).getNbhdStructurePool().acquire( 10, TimeUnit.SECONDS );  // parameterize??
    }
    catch( TimeoutException e ) {
      throw Throwables.propagate(e);
    }
    catch( InterruptedException e ) {
      // Restores the interrupt flag before rethrowing so callers can still see the interruption.
      Thread.currentThread().interrupt();
      throw Throwables.propagate(e);
    }

  }

  @Override
  public void destroy() {
    findResource( RiseResources.NBHD_SERVICE ).getNbhdStructurePool().release( _nbhdStructure );
  }
}
