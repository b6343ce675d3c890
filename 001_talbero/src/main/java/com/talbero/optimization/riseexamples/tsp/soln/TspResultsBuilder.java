package com.talbero.optimization.riseexamples.tsp.soln;

import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.dv.sequence.IntSequence;
import com.talbero.optimization.rise.dv.sequence.IntSequenceInsertMove;
import com.talbero.optimization.rise.dv.sequence.IntSequenceRemoveMove;
import com.talbero.optimization.rise.dv.sequence.IntSequenceShiftMove;
import com.talbero.optimization.rise.nbhd.Move;
import com.talbero.optimization.rise.soln.AbstractResultsBuilder;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.riseexamples.tsp.problem.TspProblemData;

/**
 * Fills TspResults for the single IntSequence in the decision state. It either rebuilds from
 * scratch or adds a per-move delta to the previous route length.
 */
public class TspResultsBuilder extends AbstractResultsBuilder<TspResults> {
	
	private final int[][] _distance;

	// TspResultsBuilder needs TspProblemData to construct distance matrix
	public TspResultsBuilder(TspProblemData inProblemData) {		
		_distance = inProblemData.getDistance();
	}
	
	// Creates a fresh TspResults object; its all zeros until a call to buildResults(...)
	public TspResults createNewResults() {
        return new TspResults();
    }
	
	/**
	 * Sum the length of the TSP route, and put this value into the TspResults object
	 */
	public void buildResults(DecisionState inState, TspResults inRecycle) {
		// Only element 0 of the decision state is read, and it must be an IntSequence.
		IntSequence seq = (IntSequence) inState.get(0);
		inRecycle._routeLength = sumRouteLength(seq);
		// we can simply count the number of not-present cities in the sequence
		inRecycle._absentCities = seq.getAbsentCount();
	}
	
	// simple method to sum the route length of this sequence
	protected long sumRouteLength(final IntSequence inSequence) {
		int arr[] = inSequence.getSequence();
		int i=0;
		int lessOne = inSequence.getLength()-1;
		long routeLength = 0;
		// arr[++i] advances i, so when the loop ends i is the last index. For example, [0,2,5]
		// sums d[0][2] and d[2][5].
		while (i<lessOne) {
			routeLength += _distance[arr[i]][arr[++i]];
		}
		// Closes the tour back to city 0; for [0,2,5] this adds d[5][0].
		routeLength += _distance[arr[i]][0];
		return routeLength;
	}
    
	// utility method to get the TSP route length from a Solution
	protected static long getLength(Solution inSolution) {
        return ((TspResults) inSolution.getResults())._routeLength;
    }
	
	// Update the TspResults corresponding to the previous Solution to account for the move.
	// Note that we can invoke this method before accepting the move.
	public void update(Move inMove) {
		// _localState still holds the previous solution here, because accept is what applies the
		// move. The absent count is therefore corrected by one for remove and insert, and left as
		// is for shift.
		TspResults results = _localResults;
		IntSequence seq = (IntSequence) _localState.get(0);
		long prevLength = getLength(_previousSolution);
		
        if ( inMove instanceof IntSequenceRemoveMove ) {
        	IntSequenceRemoveMove m = (IntSequenceRemoveMove) inMove;
        	results._routeLength = (prevLength + updateRemove(m, seq));
        	results._absentCities = (seq.getAbsentCount() + 1 );
        } else if ( inMove instanceof IntSequenceInsertMove ) {
        	IntSequenceInsertMove m = (IntSequenceInsertMove) inMove;
        	results._routeLength = prevLength + updateInsert(m, seq);
        	results._absentCities = (seq.getAbsentCount() - 1 );
        } else if ( inMove instanceof IntSequenceShiftMove ) {
        	IntSequenceShiftMove m = (IntSequenceShiftMove) inMove;
        	results._routeLength = prevLength+updateShift(m, seq);
        	results._absentCities = (seq.getAbsentCount() );
        } else {
        	// Other move types are applied, rebuilt in full and then undone, so _localState stays
        	// on the previous solution.
        	inMove.executeMove(_localState);
        	buildResults(_localState, results);
        	inMove.undoMove(_localState);
        }	
	}
	
