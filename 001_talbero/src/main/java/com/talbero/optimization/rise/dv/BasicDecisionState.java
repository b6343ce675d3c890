package com.talbero.optimization.rise.dv;

import com.talbero.optimization.rise.dv.hash.HashCode;

import java.io.Serializable;
import java.util.Objects;

/**
 * {@inheritDoc}
 * <p>
 * Basic array-backed implementation.
 *
 */
public class BasicDecisionState implements DecisionState, Serializable
{
    /**
     * Make it easy to create a new instance of this DecisionState from
     * a bunch of DV's.
     *
     * @param inArr the DV's you want to wrap in a new instance
     * @return a new instance of BasicDecisionState
     */
    public static BasicDecisionState create( DecisionVariable... inArr )
    {
        return new BasicDecisionState( inArr );
    }

    /**
     * Held by reference: the constructor stores the caller's array and array() returns it, so
     * changes through either are seen by both.
     */
    private final DecisionVariable[] _arr;
    private HashCode _hashCode;

    /**
     * @param inArr array of DV's
     */
    public BasicDecisionState( DecisionVariable[] inArr )
    {
        _arr = inArr;
    }

    @Override
    public DecisionVariable[] array()
    {
        return _arr;
    }

    @Override
    public <T extends DecisionVariable> T get( int inIndex )
    {
        // Unchecked cast; a wrong T fails with ClassCastException at the caller's assignment, not
        // here.
        return ( T ) _arr[inIndex];
    }

    @Override
    public int size()
    {
        return _arr.length;
    }

    /**
     * Get the hash code of this instance; may be null.
     *
     * @return the hash code of this instance, which may be null
     */
    @Override
    public HashCode getHashCode()
    {
        return _hashCode;
    }

    @Override
    public void setHashCode( HashCode inHashCode )
    {
        _hashCode = inHashCode;
    }

    @Override
    public void clearHashCode()
    {
        _hashCode = null;
    }

    @Override
    public void copyValueOf( DecisionState inOther )
    {
        // Copies element by element into the existing DVs, so the other state must have at least
        // this many. The hash is taken too, so it matches the copied values.
        DecisionVariable[] otherArray = inOther.array();
        for ( int i = 0; i < _arr.length; i++ )
            _arr[i].copyValueOf( otherArray[i] );
        _hashCode = inOther.getHashCode();
    }

    @Override
    public DecisionState safeClone()
    {
        DecisionVariable[] copyArray = new DecisionVariable[_arr.length];
        for ( int i = 0; i < _arr.length; i++ )
            copyArray[i] = _arr[i].safeClone();
        DecisionState myClone = new BasicDecisionState( copyArray );
        // The clone holds equal values, so it keeps the same hash, including null.
        myClone.setHashCode( _hashCode );
        return myClone;
    }

    @Override
    public boolean deepEquals( DecisionState inOther )
    {
        if ( this == inOther )
            return true;
        // Hash comparison is a cheap early reject. A state with a hash never equals one without,
        // even with matching values; two null hashes fall through to the element check.
        if ( !Objects.equals( _hashCode, inOther.getHashCode() ) )
            return false;
        DecisionVariable[] otherArr = inOther.array();
        if ( _arr.length != otherArr.length )
            return false;
        for ( int i = 0; i < _arr.length; i++ )
            if ( !_arr[i].deepEquals( otherArr[i] ) )
                return false;
        return true;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + '@' + Integer.toHexString( System.identityHashCode( this ) ) + ", _hashCode=" + _hashCode;
    }
}
