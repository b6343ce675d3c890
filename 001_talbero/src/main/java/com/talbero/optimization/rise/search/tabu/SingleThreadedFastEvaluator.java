/*
 * Scores every move a neighborhood produces on the calling thread, then applies the chosen one.
 * addMoves scores each move as it arrives by applying it to the single ResultsBuilder
 * _nextSolution, evaluating it, checking its tabu status and rolling it back. evaluate then
 * selects from the pooled candidates with a TabuSearchChoiceFunction tied to the shared top score
 * tracker, applies that move, copies the result into _prevSolution and publishes it on the
 * IterationRecord. Pool slots and their score objects are reused across calls; only the first
 * _poolSize entries belong to the current call.
 */
package com.talbero.optimization.rise.search.tabu;

import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.dv.hash.DecisionStateHasher;
import com.talbero.optimization.rise.nbhd.Move;
import com.talbero.optimization.rise.nbhd.Nbhd;
import com.talbero.optimization.rise.objective.Objective;
import com.talbero.optimization.rise.objective.ObjectiveEvaluator;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.evaluation.CandidateMove;
import com.talbero.optimization.rise.search.evaluation.NbhdEvaluator;
import com.talbero.optimization.rise.search.evaluation.PreferenceProvider;
import com.talbero.optimization.rise.search.iteration.IterationRecord;
import com.talbero.optimization.rise.search.publish.TopScoreTracker;
import com.talbero.optimization.rise.soln.ResultsBuilder;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.soln.SolutionService;
import com.talbero.optimization.rise.tabu.TabuStructure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Speed optimized neighbor evaluator using existing means of assembling a Tabu Search engine.
 */
public class SingleThreadedFastEvaluator extends AbstractAppComponent implements NbhdEvaluator {
    /**
     * Slots persist between calls; entries past _poolSize hold stale moves and scores from earlier
     * calls.
     */
    final List<Candidate> _pool = new ArrayList<Candidate>(1024);
    int _poolSize;
    Solution _prevSolution;
    /**
     * Working builder based on _prevSolution: each candidate is applied and rolled back on it, and
     * only the accepted move is kept.
     */
    ResultsBuilder _nextSolution;

    DecisionStateHasher _hasher;
    Objective _objective;
    Comparator<ObjectiveScore> _outcomePreference;
    ObjectiveEvaluator _evaluator;

    IterationRecord _iterationRecord;
    TabuStructure _tabuStructure;
    TabuSearchChoiceFunction _choiceFunction;
    PreferenceProvider _preferenceProvider;
    TopScoreTracker _topScoreTracker;

    @Override
    protected void initSub(AppContext inContext) {
        _hasher = findResource(RiseResources.DV_SERVICE).createHasher();
        _objective = findResource(SearchResources.OBJECTIVE);
        _outcomePreference = _objective.getOutcomePreference();
        _evaluator = _objective.getEvaluator();

        _iterationRecord = findResource(SearchResources.ITERATION_RECORD);
        _tabuStructure = findResource(SearchResources.TABU_STRATEGY).getTabuStructure();

        initChoiceFunction();
        // Needs _iterationRecord, found above, to read the accepted solution.
        initSolutions();
    }

    void initChoiceFunction() {
        _preferenceProvider = findResource(SearchResources.PREFERENCE_PROVIDER);
        _topScoreTracker = findResource(SearchResources.TOP_SCORE_TRACKER);

        _choiceFunction = new TabuSearchChoiceFunction();
        _choiceFunction.setTopScoreTracker(_topScoreTracker);
        _choiceFunction.setPreferenceProvider(_preferenceProvider);        
    }

    void initSolutions() {
        SolutionService solnService = findResource(RiseResources.SOLN_SERVICE);
        _prevSolution = _iterationRecord.getAcceptedSolution().safeClone();
        _nextSolution = solnService.createResultsBuilder();
        _nextSolution.setPreviousSolution(_prevSolution);
    }

    @Override
    public Solution evaluate(Solution inSolution, Nbhd inNbhd) {
        beforeEvaluation(inNbhd);
        // Scoring happens inside the addMoves callback, so once generateMoves returns every
        // candidate is already scored.
        inNbhd.generateMoves(inSolution, this);
        if(_poolSize == 0) {
            throw new IllegalStateException("neighborhood did not produce any moves: " + inNbhd);
        }

        CandidateMove selected = select();
        return acceptMove(selected);
    }

    @Override
    public void addMoves(Collection<? extends Move> inMoves) {
        ensurePoolCapacity(inMoves);
        for(Move m : inMoves) {
            Candidate c = _pool.get(_poolSize++);
            // evaluateMove stores the move in the slot and fills its score and tabu flag in place.
            c.evaluateMove(m);
        }
    }

