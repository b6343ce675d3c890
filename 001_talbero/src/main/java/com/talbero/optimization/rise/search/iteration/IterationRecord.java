package com.talbero.optimization.rise.search.iteration;

import com.talbero.optimization.rise.nbhd.Move;
import com.talbero.optimization.rise.nbhd.Nbhd;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.search.evaluation.CandidateMove;
import com.talbero.optimization.rise.soln.Solution;

/**
 * What happened in the current iteration of a search: the neighbourhood, the candidates and the
 * accepted move, solution and score.
 */
public interface IterationRecord {
    /**
     * Advances to the next iteration and clears the per-iteration values.
     */
    void nextIteration();

    int getIterationNumber();

    void setIterationNumber(int inNumber);

    int getCandidateCount();

    void setCandidateCount(int inCount);

    int getTabuCount();

    void setTabuCount(int inCount);

    /**
     * Whether the accepted score is preferred over the previously accepted one.
     */
    boolean isImprovement();

    /**
     * The outcome preference's comparison of the accepted score with the previously accepted one.
     */
    void setCompareToPrevious(int inCompare);

    boolean isNewTopScore();

    void setNewTopScore();

    boolean isAlreadyVisited();

    void setAlreadyVisited();

    Iterable<CandidateMove> getCandidates();

    void setCandidates(Iterable<? extends CandidateMove> inCandidates);

    Nbhd getNbhd();

    void setNbhd(Nbhd inNbhd);

    Move getAcceptedMove();

    void setAcceptedMove(Move inMove);

    Solution getAcceptedSolution();

    void setAcceptedSolution(Solution inSolution);

    ObjectiveScore getAcceptedScore();

    void setAcceptedScore(ObjectiveScore inScore);
}
