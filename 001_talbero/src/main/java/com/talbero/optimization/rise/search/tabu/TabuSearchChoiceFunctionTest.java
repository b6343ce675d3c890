/*
 * Unit tests for TabuSearchChoiceFunction built on EasyMock. Each test makes candidate mocks with
 * a fixed numeric score and tabu flag, plus a choice function whose comparator prefers the lower
 * score. A top-score tracker is scripted per candidate, and each test checks which candidate is
 * chosen. Several tests shuffle the input so the result must not depend on order, and verify
 * confirms the tracker was asked the expected number of times.
 */
package com.talbero.optimization.rise.search.tabu;

import com.google.common.collect.Lists;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.search.evaluation.CandidateMove;
import com.talbero.optimization.rise.search.evaluation.PreferenceProvider;
import com.talbero.optimization.rise.search.publish.TopScoreTracker;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.easymock.EasyMock;
import org.junit.Assert;
import org.junit.Test;

public class TabuSearchChoiceFunctionTest {

    @Test
    public void testSelectBestNotTabuSingleOption() {
        TabuSearchChoiceFunction choiceFunction = createMockedChoiceFunction();
        CandidateMove move = createAndReplayCandidateMove(1.0, false);
        // The tracker expectation matches on this candidate's score mock and must be met exactly
        // once, since the method asks once per candidate.
        EasyMock.expect(choiceFunction._topScoreTracker.isNewTopScore(move.getScore())).andReturn(false).once();
        replayFunction(choiceFunction);
        CandidateMove selected = choiceFunction.selectBestNotTabu(Collections.singleton(move));
        Assert.assertSame(move, selected);
        EasyMock.verify(move, choiceFunction._topScoreTracker);
    }

    @Test
    public void testSelectBestNotTabuMultipleOptions() {
        TabuSearchChoiceFunction choiceFunction = createMockedChoiceFunction();
        CandidateMove move1 = createAndReplayCandidateMove(0.0, false);
        CandidateMove move2 = createAndReplayCandidateMove(1.0, false);
        CandidateMove move3 = createAndReplayCandidateMove(2.0, false);
        // With no top score anywhere the lowest score wins: move1 at 0.0 beats 1.0 and 2.0 in any
        // shuffled order, and the tracker is asked three times.
        EasyMock.expect(choiceFunction._topScoreTracker.isNewTopScore(EasyMock.anyObject())).andReturn(false).times(3);
        replayFunction(choiceFunction);
        List<CandidateMove> moves = Lists.newArrayList(move1, move2, move3);
        Collections.shuffle(moves);
        CandidateMove selected = choiceFunction.selectBestNotTabu(moves);
        Assert.assertSame(move1, selected);
        EasyMock.verify(move1, move2, move3, choiceFunction._topScoreTracker);
    }

    @Test
    public void testSelectBestNotTabuAvoidsTabuCandidate() {
        TabuSearchChoiceFunction choiceFunction = createMockedChoiceFunction();
        CandidateMove move1 = createAndReplayCandidateMove(1.0, false);
        // move2 has the better score 0.0 but is tabu and not a top score, so move1 at 1.0 must be
        // chosen whichever of the two comes first.
        CandidateMove move2 = createAndReplayCandidateMove(0.0, true);
        EasyMock.expect(choiceFunction._topScoreTracker.isNewTopScore(EasyMock.anyObject())).andReturn(false).times(2);
        replayFunction(choiceFunction);
        List<CandidateMove> moves = Lists.newArrayList(move1, move2);
        Collections.shuffle(moves);
        CandidateMove selected = choiceFunction.selectBestNotTabu(moves);
        Assert.assertSame(move1, selected);
        EasyMock.verify(move1, move2, choiceFunction._topScoreTracker);
    }

    @Test
    public void testSelectBestNotTabuRespectsTopScore() {
        TabuSearchChoiceFunction choiceFunction = createMockedChoiceFunction();
        CandidateMove move1 = createAndReplayCandidateMove(0.0, false);
        CandidateMove move2 = createAndReplayCandidateMove(1.0, false);
        CandidateMove move3 = createAndReplayCandidateMove(2.0, false);
        EasyMock.expect(choiceFunction._topScoreTracker.isNewTopScore(move3.getScore())).andReturn(false);
        // The order is fixed as move3, move2, move1: move3 starts as best, move2 takes over as a
        // new top score, and move1 at 0.0 is then passed over although it scores better.
        EasyMock.expect(choiceFunction._topScoreTracker.isNewTopScore(move2.getScore())).andReturn(true);
        EasyMock.expect(choiceFunction._topScoreTracker.isNewTopScore(move1.getScore())).andReturn(false);
        replayFunction(choiceFunction);
        List<CandidateMove> moves = Lists.newArrayList(move3, move2, move1);
        CandidateMove selected = choiceFunction.selectBestNotTabu(moves);
        Assert.assertSame(move2, selected);
        EasyMock.verify(move1, move2, move3, choiceFunction._topScoreTracker);
    }

