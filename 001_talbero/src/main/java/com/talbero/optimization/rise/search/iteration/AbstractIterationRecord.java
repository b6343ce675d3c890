/*
 * Holds the neighbourhood, accepted move, accepted solution and accepted score of an iteration as
 * mutable fields behind final setters and getters. Subclasses can read the fields directly but
 * cannot override the accessors. Other IterationRecord methods that the listeners call, such as
 * the iteration number and the visit flags, are not defined here.
 */
package com.talbero.optimization.rise.search.iteration;

import com.talbero.optimization.rise.nbhd.Move;
import com.talbero.optimization.rise.nbhd.Nbhd;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.soln.Solution;

public abstract class AbstractIterationRecord implements IterationRecord {
    /**
     * Each field is null until its setter runs, and each getter returns the reference last set.
     */
    protected Nbhd _nbhd;
    protected Move _move;
    protected Solution _solution;
    protected ObjectiveScore _score;

    @Override
    public final void setNbhd(final Nbhd inNbhd) {
        _nbhd = inNbhd;
    }

    @Override
    public final Nbhd getNbhd() {
        return _nbhd;
    }

    @Override
    public final void setAcceptedMove(final Move inMove) {
        _move = inMove;
    }

    @Override
    public final Move getAcceptedMove() {
        return _move;
    }

    @Override
    public final void setAcceptedSolution(final Solution inSolution) {
        _solution = inSolution;
    }

    @Override
    public final Solution getAcceptedSolution() {
        return _solution;
    }

    @Override
    public final void setAcceptedScore(final ObjectiveScore inScore) {
        _score = inScore;
    }

    @Override
    public final ObjectiveScore getAcceptedScore() {
        return _score;
    }
}
