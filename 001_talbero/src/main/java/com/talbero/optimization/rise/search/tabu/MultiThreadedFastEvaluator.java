/*
 * Scores every move a neighborhood produces, spread over one worker thread per available
 * processor, then picks one move and applies it. evaluate resets the pool, collects moves through
 * addMoves into reusable Candidate slots, gives each Runner a contiguous slice and waits on
 * _endSemaphore for one permit per runner. Each Runner applies, scores, tabu-checks and rolls back
 * its moves on its own ResultsBuilder and picks a local winner. The main thread then chooses among
 * those winners, applies the move to runner 0's builder, copies the result into _prevSolution and
 * the other builders, and publishes it on the IterationRecord. start must run before evaluate, or
 * the wait for end permits never returns.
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
import com.talbero.optimization.rise.search.engine.SearchEngine;
import com.talbero.optimization.rise.search.evaluation.CandidateMove;
import com.talbero.optimization.rise.search.evaluation.NbhdEvaluator;
import com.talbero.optimization.rise.search.evaluation.PreferenceProvider;
import com.talbero.optimization.rise.search.iteration.IterationRecord;
import com.talbero.optimization.rise.search.publish.TopScoreTracker;
import com.talbero.optimization.rise.soln.ResultsBuilder;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.tabu.TabuStructure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * This is java.util.concurrent version of the Tabu Search evaluator. It helps keep the main driver
 * thread as lean as possible.
 */
public class MultiThreadedFastEvaluator extends AbstractAppComponent implements NbhdEvaluator {
    /**
     * Static, so numbering continues across every instance and thread names do not repeat within
     * the JVM.
     */
    static final AtomicInteger THREAD_COUNTER = new AtomicInteger();
    static final Logger LOGGER = Logger.getLogger(MultiThreadedFastEvaluator.class);

    /**
     * Slots are reused between calls; only the first _poolSize entries belong to the current
     * round, and later ones keep stale data.
     */
    final List<Candidate> _pool = new ArrayList<Candidate>(1024);
    int _poolSize;
    Solution _prevSolution;

    DecisionStateHasher _hasher;
    Objective _objective;
    Comparator<ObjectiveScore> _outcomePreference;
    ObjectiveEvaluator _evaluator;

    IterationRecord _iterationRecord;
    TabuStructure _tabuStructure;
    TabuSearchChoiceFunction _globalChoiceFunction;
    TopScoreTracker _globalTopScoreTracker;
    PreferenceProvider _preferenceProvider;

    int _threadCount;
    Runner[] _runners;
    Semaphore _endSemaphore;
    /**
     * Written by a worker that throws and read by the main thread after all end permits are
     * acquired.
     */
    Throwable _caught;
    List<Candidate> _finalists;

    @Override
    protected void initSub(AppContext inContext) {
        _hasher = findResource(RiseResources.DV_SERVICE).createHasher();
        _objective = findResource(SearchResources.OBJECTIVE);
        _outcomePreference = _objective.getOutcomePreference();
        _evaluator = _objective.getEvaluator();
        _iterationRecord = findResource(SearchResources.ITERATION_RECORD);
        _tabuStructure = findResource(SearchResources.TABU_STRATEGY).getTabuStructure();

        // Order matters: the Runner constructor reads _prevSolution, _globalTopScoreTracker,
        // _preferenceProvider and _outcomePreference, and initRunners needs _threadCount for the
        // array size.
        initChoiceFunction();
        initPrevSolution();
        initThreadCount();
        initEndSemaphore();
        initRunners();
        _finalists = new ArrayList<Candidate>(_threadCount);
    }

    void initChoiceFunction() {
        _globalTopScoreTracker = findResource(SearchResources.TOP_SCORE_TRACKER);
        _preferenceProvider = findResource(SearchResources.PREFERENCE_PROVIDER);

        _globalChoiceFunction = new TabuSearchChoiceFunction();
        _globalChoiceFunction.setPreferenceProvider(_preferenceProvider);
        _globalChoiceFunction.setTopScoreTracker(_globalTopScoreTracker);
    }

    void initThreadCount() {
        // Fixed when the component is initialised; later changes in processor count do not add or
        // remove runners.
        _threadCount = Runtime.getRuntime().availableProcessors();
    }

    void initRunners() {
        String threadName = findResource(SearchEngine.SEARCH_ENGINE_NAME);
        int threadCount = _threadCount;
        _runners = new Runner[threadCount];
        for(int i = 0; i < threadCount; i++) {
            // For an engine name "engine" with the counter at 2, the thread is named "engine-3".
            _runners[i] = new Runner(threadName + '-' + THREAD_COUNTER.incrementAndGet());
        }
    }

    protected void initEndSemaphore() {
        // Starts with no permits; each runner releases one at the end of every round, whether it
        // succeeded or threw.
        _endSemaphore = new Semaphore(0, false);
    }

    protected void initPrevSolution() {
        _prevSolution = _iterationRecord.getAcceptedSolution().safeClone();
    }

