package com.talbero.optimization.rise.dv;

import com.google.common.base.MoreObjects;

/**
 * The root abstract class of a DV factory. It implements the basics, such
 * as initializing and identifying the DV.
 *
 */
public abstract class AbstractDecisionVariableFactory implements DecisionVariableFactory
{
    /**
     * The name of the DV, for logging, markdown, etc.
     */
    protected final String _dvName;
    /**
     * The index of the DV in its owning DecisionState.
     */
    protected final int _dvIndex;

    /**
     * Create a new DV factory.
     *
     * @param inDvName name of the DV
     * @param inDvIndex index of the DV - a series of DVs should have sequential
     *                  indices; no gaps
     */
    protected AbstractDecisionVariableFactory( String inDvName, int inDvIndex )
    {
        _dvName = inDvName;
        _dvIndex = inDvIndex;
    }

    /**
     * The factory at list position i must report index i (see
     * BasicDecisionVariableService.checkIndices), so the index is fixed at construction and cannot
     * be overridden.
     */
    @Override
    public final int getDvIndex()
    {
        return _dvIndex;
    }

    @Override
    public final String getDvName()
    {
        return _dvName;
    }

    /**
     * Delegates to the value's own check; subclasses may override to add factory-level checks.
     */
    @Override
    public void checkState( DecisionVariable inValue )
    {
        inValue.checkState();
    }

    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper( this )
                .add( "dvName", _dvName )
                .add( "dvIndex", _dvIndex )
                .toString();
    }
}