    @Test
    public void testSelectBestSingleOption() {
        TabuSearchChoiceFunction choiceFunction = createMockedChoiceFunction();
        CandidateMove move1 = createAndReplayCandidateMove(0.0, true);
        EasyMock.expect(choiceFunction._topScoreTracker.isNewTopScore(move1.getScore())).andReturn(false);
        replayFunction(choiceFunction);
        // A lone tabu candidate is still returned by selectBest.
        CandidateMove selected = choiceFunction.selectBest(Collections.singleton(move1));
        Assert.assertSame(move1, selected);
        EasyMock.verify(move1, choiceFunction._topScoreTracker);
    }

    @Test
    public void testSelectBestRespectsTopScore() {
        TabuSearchChoiceFunction choiceFunction = createMockedChoiceFunction();
        CandidateMove move1 = createAndReplayCandidateMove(0.0, true);
        CandidateMove move2 = createAndReplayCandidateMove(1.0, true);
        CandidateMove move3 = createAndReplayCandidateMove(2.0, true);
        EasyMock.expect(choiceFunction._topScoreTracker.isNewTopScore(move3.getScore())).andReturn(false);
        // Same scripted order as the non-tabu case: move2 wins as a top score even though every
        // move is tabu.
        EasyMock.expect(choiceFunction._topScoreTracker.isNewTopScore(move2.getScore())).andReturn(true);
        EasyMock.expect(choiceFunction._topScoreTracker.isNewTopScore(move1.getScore())).andReturn(false);
        replayFunction(choiceFunction);
        List<CandidateMove> moves = Lists.newArrayList(move3, move2, move1);
        CandidateMove selected = choiceFunction.selectBest(moves);
        Assert.assertSame(move2, selected);
        EasyMock.verify(move1, move2, move3, choiceFunction._topScoreTracker);
    }

    @Test
    public void testSelectBestIgnoresTabuStatus() {
        TabuSearchChoiceFunction choiceFunction = createMockedChoiceFunction();
        // move1 is tabu yet wins on its lower score, showing that selectBest never excludes tabu
        // moves.
        CandidateMove move1 = createAndReplayCandidateMove(0.0, true);
        CandidateMove move2 = createAndReplayCandidateMove(1.0, false);
        EasyMock.expect(choiceFunction._topScoreTracker.isNewTopScore(EasyMock.anyObject())).andReturn(false).times(2);
        replayFunction(choiceFunction);
        List<CandidateMove> moves = Lists.newArrayList(move1, move2);
        Collections.shuffle(moves);
        CandidateMove selected = choiceFunction.selectBest(moves);
        Assert.assertSame(move1, selected);
        EasyMock.verify(move1, move2, choiceFunction._topScoreTracker);
    }

    protected CandidateMove createAndReplayCandidateMove(double inObjectiveScore, boolean inTabu) {
        CandidateMove move = EasyMock.createMock(CandidateMove.class);
        ObjectiveScore score = EasyMock.createMock(ObjectiveScore.class);
        // The score mock returns its value any number of times so the comparator can read it
        // freely.
        EasyMock.expect(score.getScore()).andReturn(inObjectiveScore).anyTimes();
        EasyMock.expect(move.getScore()).andReturn(score).anyTimes();
        // Zero to two calls covers both methods: selectBest never asks, while selectBestNotTabu
        // can ask once in each branch for a tabu candidate met before any best is set.
        EasyMock.expect(move.isTabu()).andReturn(inTabu).times(0, 2);
        // Only the candidate and score mocks are replayed here; the tracker and provider are
        // replayed by replayFunction after each test has scripted them.
        EasyMock.replay(move, score);
        return move;
    }

    protected TabuSearchChoiceFunction createMockedChoiceFunction() {
        // Ascending by numeric score, so the lower score compares less and is preferred.
        Comparator<ObjectiveScore> preference = Comparator.comparingDouble(ObjectiveScore::getScore);
        TabuSearchChoiceFunction function = new TabuSearchChoiceFunction();
        PreferenceProvider prefProvider = EasyMock.createMock(PreferenceProvider.class);
        TopScoreTracker topScoreTracker = EasyMock.createMock(TopScoreTracker.class);
        // get is allowed once, matching the single comparator read per selection call.
        EasyMock.expect(prefProvider.get()).andReturn(preference).once();
        // The fields are set directly so tests can reach the mocks to script and verify them.
        function._preferenceProvider = prefProvider;
        function._topScoreTracker = topScoreTracker;
        return function;
    }

    protected void replayFunction(final TabuSearchChoiceFunction inFunction) {
        // Must be called after the tracker's expectations are recorded and before any selection
        // method runs.
        EasyMock.replay(inFunction._preferenceProvider, inFunction._topScoreTracker);
    }
}
