/*
 * Tests SingleNbhdStrategy: how both constructors resolve the neighborhood, how nextNbhd follows
 * isProductive, and how init and destroy acquire and release the pooled structure through the
 * context's neighborhood service. Most tests set the package-visible fields directly instead of
 * running init.
 */
package com.talbero.optimization.rise.nbhd.strategy;

import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.app.BasicAppContext;
import com.talbero.optimization.rise.nbhd.Nbhd;
import com.talbero.optimization.rise.nbhd.NbhdService;
import com.talbero.optimization.rise.nbhd.structure.NbhdStructure;
import com.talbero.optimization.rise.util.pool.ObjectPool;

import java.util.function.Function;

import static junit.framework.Assert.assertNull;
import static junit.framework.Assert.assertSame;

import static org.easymock.EasyMock.anyLong;
import static org.easymock.EasyMock.anyObject;
import static org.easymock.EasyMock.createMock;
import static org.easymock.EasyMock.expect;
import static org.easymock.EasyMock.expectLastCall;
import static org.easymock.EasyMock.replay;
import static org.easymock.EasyMock.verify;

import org.junit.Test;

public class SingleNbhdStrategyTest {

  @Test
  public void testConstructorWithFunction() {

    Nbhd nbhd = createMock( Nbhd.class );
    NbhdStructure nbhdStructure = createMock( NbhdStructure.class );
    Function<NbhdStructure, Nbhd> function = createMock( Function.class );
    expect( function.apply( nbhdStructure )).andReturn( nbhd ).once();
    replay( nbhd, nbhdStructure, function );

    final SingleNbhdStrategy strategy = new SingleNbhdStrategy( function );

    // Sets the structure by hand so resolveNbhd passes this exact object to the selector, which is
    // what the mocked function expects.
    strategy._nbhdStructure = nbhdStructure;
    strategy.resolveNbhd();
    assertSame( nbhd, strategy._nbhd );
    verify( nbhd, function );


  }

  @Test
  public void testConstructorWithNbhd() {

    Nbhd nbhd = createMock( Nbhd.class );
    replay( nbhd );

    final SingleNbhdStrategy strategy = new SingleNbhdStrategy( nbhd );
    // The Nbhd constructor wraps it in a lambda that ignores its input, so resolving with a null
    // structure still yields the given neighborhood.
    strategy.resolveNbhd();
    assertSame( nbhd, strategy._nbhd );
    verify( nbhd );

  }

  @Test
  public void testCallsIsProductive() {

    Nbhd nbhd = createMock( Nbhd.class );
    // The first call returns true and the second false, so nextNbhd should return the neighborhood
    // and then null.
    expect( nbhd.isProductive( anyObject() )).andReturn( true ).andReturn( false );
    replay( nbhd );

    final SingleNbhdStrategy strategy = new SingleNbhdStrategy( nbhd );
    strategy._nbhd = nbhd;

    assertSame( nbhd, strategy.nextNbhd( null ));
    assertNull( strategy.nextNbhd( null ));
    verify( nbhd );
  }

  @Test
  public void testInitAndDestroy()
    throws Exception {

    Nbhd nbhd = createMock( Nbhd.class );
    NbhdStructure nbhdStructure = createMock( NbhdStructure.class );
    ObjectPool<NbhdStructure> pool = createMock( ObjectPool.class );
    NbhdService nbhdService = createMock( NbhdService.class );
    // times(2) covers one lookup for acquire in init and one for release in destroy, since both
    // look the pool up through the service.
    expect( nbhdService.getNbhdStructurePool() ).andReturn( pool ).times( 2 );
    // anyLong and anyObject accept the 10-second timeout without pinning its value.
    expect( pool.acquire( anyLong(), anyObject() ) ).andReturn( nbhdStructure ).once();
    pool.release( nbhdStructure );  expectLastCall();

    AppContext context = new BasicAppContext();
    context.addResource( RiseResources.NBHD_SERVICE, nbhdService );

    replay( nbhd, nbhdStructure, pool, nbhdService );

    final SingleNbhdStrategy strategy = new SingleNbhdStrategy( nbhd );
    // After init, the structure from the pool and the resolved neighborhood must both be set; the
    // structure is acquired before the neighborhood is resolved.
    strategy.init( context );
    assertSame( nbhd, strategy._nbhd );
    assertSame( nbhdStructure, strategy._nbhdStructure );
    strategy.destroy();
    verify( nbhd, nbhdStructure, pool, nbhdService );

  }

}
