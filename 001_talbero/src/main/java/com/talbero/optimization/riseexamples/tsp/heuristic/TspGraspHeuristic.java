package com.talbero.optimization.riseexamples.tsp.heuristic;

import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.dv.sequence.VarLengthIntSequenceDv;
import com.talbero.optimization.rise.search.heuristic.AbstractHeuristicAlgorithm;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.typedkey.TypedKey;
import com.talbero.optimization.riseexamples.tsp.problem.TspProblemData;

import java.util.Arrays;
import java.util.Random;

/**
 * Grasp heuristic for TSP.
 */
public class TspGraspHeuristic extends AbstractHeuristicAlgorithm {
    /**
     * The number of grasp iterations to run.
     */
    public static final TypedKey<Integer> REPEATS = TypedKey.integerKey("TSP_GRASP_REPEATS");
    /**
     * The probability that an available city is skipped when choosing the next closest city.
     */
    public static final TypedKey<Double> SKIP_PROBABILITY = TypedKey.doubleKey("TSP_GRASP_SKIP_PROBABILITY");

    private TspProblemData _pData;
    private int _size;
    private Random _random;
    private double _skipProbability;
    private int _repeats;
    private TspRouteTracker _tracker;
    /** temporary from-to storage. This structure is reused. */
    int[] _fromToIndex;

    /**
     * Reads its settings on each init. Skip probability defaults to 0.02. Repeats default to twice
     * the city count, so 100 cities give 200 iterations.
     */
    @Override
    protected void initSub(AppContext inContext) {
        super.initSub(inContext);
        _pData = getProblemData();
        _size = _pData.getCityCount();
        _random = new Random();
        _skipProbability = findResource(SKIP_PROBABILITY, 0.02);
        _repeats = findResource(REPEATS, _size * 2);
        _tracker = new TspRouteTracker(inContext);
        // One slot per city. _fromToIndex[c] holds the city visited after c, and -1 means no
        // successor has been assigned yet.
        _fromToIndex = new int[_size];
    }

    @Override
    public Solution createSolution() {
        // This is the tracker's live decision variable. updateSequence writes into it, and
        // checkForBest then scores it, so those two calls must stay in that order.
        VarLengthIntSequenceDv sequence = _tracker.getSequence();

        for (int i = 0; i < _repeats; ++i) {
            // clear temporary storage
            reset();
            // greedy search with noise
            nearestNeighbors();
            // update sequence with neighbors found
            updateSequence(sequence);
            // record if best.
            _tracker.checkForBest();
        }

        // The best state is the tracker's separate copy, so it does not change when the next
        // iteration overwrites the sequence.
        return buildSolution(_tracker.getBestState());
    }

    /** Fill the temporary storage with -1, indicating that the values are unused. */
    protected void reset() {
        Arrays.fill(_fromToIndex, -1);
    }

    /** Do nearest neighbors search, with a bit of noise. Store results in the <code>_fromToIndex</code> array. */
    protected void nearestNeighbors() {
        // choose a random start city
        int firstIndex = _random.nextInt(_size);
        // save the last index
        int prevIndex  = firstIndex;

        // for each city, choose the next closest
        for( int i=_size-1; i>0; --i) {
            // Records the successor of prevIndex and moves on to it. The loop runs size-1 times,
            // and the ring-closing edge after the loop adds the last link.
            prevIndex = _fromToIndex[prevIndex] = chooseNext(prevIndex);
        }

        // connect the last city to the starting city to complete the ring
        _fromToIndex[prevIndex] = firstIndex;
    }

    /**
     * Find the next city for the given city.
     * @param inElem the current city
     * @return the next city
     */
    protected int chooseNext(int inElem) {
        // Get the closest cities to the parameter
        int[] sorted = _pData.getSortedCities(inElem);

        // For each city ...
        for( int i=1; i<sorted.length; ++i) {

            // Current city
            int next = sorted[i];
            // Has the city been used ?
            if( _fromToIndex[next] != -1) {
                // yes, try the next closest one.
                continue;
            }

            // Occasionally skip a city that is in the list closest cities.
            // We will not grab the next closest unless there is another skip.
            if( _random.nextDouble() < _skipProbability) {
                // Each candidate is passed over with the skip probability. At 0.02, the closest
                // unused city is taken 98% of the time.
                continue;
            }

            // No more skipping. Grab the city that is closest.
            return next;
        }

        // Last resort, grab the closest city that is available
        return trueClosest(inElem);
    }

    /**
     * Fallback when every candidate was skipped; it ignores the skip probability. It starts at 1
     * because sorted[0] is the city itself. It throws when no city in the list is unassigned.
     */
    protected int trueClosest(int inElem) {
        int[] sorted = _pData.getSortedCities(inElem);
        for( int i=1; i<sorted.length; ++i) {
            int next = sorted[i];
            if( _fromToIndex[next] == -1) {
                return next;
            }
        }

        throw new IllegalStateException("cannot find next closest for index " + inElem);
    }

    /**
     * Copy the <code>_fromToIndex</code> array to the sequence
     * @param inDv the sequence decision variable
     */
    protected void updateSequence(VarLengthIntSequenceDv inDv) {
        // Written in place, starting at city 0 and following successors. Exactly seq.length cities
        // are written.
        int[] seq = inDv.getSequence();
        // begin with city 0
        int cursor = 0;
        // for each element in the sequence ...
        for( int i=0; i< seq.length; ++i) {
            // add the city
            seq[i] = cursor;
            // move to the next city
            cursor = _fromToIndex[cursor];
        }
    }
}