    void beforeEvaluation(Nbhd inNbhd) {
        _iterationRecord.setNbhd(inNbhd);
        _preferenceProvider.setNbhd(inNbhd);
        // Resetting the count makes this call overwrite earlier slots instead of allocating new
        // ones.
        _poolSize = 0;        
    }

    void ensurePoolCapacity(Collection<? extends Move> inMoves) {
        int reqSize = _poolSize + inMoves.size();
        // Adds only missing slots: with 1024 slots, _poolSize 1000 and 50 new moves, reqSize is
        // 1050 and 26 slots are created.
        for(int i = _pool.size(); i < reqSize; i++) {
            _pool.add(new Candidate(_objective.createScore()));
        }
    }

    CandidateMove select() {
        // create a list of candidate moves from the pool
        List<Candidate> list = _pool.subList(0, _poolSize);
        _iterationRecord.setCandidateCount(_poolSize);
        // Next, if every candidate is tabu (the count equals the list size) the best one is taken
        // anyway; otherwise only non-tabu candidates compete.
        _iterationRecord.setCandidates(list);

        // determine if we are going to be moving ahead with a tabu move
        boolean allTabu = countTabu(list) == list.size();

        // choose the candidate based on tabu choice function
        CandidateMove selected = allTabu
            ? _choiceFunction.selectBest(list)
            : _choiceFunction.selectBestNotTabu(list);

        // no candidate was selected; this is bad
        if(selected == null) {
            // A null from the choice function fails the iteration rather than leaving the solution
            // unchanged.
            throw new IllegalStateException("no candidate move was selected");
        }

        return selected;
    }

    /**
     * Besides returning the count, records it on the iteration record as a side effect.
     */
    int countTabu(List<Candidate> inCandidates) {
        // make sure we accumulate tabu candidates
        int count = 0;
        for(Candidate c : inCandidates) {
            if(c._tabu) {
                count++;
            }
        }

        // set on the iteration record
        _iterationRecord.setTabuCount(count);
        return count;
    }

    Solution acceptMove(CandidateMove inCandidateMove) {
        Move move = inCandidateMove.getMove();

        // Unlike update and rollback, updateAndAccept keeps the move on the builder; copying it
        // into _prevSolution makes it the base for the next call.
        _nextSolution.updateAndAccept(move);
        _prevSolution.copyValueOf(_nextSolution);

        // this is a candidate solution, therefore it is assumed to be valid
        // so, we do not need to run a full decision validation.
        _hasher.assignHash(_prevSolution.getDecisionState());

        // set the published data, which is known to be valid
        ObjectiveScore safeCopyScore = inCandidateMove.getScore().safeClone();
        // Compares with the previously accepted score before setAcceptedScore overwrites it, so
        // these calls must stay in this order.
        _iterationRecord.setCompareToPrevious(
            _outcomePreference.compare(safeCopyScore, _iterationRecord.getAcceptedScore()));
        _iterationRecord.setAcceptedMove(move);
        _iterationRecord.setAcceptedSolution(_prevSolution);
        _iterationRecord.setAcceptedScore(safeCopyScore);

        // keep track of the global top score
        if(_topScoreTracker.isIterationNewTopScore()) {
            _iterationRecord.setNewTopScore();
        }

        return _prevSolution;
    }

    // ============================================================================================

    class Candidate implements CandidateMove {
        /**
         * Created once per slot and overwritten by the evaluator each time the slot is reused.
         */
        final ObjectiveScore _score;
        Move _move;
        boolean _tabu;

        Candidate(ObjectiveScore inScore) {
            _score = inScore;
        }

        @Override
        public Move getMove() {
            return _move;
        }

        @Override
        public ObjectiveScore getScore() {
            return _score;
        }

        @Override
        public boolean isTabu() {
            return _tabu;
        }

        /**
         * Order matters: scoring and the tabu check see the updated builder, and the rollback must
         * come last so the next move starts from _prevSolution's state.
         */
        protected void evaluateMove(Move inMove) {
            _move = inMove;

            // update the solution with this move
            _nextSolution.update(inMove);

            // score the solution
            _evaluator.evaluate(_nextSolution, _score);

            // evaluate tabu status
            _tabu = _tabuStructure.isTabu(inMove, _nextSolution);

            // put the solution back to its original state
            _nextSolution.rollback(inMove);
        }

        @Override
        public String toString() {
            return "Candidate{" +
                "_score=" + _score +
                ", _move=" + _move +
                ", _tabu=" + _tabu +
                '}';
        }
    }
}