    @Override
    public void start() {
        for(Runner r : _runners) {
            r.start();
        }
    }

    @Override
    public void stop() {
        // Interrupts each live runner, waits up to one second for each to die, and logs those
        // still alive; a runner waiting in syncStart leaves its loop when acquire throws
        // InterruptedException.
        List<Thread> stillRunning = new ArrayList<Thread>(_threadCount);
        for(Runner r : _runners) {
            if(r.isAlive()) {
                r.interrupt();

                // give the worker threads some time to die
                try {
                    r.join(TimeUnit.SECONDS.toMillis(1L));
                    if(r.isAlive()) {
                        stillRunning.add(r);
                    }
                } catch(InterruptedException e) {
                    stillRunning.add(r);
                    // Restores the caller's interrupt flag; later runners in the loop are still
                    // interrupted, but their join then throws at once, so they are listed as still
                    // running.
                    Thread.currentThread().interrupt();
                }
            }
        }

        if(!stillRunning.isEmpty()) {
            LOGGER.warn("interrupts were issued, but some search threads might still be running: " + stillRunning);
        }
    }

    @Override
    public Solution evaluate(Solution inSolution, Nbhd inNbhd) {
        beforeEvaluation(inNbhd);
        // generateMoves calls back into addMoves, possibly several times, which fills the pool; no
        // scoring happens until evaluateAllCandidates.
        inNbhd.generateMoves(inSolution, this);
        if(_poolSize == 0) {
            throw new IllegalStateException("neighborhood did not produce any moves: " + inNbhd);
        }

        // if there was an error, this internally will throw an exception
        evaluateAllCandidates();

        CandidateMove selected = finalRoundSelection();
        return acceptMove(selected);
    }

    @Override
    public void addMoves(Collection<? extends Move> inMoves) {
        // Grows the pool first so get(_poolSize++) never runs past the end; only the move is
        // stored here, workers score it later.
        ensurePoolCapacity(inMoves.size());
        for(Move m : inMoves) {
            _pool.get(_poolSize++)._move = m;
        }
    }

    void beforeEvaluation(Nbhd inNbhd) {
        _iterationRecord.setNbhd(inNbhd);
        _preferenceProvider.setNbhd(inNbhd);
        // Resetting the count makes this round overwrite earlier slots instead of allocating new
        // ones.
        _poolSize = 0;
    }

    void ensurePoolCapacity(int inSize) {
        int reqSize = _poolSize + inSize;
        // Starts from the current pool size, so only missing slots are created: with 1024 slots,
        // _poolSize 1000 and 50 new moves, reqSize is 1050 and 26 slots are added.
        for(int i = _pool.size(); i < reqSize; i++) {
            _pool.add(new Candidate(_objective.createScore()));
        }
    }

    void evaluateAllCandidates() {
        // assign candidates to runners, evenly
        int n = _threadCount;
        int remaining = _poolSize;
        _iterationRecord.setCandidateCount(remaining);
        _iterationRecord.setCandidates(_pool.subList(0, remaining));

        int startIndex = 0;
        for(int i = 0; i < n; i++) {
            // Divides what is left by the runners still to be served, so slices differ by at most
            // one: 10 candidates on 4 threads give 2, 2, 3, 3. The last divisor is 1, so every
            // candidate is assigned; with fewer candidates than threads some slices are empty.
            int mySize = remaining / (n - i);
            remaining -= mySize;
            int endIndex = startIndex + mySize;

            List<Candidate> sublist = _pool.subList(startIndex, endIndex);
            // nextRound sets the runner's fields and then releases its start permit; the slices
            // are views of _pool, so workers write scores straight into the shared slots.
            _runners[i].nextRound(sublist);
            startIndex = endIndex;
        }

        // Blocks until every runner has released a permit; the release in Runner.run's finally
        // block keeps this from hanging when a worker throws.
        _endSemaphore.acquireUninterruptibly(n);

        // if someone did not complete successfully, we will bail
        if(_caught != null) {
            throw new RuntimeException(_caught);
        }
    }

    Candidate finalRoundSelection() {
        // select the final candidate
        List<Candidate> finalists = _finalists;
        finalists.clear();
        int totalTabu = 0;
        for(Runner r : _runners) {
            totalTabu += r._tabuCount;

            // A runner whose choice function returned null adds only its tabu count.
            Candidate c = r._selected;
            if(c != null) {
                finalists.add(r._selected);
            }
        }

        _iterationRecord.setTabuCount(totalTabu);

        if(finalists.isEmpty()) {
            throw new IllegalStateException("worker threads should find at least one candidate");
        }
        
        // the choice function may fail to select any of the finalists
        Candidate selected = _globalChoiceFunction.select(_finalists);
        if(selected == null) {
            throw new IllegalStateException("no candidate move was selected");
        }

        return selected;
    }

