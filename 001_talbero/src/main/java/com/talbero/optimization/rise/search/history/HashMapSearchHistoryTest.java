/*
 * Unit tests that build a history through an AppContext with chosen map limits, mark random hash
 * codes, and check the visited and explored rules and oldest-first eviction. afterIteration is
 * tested with EasyMock objects that each expect one getter call.
 */
package com.talbero.optimization.rise.search.history;

import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.app.BasicAppContext;
import com.talbero.optimization.rise.dv.hash.HashCode;
import com.talbero.optimization.rise.search.iteration.IterationRecord;
import com.talbero.optimization.rise.soln.Solution;

import java.util.Random;

import org.easymock.EasyMock;
import org.junit.Assert;
import org.junit.Test;

/** Tests for HashMapSearchHistory */
public class HashMapSearchHistoryTest {
  private static final Random RANDOM = new Random();

  @Test
  public void testMarkExplored() {
    final SearchHistory history = create();
    final HashCode c = randomHashCode();

    Assert.assertFalse(history.isVisited(c));
    Assert.assertFalse(history.isExplored(c));

    // Exploring does not imply visiting: only the explored map receives the code.
    history.markExplored(c);

    Assert.assertTrue(history.isExplored(c));
    Assert.assertFalse(history.isVisited(c));
  }

  @Test
  public void testMarkExploredEviction() {
    // With an explored limit of 2, the third mark evicts c1, the oldest, while c2 and c3 remain.
    final SearchHistory history = create(16, 2);
    final HashCode c1 = randomHashCode();
    final HashCode c2 = randomHashCode();
    final HashCode c3 = randomHashCode();

    history.markExplored(c1);
    history.markExplored(c2);
    history.markExplored(c3);

    Assert.assertFalse(history.isExplored(c1));
    Assert.assertFalse(history.isVisited(c1));

    Assert.assertTrue(history.isExplored(c2));
    Assert.assertFalse(history.isVisited(c2));

    Assert.assertTrue(history.isExplored(c3));
    Assert.assertFalse(history.isVisited(c3));
  }

  @Test
  public void testMarkVisited() {
    final SearchHistory history = create();
    final HashCode c = randomHashCode();

    Assert.assertFalse(history.isVisited(c));
    Assert.assertFalse(history.isExplored(c));

    history.markVisited(c);

    // Visiting implies exploring, because isExplored also checks the visited map.
    Assert.assertTrue(history.isExplored(c));
    Assert.assertTrue(history.isVisited(c));
  }

  @Test
  public void testMarkVisitedEviction() {
    // A visited limit of 2 evicts c1 from the visited map. Since c1 was never in the explored map,
    // it is no longer explored either.
    final SearchHistory history = create(2, 16);

    final HashCode c1 = randomHashCode();
    final HashCode c2 = randomHashCode();
    final HashCode c3 = randomHashCode();

    history.markVisited(c1);
    history.markVisited(c2);
    history.markVisited(c3);

    Assert.assertFalse(history.isVisited(c1));
    Assert.assertFalse(history.isExplored(c1));

    Assert.assertTrue(history.isVisited(c2));
    Assert.assertTrue(history.isExplored(c2));

    Assert.assertTrue(history.isVisited(c3));
    Assert.assertTrue(history.isExplored(c3));
  }

  @Test
  public void testAfterIteration() {
    final HashCode c1 = randomHashCode();
    final Solution solution = EasyMock.createMock(Solution.class);
    final IterationRecord iRecord = EasyMock.createMock(IterationRecord.class);

    // Each expectation allows one call, and verify at the end confirms that the listener made
    // them.
    EasyMock.expect(solution.getHashCode()).andReturn(c1);
    EasyMock.expect(iRecord.getAcceptedSolution()).andReturn(solution);

    EasyMock.replay(solution, iRecord);

    HashMapSearchHistory history = create();
    history.afterIteration(iRecord);

    Assert.assertTrue(history.isExplored(c1));
    Assert.assertTrue(history.isVisited(c1));

    EasyMock.verify(solution, iRecord);
  }

  /**
   * Limits of 8 are large enough that no test using this overload evicts anything.
   */
  HashMapSearchHistory create() {
    return create(8, 8);
  }

  HashMapSearchHistory create(final int inVisitedSize, final int inExploredSize) {
    AppContext c = new BasicAppContext();

    HashMapSearchHistory h = new HashMapSearchHistory();

    c.addResource(HashMapSearchHistory.VISITED_SIZE, inVisitedSize);
    c.addResource(HashMapSearchHistory.EXPLORED_SIZE, inExploredSize);

    // The size resources are added before init, which sets up the history from this context.
    h.init(c);
    return h;
  }

  HashCode randomHashCode() {
    // Sixteen random bytes make a collision between the codes of one test practically impossible.
    byte[] bytes = new byte[16];
    RANDOM.nextBytes(bytes);
    return HashCode.createFromBytes(bytes);
  }
}
