package com.talbero.optimization.rise.objective;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.talbero.optimization.rise.BaseRiseTest;
import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.dv.hash.HashCode;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.riseexamples.tsp.TspTestFactory;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Tests the storage behind the predefined TSP objective. It reads package-private fields (_map,
 * _sortedSet, _evaluator) directly, so it must stay in the same package as BasicObjectiveStorage.
 */
public class BasicObjectiveStorageTest extends BaseRiseTest {
    private static final String PREDEFINED_TSP_OBJECTIVE = "minimize route length";

    @Test
    public void testContains() throws Exception {
        // build shell and get storage
        RiseTestShell shell = createTestShell();
        ObjectiveStorage storage = getStorage(shell);
        // A null hash code answers false instead of throwing.
        assertFalse(storage.contains(null));

        // add some stuff to shell
        List<Solution> solutions = shell.createUniqueSolutions(10);

        // check that contains goes up and up
        for (Solution s : solutions){
            // Each solution comes from createUniqueSolutions, so its hash code is absent before
            // the add and present after it.
            assertFalse(storage.contains(s.getHashCode()));
            storage.evaluateAndAdd(s);
            assertTrue(storage.contains(s.getHashCode()));
        }
        assertEquals("unexpected size",10L,storage.size());
    }

    @Test
    public void testClearAllEmpty() throws Exception {
        // build shell and get storage
        RiseTestShell shell = createTestShell();
        BasicObjectiveStorage storage = getStorage(shell);
        // A fresh storage starts empty, and clearAll on an empty storage must still keep the
        // invariants.
        assertEquals("should be empty",0L,storage.size());

        // clear it all
        storage.clearAll();
        checkInvariants(storage);
        assertEquals("should be empty",0L,storage.size());

        // add a single item
        storage.evaluateAndAdd(shell.createRandomSolution());

        // size should be one
        assertEquals("unexpected size",1L,storage.size());
    }

    @Test
    public void testClearAll() throws Exception {
        // build shell and get storage
        RiseTestShell shell = createTestShell();
        BasicObjectiveStorage storage = getStorage(shell);
        int count = 5;

        // add some stuff to shell
        List<Solution> solutions = shell.createUniqueSolutions(count);

        // add the solutions
        solutions.forEach(storage::evaluateAndAdd);
        checkInvariants(storage);

        // clear the storage
        storage.clearAll();
        checkInvariants(storage);
        assertEquals("unexpected size",0L,storage.size());

        // check that contains goes up and up
        for (Solution s : solutions){
            assertFalse(storage.contains(s.getHashCode()));
            storage.evaluateAndAdd(s);
            assertTrue(storage.contains(s.getHashCode()));
        }
    }

    @Test
    public void testAddExistingSolution() throws Exception {
        // build shell and get storage
        RiseTestShell shell = createTestShell();
        BasicObjectiveStorage storage = getStorage(shell);
        Solution solution = shell.createRandomSolution();

        // add it twice
        ObjectiveScore score = storage.evaluateAndAdd(solution);
        // Adding a solution that is already stored returns the stored score object instead of
        // evaluating again.
        ObjectiveScore score2 = storage.evaluateAndAdd(solution);
        checkInvariants(storage);

        // need to get same objective score
        assertSame("expected same score object",score,score2);

        // clear all and add it again
        storage.clearAll();
        // After clearAll the old score is gone, so the same solution gets a new score object.
        assertNotSame("expecting different object",
                score,storage.evaluateAndAdd(solution));
    }

    @Test
    public void testAdd() {
        // build shell and get storage
        RiseTestShell shell = createTestShell();
        BasicObjectiveStorage storage = getStorage(shell);
        // Uses the storage's own evaluator so the scores match what evaluateAndAdd would produce.
        ObjectiveEvaluator evaluator = storage._evaluator;

        // create objective score
        Solution solution = shell.createRandomSolution();
        ObjectiveScore score1 = evaluator.evaluate(solution);

        // add it - and add it again
        assertSame(storage.add(score1),score1);
        // Storage is keyed by hash code. Adding the same score twice returns it both times.
        assertSame(storage.add(score1),score1);
        checkInvariants(storage);

        // but if we have a different object score
        ObjectiveScore score2 =  evaluator.evaluate(solution);

        // we'll get the first score object back
        assertSame(storage.add(score2),score1);
    }

