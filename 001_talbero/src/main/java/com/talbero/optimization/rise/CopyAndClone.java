package com.talbero.optimization.rise;

/**
 * Interface with method to copy values from a different of the same type
 *
 * @param <T> owner type
 */
public interface CopyAndClone<T> {
    /**
     * Copies the non-transient elements of the specified object into the receiver object.
     *
     * @param inValue value to copy
     */
    void copyValueOf(T inValue);

    /**
     * Create a deep copy of this object. This method must be overridden and implemented safely, as it 
     * will be called frequently during the optimization process.
     *
     * @return a deep copy clone
     */
    T safeClone();
    
    /**
     * Is this object deeply equal to the other instance on all of its immutable values?
     * This method must be overridden and implemented safely, as it will be called frequently during the 
     * optimization process.
     * 
     * Calls to this method will have non-null parameters and will be of the exact type.
     * 
     * @param inOther other to check against
     * @return is to true is the two instances have no deep differences
     */
    boolean deepEquals(T inOther);
}
