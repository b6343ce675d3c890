/*
 * Tests BasicDecisionVariableService on a small TSP problem from TspTestFactory. Each test builds
 * its own shell and takes the service through getDvService. The tests cover four things: fresh
 * states, hasher creation, the read-only factory list, and the hasher supplier that initSub
 * registers under RiseResources.DV_HASHER.
 */
package com.talbero.optimization.rise.dv;

import com.talbero.optimization.rise.BaseRiseTest;
import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.rise.dv.hash.DecisionStateHasher;
import com.talbero.optimization.riseexamples.tsp.TspTestFactory;

import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class BasicDecisionVariableServiceTest extends BaseRiseTest
{
    /**
     * Tests {@link BasicDecisionVariableService#createNewState()}, which is
     * expected to create an empty {@link DecisionState} without any prior
     * information.
     */
    @Test
    public void testCreateNewState()
    {
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        DecisionVariableService dvService = getDvService( shell );
        DecisionState state1 = dvService.createNewState();
        DecisionState state2 = dvService.createNewState();
        // createNewState only wraps the new variables in a BasicDecisionState and never sets a
        // hash code, so a fresh state reports null.
        Assert.assertNull( state1.getHashCode() );
        Assert.assertNotSame( state1, state2 );
        DecisionStateHasher hasher = dvService.createHasher();
        // Both states come from the same factories with no changes, and the hasher is salted from
        // the same factory names and classes, so their calculated hashes must match.
        Assert.assertEquals( hasher.calculateHash( state1 ), hasher.calculateHash( state2 ) );
    }

    /**
     * tests {@link DecisionStateHasher} generation
     */
    @Test
    public void testCreateHasher()
    {
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        DecisionVariableService dvService = getDvService( shell );
        // createHasher builds a new GuavaDecisionStateHasher on every call, so two calls never
        // give the same object.
        Assert.assertNotSame( dvService.createHasher(), dvService.createHasher() );
    }

    /**
     * test that {@link BasicDecisionVariableService#getFactories()} returns
     * an immutable collection
     */
    @Test( expected = UnsupportedOperationException.class )
    public void testGetDvFactories()
    {
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        DecisionVariableService dvService = getDvService( shell );
        List<DecisionVariableFactory> factories = dvService.getFactories();
        Assert.assertEquals( 1L, factories.size() );
        // getFactories returns the Collections.unmodifiableList view, so clear throws the
        // UnsupportedOperationException that this test expects; the size check above must pass
        // first.
        factories.clear(); // should throw out
    }

    @Test
    public void testDvHasherKey() throws Exception
    {
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        BasicDecisionVariableService dvService = getDvService( shell );
        Assert.assertTrue( dvService.containsKey( RiseResources.DV_HASHER ) );
        // The DV_HASHER resource is a supplier bound to createHasher, so each lookup gives a
        // separate hasher.
        Assert.assertNotSame( dvService.findResource( RiseResources.DV_HASHER ),
                dvService.findResource( RiseResources.DV_HASHER ) );
    }


    public BasicDecisionVariableService getDvService( RiseTestShell inShell )
    {
        // The cast assumes the shell is wired with BasicDecisionVariableService; any other service
        // type throws ClassCastException here.
        return ( BasicDecisionVariableService ) inShell.getDecisionVariableService();
    }
}