    /**
     * A score from createScore() has no hash code. evaluate(solution, score) does not attach one,
     * so add fails with NullPointerException.
     */
    @Test(expected = NullPointerException.class)
    public void testAddWithoutHashCode() {
        // build shell and get storage
        RiseTestShell shell = createTestShell();
        BasicObjectiveStorage storage = getStorage(shell);
        ObjectiveEvaluator evaluator = storage._evaluator;

        // create objective score
        Solution solution = shell.createRandomSolution();
        ObjectiveScore score = evaluator.createScore();
        evaluator.evaluate(solution,score);

        // but we really need to have the hash code attached
        storage.add(score);
    }

    @Test
    public void testEvaluateDoesNotRequireHash() {
        // build shell and get storage
        RiseTestShell shell = createTestShell();
        BasicObjectiveStorage storage = getStorage(shell);
        ObjectiveEvaluator evaluator = storage._evaluator;

        // create objective score
        Solution solution = shell.createRandomSolution();
        ObjectiveScore score1 = evaluator.createScore();
        evaluator.evaluate(solution,score1);

        // we do not need a hash code during evaluation
        assertNull(score1.getHashCode());

        // create objective score from util method
        ObjectiveScore score2 = evaluator.evaluate(solution);

        // both object should have the same value
        assertTrue(score1.getScore() == score2.getScore());
    }

    @Test
    public void testGetTopScoreEmpty() throws Exception {
        // build shell and get storage
        RiseTestShell shell = createTestShell();
        ObjectiveStorage storage = getStorage(shell);

        // find a null score
        ObjectiveScore score = storage.getTopScore();
        // An empty storage answers null, not an exception.
        assertNull("no scores found",score);
    }

    @Test
    public void testGetTopScore() throws Exception {
        // build shell and get storage
        RiseTestShell shell = createTestShell();
        ObjectiveStorage storage = getStorage(shell);

        // put a single item into the storage
        ObjectiveScore score = storage.evaluateAndAdd(shell.createRandomSolution());

        // get the top score
        assertSame("expecting same object",score,storage.getTopScore());

    }

    @Test
    public void testGetTopScoresEmpty() throws Exception {
        // build shell and get storage
        RiseTestShell shell = createTestShell();
        ObjectiveStorage storage = getStorage(shell);

        // create empty result set
        List<ObjectiveScore> scores = storage.getTopScores(1);
        assertNotNull(scores);
        assertTrue(scores.isEmpty());

        // create empty result set
        List<ObjectiveScore> scores1 = storage.getTopScores(0);
        assertNotNull(scores1);
        assertTrue(scores1.isEmpty());
    }

    @Test
    public void testGetTopScores() throws Exception {
        // build shell and get storage
        RiseTestShell shell = createTestShell();
        ObjectiveStorage storage = getStorage(shell);

        // create 10 different decision states
        shell.createUniqueSolutions(10)
                .forEach(storage::evaluateAndAdd);

        // iterate over number
        for(int i =0; i<15; i++){
            // The result size is min(count, stored). For example, i = 14 with 10 stored gives 10,
            // and i = 0 gives 0.
            assertEquals("unexpected number of scores",
                    Math.min(i,10),storage.getTopScores(i).size());
        }

        // we should be able to clear all too
        storage.clearAll();
        assertTrue(storage.getTopScores(1).isEmpty());
    }

    @Test
    public void testGetTopScoresWithMaxInt() throws Exception {
        // build shell and get storage
        RiseTestShell shell = createTestShell();
        ObjectiveStorage storage = getStorage(shell);

        // create 10 different decision states
        shell.createUniqueSolutions(10)
                .forEach(storage::evaluateAndAdd);

        // this shouldn't blow up with an out of memory
        List<ObjectiveScore> scores = storage.getTopScores(Integer.MAX_VALUE);

        // check that our list is the right size!
        assertEquals(10L,scores.size());
    }