	/**
	 * Nothing to restore, because update leaves _localState as it found it.
	 */
	public void rollback(Move inMove) {
		;
	}

	public void accept(Move inMove) {
		inMove.executeMove(_localState);
	}

	/**
	 * Insert is one of the more complicated moves to compute the correct incremental cost.
	 * Consider x and y being the left and right neighbors of t. If we insert s between x and t,
	 * we see an increase in route length of: d(x,s)+d(s,t)-d(x,t)
	 * @param inMove  use inMove._index, getElem()
	 */
	protected long updateInsert(IntSequenceInsertMove inMove, IntSequence inSeq) {
        int insertIndex = inMove._index;
        int elem = inMove.getElem();
        // The left neighbour is read at insertIndex-1. Inserting at index getLength() links the
        // new city to city 0, which closes the tour.
        int elemLeft = inSeq.elemAt(insertIndex-1);
        int elemRight = (insertIndex == inSeq.getLength()) ? 0 : inSeq.elemAt(insertIndex);
        return _distance[elemLeft][elem] + _distance[elem][elemRight] - _distance[elemLeft][elemRight];
    }
	
	/**
	 * Removal is just the reverse of insertion. If we remove s that is between x and y,
	 * we see an increase in route length of: -d(x,s)-d(s,y)+d(x,y)
	 * @param inMove uses inMove._remIndex
	 */
	protected long updateRemove(IntSequenceRemoveMove inMove, IntSequence inSeq) {
		int removeIndex = inMove._remIndex;
		int elem = inSeq.elemAt(removeIndex);
		int elemLeft = inSeq.elemLeft(removeIndex);
		int elemRight = inSeq.elemRight(removeIndex);
		// The delta is usually negative, e.g. d(x,y)=4, d(x,s)=3, d(s,y)=2 gives -1.
		return _distance[elemLeft][elemRight]-_distance[elemLeft][elem]-_distance[elem][elemRight];
	}
	
	/**
	 * Shift is the most complicated of all moves to compute correctly.
	 * We must consider each case; distance may be 1 (special terms), or a different distance 
	 * with the source being before or after the target.
	 * @param inMove uses inMove._indexOne (source), inMove._indexTwo (target)
	 */
	protected long updateShift(IntSequenceShiftMove inMove, IntSequence inSeq) {
		int source = inMove._indexOne;
		int target = inMove._indexTwo;
			
		int s = inSeq.elemAt(source);
		int t = inSeq.elemAt(target);
		int p = inSeq.elemLeft(source);
		int q = inSeq.elemRight(source);
		int x = inSeq.elemLeft(target);
		int y = inSeq.elemRight(target);
		
		// The deltas place s after t when moving right and before t when moving left. Adjacent
		// cases need their own terms because a neighbour of s is t itself.
		if (source < target) {
			if (target-source == 1) {
				/**
				 * When the distance is 1, then the neighbors change a little.
				 * x s t y  --> x t s y  -> p and q (2,3) neighbors, i and j neighbors
				 *       j
				 */
				return _distance[p][t]+_distance[t][s]+_distance[s][y]-
                _distance[p][s]-_distance[s][t]-_distance[t][y];
			} else {
				/**
				 * x t ... p s q y  --> x t ... p q s y  -> p and q (i and j) neighbors
				 *   j        i
				 */
				return _distance[p][q]+_distance[t][s]+_distance[s][y]-
                _distance[p][s]-_distance[s][q]-_distance[t][y];
			}
		} else {
			if (source-target == 1) {
				// x t s q y  --> x s t q y 
				return _distance[x][s]+_distance[s][t]+_distance[t][q]-
                _distance[x][t]-_distance[t][s]-_distance[s][q];
			} else {
				/**
				 * x i .. p s q y  --> x s i ... p q y -> p and q (i + 1 and i - 1) neighbors
				 *     j
				 */
				return _distance[x][s]+_distance[s][t]+_distance[p][q]-
				_distance[x][t]-_distance[p][s]-_distance[s][q];
			}
		}
	}
}
