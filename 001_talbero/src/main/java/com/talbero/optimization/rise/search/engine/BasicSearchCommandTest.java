/*
 * Unit tests for BasicSearchCommand. They check that the constructor keeps its names, that the
 * stop condition is stored as a map entry, and that each start-option setter stores exactly the
 * object it is given. They also check that keys are returned in the order they were inserted.
 */
package com.talbero.optimization.rise.search.engine;

import com.google.common.collect.Iterables;
import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.dv.hash.HashCode;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.counts.StopCondition;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.util.ArrayList;
import java.util.Collection;

import org.easymock.EasyMock;
import org.junit.Assert;
import org.junit.Test;

public class BasicSearchCommandTest {

    private static final String OBJ_NAME = "objectiveName";
    private static final String SEARCH_NAME = "searchEngineName";

    @Test
    public void testConstructor() {
        final BasicSearchCommand c = new BasicSearchCommand(SEARCH_NAME, OBJ_NAME);
        // assertSame confirms the very same string instances are returned.
        Assert.assertSame(SEARCH_NAME, c.getSearchEngineName());
        Assert.assertSame(OBJ_NAME, c.getObjectiveName());
    }

    @Test
    public void testStopCondition() {
        StopCondition stop = EasyMock.createMock(StopCondition.class);
        EasyMock.replay(stop);
        final BasicSearchCommand c = new BasicSearchCommand(SEARCH_NAME, OBJ_NAME).withStopCondition(stop);
        // The stop condition must be visible as a map key, not only through its getter.
        Assert.assertTrue(c.containsKey(SearchResources.STOP_CONDITION));
        Assert.assertSame(stop, c.getStopCondition());
        EasyMock.verify(stop);
    }

    @Test
    public void testStartAtBestKnown() {
        final BasicSearchCommand c = new BasicSearchCommand(SEARCH_NAME, OBJ_NAME).withStartAtBestKnown();
        Assert.assertTrue(c.isStartAtBestKnown());
    }

    @Test
    public void testStartOption() {
        final DecisionState decisionState = EasyMock.createMock(DecisionState.class);
        EasyMock.replay(decisionState);
        // Each overload is checked with assertSame, so the stored option must be the given object
        // itself.
        final BasicSearchCommand c = new BasicSearchCommand(SEARCH_NAME, OBJ_NAME).withStartOption(decisionState);
        Assert.assertSame(decisionState, c.getStartOption());
        EasyMock.verify(decisionState);

        HashCode hc = HashCode.createFromBytes(new byte[]{1, 2, 3, 4});
        BasicSearchCommand c1 = new BasicSearchCommand(SEARCH_NAME, OBJ_NAME).withStartOption(hc);
        Assert.assertSame(hc, c1.getStartOption());

        final Solution solution = EasyMock.createMock(Solution.class);
        EasyMock.replay(solution);
        BasicSearchCommand c2 = new BasicSearchCommand(SEARCH_NAME, OBJ_NAME).withStartOption(solution);
        Assert.assertSame(solution, c2.getStartOption());
        EasyMock.verify(solution);
    }

    @Test
    public void testOrdering() {
        final SearchCommand c = new BasicSearchCommand("someSearchEngine", "someObjectiveName");
        Collection<TypedKey> list = new ArrayList<>(10);
        // Ten keys are inserted in numeric order, and getKeys must give them back in that order,
        // as the LinkedHashMap backing provides.
        for (int i = 0; i < 10; i++) {
            TypedKey<Integer> key = TypedKey.integerKey("key-" + i);
            c.putValue(key, i);
            list.add(key);
        }
        Assert.assertTrue(Iterables.elementsEqual(list, c.getKeys()));
    }

}