    @Test
    public void testGetTopScoresSorting() throws Exception {
        // build shell and get storage
        RiseTestShell shell = createTestShell();
        ObjectiveStorage storage = getStorage(shell);

        // create 10 different decision states
        shell.createUniqueSolutions(10)
                .forEach(storage::evaluateAndAdd);

        // get the scores
        List<ObjectiveScore> scores = storage.getTopScores(10);
        List<Double> values =
                scores.stream().map(ObjectiveScore::getScore)
                        .collect(Collectors.toList());

        // these must be sorted
        assertTrue("values must be sorted", Ordering.natural().isOrdered(values));
    }

    @Test
    public void testDuplicateScoresWithDifferentHashCode() throws Exception {
        // build shell and get storage
        RiseTestShell shell = createTestShell();
        ObjectiveStorage storage = getStorage(shell);

        // create ten different decision states
        List<DecisionState> states = shell.createUniqueDecisionStates(10);
        DecisionState lastState = states.get(9);

        // copy the last state into the beginning
        for(int i =0; i<9; i++) {
            DecisionState otherState = states.get(i);
            HashCode hc = otherState.getHashCode();
            otherState.copyValueOf(lastState);
            otherState.setHashCode(hc);
        }

        // convert these states to solutions, all will have the same objective score
        List<Solution> solutions = states.stream()
                .map(shell::buildSolution)
                .collect(Collectors.toList());

        // add these to storage
        solutions.forEach(storage::evaluateAndAdd);

        // get the scores
        List<ObjectiveScore> scores = storage.getTopScores(10);
        // All ten are kept even with equal scores, because the ordering breaks ties by hash code.
        assertEquals("unexpected number of scores",
                10L,scores.size());

        // test that we only have one score value
        Set<Double> values = scores.stream()
                .map(ObjectiveScore::getScore)
                .collect(Collectors.toSet());
        assertEquals("expecting only one " +
                "objective score value: "+values,1L,values.size());

        // test that they are in hash code order
        List<HashCode> hashCodes = scores.stream()
                .map(ObjectiveScore::getHashCode)
                .collect(Collectors.toList());
        // Equal values are ordered by ascending hash code, as HashCodeObjectiveComparator does.
        assertTrue("hashCodes need to appear in order",
                Ordering.natural().isOrdered(hashCodes));
    }

    /**
     * A negative count is rejected with IllegalArgumentException.
     */
    @Test(expected = IllegalArgumentException.class)
    public void testGetTopScoresNegativeNumber(){
        // build shell and get storage
        RiseTestShell shell = createTestShell();
        ObjectiveStorage storage = getStorage(shell);

        // this should be bad!
        storage.getTopScores(-2);
    }


    @Test
    public void testGetScore(){
        // build shell and get storage
        RiseTestShell shell = createTestShell();
        ObjectiveStorage storage = getStorage(shell);

        // create 10 different decision states
        shell.createUniqueSolutions(10)
                .forEach(storage::evaluateAndAdd);

        // check that the score is available using various techniques
        List<ObjectiveScore> scores = storage.getTopScores(10);
        // getScore must return the very object that is stored, not an equal copy.
        for(ObjectiveScore score : scores){
            // the basic scores should be available
            assertSame(score,storage.getScore(score.getHashCode()));
        }

        // any random score should not be available
        assertNull(storage.getScore(new HashCode(new byte[]{0,0,0,0})));
    }

