/*
 * Runs one tabu-search iteration on a single thread. evaluate copies the current solution into a
 * reused holder and asks the neighborhood to generate moves, which come back through addMoves;
 * each move is scored on its own clone. It then picks one move with TabuSearchChoiceFunction and
 * records the pick in the shared IterationRecord. Candidates live in a pool that grows as needed
 * and is reused across iterations, and _poolSize marks how many are live for the current call.
 * initSub must run before evaluate, since it builds the holder solution, the results builder and
 * the choice function that each evaluation relies on.
 */
package com.talbero.optimization.rise.search.tabu;

import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.dv.DecisionState;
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
import com.talbero.optimization.rise.soln.BasicSolution;
import com.talbero.optimization.rise.soln.Results;
import com.talbero.optimization.rise.soln.ResultsBuilder;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.soln.SolutionService;
import com.talbero.optimization.rise.tabu.TabuStructure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class SingleThreadedFullArchiveEvaluator extends AbstractAppComponent implements NbhdEvaluator {
    /**
     * Reused Candidate objects; entries at index _poolSize and beyond still hold data from earlier
     * iterations and are not read for the current one.
     */
    final List<Candidate> _pool = new ArrayList<>(1024);
    /**
     * Count of pool entries filled in the current evaluate call; set to zero in beforeEvaluation
     * and advanced once per move in addMoves.
     */
    int _poolSize;
    /**
     * Holder overwritten with the incoming solution at the start of each evaluate; every candidate
     * clones it, so it must not change while moves are being added.
     */
    Solution _prevSolution;
    ResultsBuilder _resultsBuilder;
    DecisionStateHasher _hasher;
    SolutionService _solnService;
    Objective _objective;
    Comparator<ObjectiveScore> _outcomePreference;
    ObjectiveEvaluator _evaluator;
    IterationRecord _iterationRecord;
    TabuStructure _tabuStructure;
    TabuSearchChoiceFunction _choiceFunction;
    PreferenceProvider _preferenceProvider;
    TopScoreTracker _topScoreTracker;

    @Override
    protected void initSub(final AppContext inContext) {
        _hasher = findResource(RiseResources.DV_SERVICE).createHasher();
        _objective = findResource(SearchResources.OBJECTIVE);
        _outcomePreference = _objective.getOutcomePreference();
        _evaluator = _objective.getEvaluator();
        _iterationRecord = findResource(SearchResources.ITERATION_RECORD);
        _tabuStructure = findResource(SearchResources.TABU_STRATEGY).getTabuStructure();
        initChoiceFunction();
        initResultsBuilder();
    }

    void initChoiceFunction() {
        _preferenceProvider = findResource(SearchResources.PREFERENCE_PROVIDER);
        _topScoreTracker = findResource(SearchResources.TOP_SCORE_TRACKER);
        _choiceFunction = new TabuSearchChoiceFunction();
        _choiceFunction.setTopScoreTracker(_topScoreTracker);
        _choiceFunction.setPreferenceProvider(_preferenceProvider);
    }

    void initResultsBuilder() {
        _solnService = findResource(RiseResources.SOLN_SERVICE);
        _resultsBuilder = _solnService.createResultsBuilder();
        // Starts the holder from a new empty decision state and results; copyValueOf replaces its
        // contents on the first evaluate.
        DecisionState state = findResource(RiseResources.DV_SERVICE).createNewState();
        Results results = _resultsBuilder.createNewResults();
        _prevSolution = new BasicSolution(state, results);
        // The builder is given the holder once; because evaluate only copies values into that same
        // object, the builder keeps seeing the current previous solution.
        _resultsBuilder.setPreviousSolution(_prevSolution);
    }

    @Override
    public Solution evaluate(final Solution inSolution, final Nbhd inNbhd) {
        setPreviousSolution(inSolution);
        beforeEvaluation(inNbhd);
        // Passes this evaluator as the sink, so the neighborhood's addMoves calls fill the pool
        // before generateMoves returns.
        inNbhd.generateMoves(inSolution, this);
        // An empty neighborhood is treated as an error rather than a skipped iteration, since
        // select would have nothing to choose from.
        if (_poolSize == 0) {
            throw new IllegalStateException("neighborhood did not produce any moves: " + inNbhd);
        }
        Candidate selected = select();
        return acceptMove(selected);
    }

    protected void setPreviousSolution(Solution inSolution) {
        _prevSolution.copyValueOf(inSolution);
    }

    @Override
    public void addMoves(final Collection<? extends Move> inMoves) {
        // Grows the pool first so the get calls below never run past its end; e.g. 3 live
        // candidates, pool size 5 and 4 new moves give a required size of 7, so 2 Candidates are
        // added.
        ensurePoolCapacity(inMoves);
        for (Move m : inMoves) {
            // Takes the next reused slot and advances the live count, so candidates keep the order
            // in which moves were generated.
            Candidate c = _pool.get(_poolSize++);
            c.evaluateMove(m);
        }
    }

    void beforeEvaluation(final Nbhd inNbhd) {
        // clear out _pool, publish info about current neighborhood
        _iterationRecord.setNbhd(inNbhd);
        _preferenceProvider.setNbhd(inNbhd);
        // Resetting the count instead of clearing the list keeps the Candidate objects for reuse.
        _poolSize = 0;
    }

    void ensurePoolCapacity(Collection<? extends Move> inMoves) {
        int reqSize = _poolSize + inMoves.size();
        for (int i = _pool.size(); i < reqSize; i++) {
            _pool.add(new Candidate());
        }
    }

    Candidate select() {
        // A view over only the live candidates; the same view is handed to the iteration record.
        List<Candidate> list = _pool.subList(0, _poolSize);
        _iterationRecord.setCandidateCount(_poolSize);
        _iterationRecord.setCandidates((list));
        // selectBest, which ignores tabu status, is used only when every candidate is tabu;
        // otherwise selectBestNotTabu runs, which can still pick a tabu move that reaches a new
        // top score.
        boolean allTabu = countTabu(list) == list.size();
        Candidate selected = allTabu
                ? _choiceFunction.selectBest(list)
                : _choiceFunction.selectBestNotTabu(list);
        if (selected == null) {
            throw new IllegalStateException("no candidate move was selected");
        }
        return selected;
    }

    int countTabu(final List<Candidate> inCandidates) {
        int count = 0;
        for (Candidate c : inCandidates) {
            if (c._tabu) {
                ++count;
            }
        }
        _iterationRecord.setTabuCount(count);
        return count;
    }

    Solution acceptMove(final Candidate inCandidate) {
        Move move = inCandidate._move;
        ObjectiveScore score = inCandidate._score;
        Solution solution = inCandidate._solution;
        // Compares against the score accepted in the previous iteration using the objective's
        // outcome preference, not the provider's comparator used for selection; the record reports
        // a negative result as an improvement.
        _iterationRecord.setCompareToPrevious(_outcomePreference.compare(score, _iterationRecord.getAcceptedScore()));
        _iterationRecord.setAcceptedMove(move);
        _iterationRecord.setAcceptedSolution(solution);
        _iterationRecord.setAcceptedScore(score);
        // The record is marked only when the tracker says this iteration set a new top score.
        if (_topScoreTracker.isIterationNewTopScore()) {
            _iterationRecord.setNewTopScore();
        }
        return solution;
    }

    /**
     * Pooled holder for one evaluated move; as an inner class it reads the evaluator's holder
     * solution, tabu structure, builder, hasher and objective.
     */
    class Candidate implements CandidateMove {
        Move _move;
        Solution _solution;
        ObjectiveScore _score;
        boolean _tabu;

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
         * Builds the candidate from the current holder: clone it, test tabu status, apply the move
         * through the results builder on the clone, then hash, score and register the resulting
         * solution.
         */
        protected void evaluateMove(Move inMove) {
            _move = inMove;
            _solution = _prevSolution.safeClone();
            // The tabu check runs on the clone before the move is applied, so it sees the state
            // the move starts from.
            _tabu = _tabuStructure.isTabu(inMove, _solution);
            // Points the shared builder at this clone so updateAndAccept changes the clone and not
            // the holder.
            _resultsBuilder.setLocal(_solution.getDecisionState(), _solution.getResults());
            _resultsBuilder.updateAndAccept(_move);
            // Hashing follows the move, so the hash reflects the changed state when the solution
            // is scored and stored.
            _hasher.assignHash(_solution.getDecisionState());
            _score = _objective.evaluateAndAdd(_solution);
            _solnService.putIfAbsent(_solution);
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