    Solution acceptMove(CandidateMove inCandidateMove) {
        Move move = inCandidateMove.getMove();

        // All runners are idle here because every end permit has been taken. Runner 0's builder
        // keeps the move, _prevSolution takes its value, and the other builders copy
        // _prevSolution, so every builder starts the next round from the same state.
        Runner firstRunner = _runners[0];
        firstRunner._resultsBuilder.updateAndAccept(move);
        _prevSolution.copyValueOf(firstRunner._resultsBuilder);

        for(int i = 1; i < _runners.length; i++) {
            _runners[i]._resultsBuilder.copyValueOf(_prevSolution);
        }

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
        if(_globalTopScoreTracker.isIterationNewTopScore()) {
            _iterationRecord.setNewTopScore();
        }

        return _prevSolution;
    }

    // ============================================================================================

    class Runner extends Thread {
        /**
         * Reseeded from the global tracker each round, so a worker compares against the shared
         * best without changing it.
         */
        final LocalTopScoreTracker _localScoreTracker;
        final TabuSearchChoiceFunction _localChoiceFunction;
        /**
         * One builder per runner, so moves applied and rolled back on different threads never
         * touch the same builder.
         */
        final ResultsBuilder _resultsBuilder;
        /**
         * Holds one permit per round, released by nextRound on the main thread.
         */
        final Semaphore _startSemaphore;
        /**
         * _selected and _tabuCount are read by the main thread after it acquires the end permits;
         * the semaphore release and acquire make these writes visible to it.
         */
        Candidate _selected;
        int _tabuCount;
        Collection<Candidate> _candidates;

        Runner(String inThreadName) {
            super(inThreadName);

            _resultsBuilder = MultiThreadedFastEvaluator.this
                .findResource(RiseResources.SOLN_SERVICE).createResultsBuilder();
            // Every runner's builder refers to the same _prevSolution, which the main thread
            // changes only between rounds.
            _resultsBuilder.setPreviousSolution(_prevSolution);

            _localScoreTracker = new LocalTopScoreTracker(
                _globalTopScoreTracker, _outcomePreference);

            _localChoiceFunction = new TabuSearchChoiceFunction();
            _localChoiceFunction.setPreferenceProvider(_preferenceProvider);
            _localChoiceFunction.setTopScoreTracker(_localScoreTracker);

            _startSemaphore = new Semaphore(0, false);
        }

        void nextRound(Collection<Candidate> inCandidates) {
            _tabuCount = 0;
            _selected = null;
            _candidates = inCandidates;
            // Fields are set before the release so that the worker sees them once its acquire
            // returns.
            _localScoreTracker.beforeIteration();
            _startSemaphore.release();
        }

        @Override
        public void run() {
            Semaphore endSemaphore = _endSemaphore;
            // Each pass waits for one start permit; an interrupt ends the loop and the thread.
            while(syncStart()) {
                try {
                    evaluate();
                } catch(Throwable t) {
                    // The thread ends after an error, but the finally block still releases its end
                    // permit for this round.
                    setThrowable(t);
                    return;
                } finally {
                    endSemaphore.release();
                }
            }
        }

        boolean syncStart() {
            try {
                _startSemaphore.acquire();
            } catch(InterruptedException e) {
                // interrupted: keep the flag and let the thread end
                Thread.currentThread().interrupt();
                return false;
            }

            return true;
        }

        void setThrowable(Throwable inThrowable) {
            LOGGER.error("error on worker thread", inThrowable);
            // No lock is taken; the main thread sees this value through the end-semaphore release
            // that follows in run.
            _caught = inThrowable;
        }

        void evaluate() {
            Collection<Candidate> myCandidates = _candidates;
            ResultsBuilder myBuilder = _resultsBuilder;

            int tabuCount = 0;
            for(Candidate c : myCandidates) {
                // Each candidate is applied to this runner's builder and rolled back, so all of
                // them are scored against the same base solution.
                c.evaluateSolution(myBuilder);

                // keep track of how many candidates were tabu
                if(c.isTabu()) {
                    tabuCount++;
                }
            }

            // choose the candidate based on tabu choice function
            boolean allTabu = tabuCount == myCandidates.size();
            _tabuCount = tabuCount;
            // The choice is made per slice: when every candidate in this slice is tabu, the best
            // one is taken anyway; otherwise only non-tabu candidates compete. So one runner can
            // propose a tabu move while another slice has non-tabu ones.
            _selected = allTabu
                ? _localChoiceFunction.selectBest(myCandidates)
                : _localChoiceFunction.selectBestNotTabu(myCandidates);
        }
    }

    /**
     * A reusable slot: the score object is created once and overwritten by the evaluator in each
     * round that uses the slot.
     */
    class Candidate implements CandidateMove {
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
         * come last so the next candidate starts from the base solution.
         */
        protected void evaluateSolution(ResultsBuilder inResultsBuilder) {
            // update the solution with this move
            inResultsBuilder.update(_move);

            // score the solution
            _evaluator.evaluate(inResultsBuilder, _score);

            // evaluate tabu status
            _tabu = _tabuStructure.isTabu(_move, inResultsBuilder);

            // put the solution back to its original state
            inResultsBuilder.rollback(_move);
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