    @Test
    public void testCurrentKeys() {
        // build shell and get storage
        RiseTestShell shell = createTestShell();
        ObjectiveStorage storage = getStorage(shell);

        // keys should be empty
        Iterable<HashCode> keys = storage.getCurrentKeys();

        for(Solution s: shell.createUniqueSolutions(10)){
            // add item to storage
            storage.evaluateAndAdd(s);

            // this should still be empty
            assertTrue(Iterables.isEmpty(keys));

            // check size too
            assertEquals(storage.size(),Iterables.size(storage.getCurrentKeys()));
        }

        // at the end, clear everything
        storage.clearAll();
        assertTrue(Iterables.isEmpty(storage.getCurrentKeys()));
    }

    @Test
    public void testCurrentKeysSet() {
        // build shell and get storage
        RiseTestShell shell = createTestShell();
        ObjectiveStorage storage = getStorage(shell);

        // keys should be empty
        Set<HashCode> keys = Sets.newHashSet();

        // add this one
        storage.getCurrentKeys(keys);
        assertTrue(keys.isEmpty());

        for(Solution s: shell.createUniqueSolutions(10)){
            // add item to storage
            storage.evaluateAndAdd(s);
            // check the size now
            assertEquals(storage.size()-1,keys.size());

            // fill the set again
            storage.getCurrentKeys(keys);

            // should have more now
            assertEquals(storage.size(),Iterables.size(storage.getCurrentKeys()));
        }

        // clear it
        keys.clear();

        // check the size = shouldn't be empty
        assertEquals(10L,storage.size());
    }


    @Test
    public void testPurge() {
        // build shell and get storage
        RiseTestShell shell = createTestShell();
        BasicObjectiveStorage storage = getStorage(shell);
        // purge(n) keeps the first n scores in top-score order. When n >= size it changes nothing,
        // and purge(0) empties the storage.
        checkInvariants(storage);

        // add 10 items to storage
        shell.createUniqueSolutions(10)
                .forEach(storage::evaluateAndAdd);

        // get a list of the scores (for later )
        List<ObjectiveScore> allScores = storage.getTopScores(10);

        //
        // everything below should be no-ops on the storage state
        //

        // purge to size = 11
        storage.purge(11);
        // items should not be dropped
        assertEquals(10L,storage.size());
        checkInvariants(storage);

        // purge to size = 10
        storage.purge(10);
        // items should not be dropped
        assertEquals(10L,storage.size());
        checkInvariants(storage);

        //
        // everything below should impact the state
        //

        // purge to size = 9
        storage.purge(9);

        // items should be dropped
        assertEquals(9L,storage.size());
        checkInvariants(storage);

        // compare old top 9 to new 9
        assertEquals(allScores.subList(0,9),storage.getTopScores(9));


        // purge to size = 7
        storage.purge(7);

        // items should be dropped
        assertEquals(7L,storage.size());
        checkInvariants(storage);

        //compare old top 7 to new 7
        assertEquals(allScores.subList(0,7),storage.getTopScores(7));

        // purge to size = 1
        storage.purge(1);

        // items should be dropped
        assertEquals(1L,storage.size());
        checkInvariants(storage);

        // compare old top 1 to new 1
        assertEquals(allScores.subList(0,1),storage.getTopScores(1));

        // purge down to zero
        storage.purge(0);
        assertEquals(0L,storage.size());
        checkInvariants(storage);
    }

    /**
     * The cast holds because createTestShell asserts the storage type.
     */
    protected BasicObjectiveStorage getStorage(RiseTestShell inShell){
        return (BasicObjectiveStorage) inShell.getObjective(PREDEFINED_TSP_OBJECTIVE).getStorage();
    }

    /**
     * The map and the sorted set must hold the same number of entries after every add, clear and
     * purge.
     */
    static void checkInvariants(BasicObjectiveStorage inStorage){
        Preconditions.checkState(inStorage._map.size() == inStorage._sortedSet.size());
    }

    /**
     * Builds the small TSP shell and checks that its objective uses BasicObjectiveStorage, which
     * the other tests depend on.
     */
    protected RiseTestShell createTestShell(){
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        Objective o = shell.getObjective(PREDEFINED_TSP_OBJECTIVE);
        assertTrue(o.getStorage() instanceof BasicObjectiveStorage);
        return shell;
    }
}
