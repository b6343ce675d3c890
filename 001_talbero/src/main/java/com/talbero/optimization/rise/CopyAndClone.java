package com.talbero.optimization.rise;

import java.util.Arrays;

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

    /**
     * A new array holding a safeClone of each element; null elements stay null.
     */
    static <T extends CopyAndClone<T>> T[] safeClone1D(T[] inArray) {
        T[] clone = Arrays.copyOf(inArray, inArray.length);
        for (int i = 0; i < clone.length; i++) {
            if (clone[i] != null) {
                clone[i] = clone[i].safeClone();
            }
        }
        return clone;
    }

    /**
     * A new array of cloned rows; null rows stay null and row lengths are kept.
     */
    static <T extends CopyAndClone<T>> T[][] safeClone2D(T[][] inArray) {
        T[][] clone = Arrays.copyOf(inArray, inArray.length);
        for (int i = 0; i < clone.length; i++) {
            if (clone[i] != null) {
                clone[i] = safeClone1D(clone[i]);
            }
        }
        return clone;
    }

    /**
     * Equal lengths and element-wise deepEquals, where null only matches null; equals is never
     * called.
     */
    @SuppressWarnings("unchecked")
    static <T extends CopyAndClone> boolean deepEquals1D(T[] inOne, T[] inTwo) {
        if (inOne == inTwo) {
            return true;
        }
        if (inOne == null || inTwo == null || inOne.length != inTwo.length) {
            return false;
        }
        for (int i = 0; i < inOne.length; i++) {
            if (inOne[i] != inTwo[i] && (inOne[i] == null || inTwo[i] == null || !inOne[i].deepEquals(inTwo[i]))) {
                return false;
            }
        }
        return true;
    }

    static <T extends CopyAndClone> boolean deepEquals2D(T[][] inOne, T[][] inTwo) {
        if (inOne == inTwo) {
            return true;
        }
        if (inOne == null || inTwo == null || inOne.length != inTwo.length) {
            return false;
        }
        for (int i = 0; i < inOne.length; i++) {
            if (!deepEquals1D(inOne[i], inTwo[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies each element's value from the source into the target array's element; a null source
     * element makes the target element null, and a null target element gets a clone.
     *
     * @throws IllegalArgumentException if the lengths differ
     */
    static <T extends CopyAndClone<T>> void copyValueOf1D(T[] inSource, T[] inTarget) {
        if (inSource.length != inTarget.length) {
            throw new IllegalArgumentException("array lengths differ: " + inSource.length + " != " + inTarget.length);
        }
        for (int i = 0; i < inSource.length; i++) {
            if (inSource[i] == null) {
                inTarget[i] = null;
            } else if (inTarget[i] == null) {
                inTarget[i] = inSource[i].safeClone();
            } else {
                inTarget[i].copyValueOf(inSource[i]);
            }
        }
    }

    /**
     * Row by row as copyValueOf1D; a null source row makes the target row null, and a null target
     * row gets a clone.
     *
     * @throws IllegalArgumentException if the lengths differ
     */
    static <T extends CopyAndClone<T>> void copyValueOf2D(T[][] inSource, T[][] inTarget) {
        if (inSource.length != inTarget.length) {
            throw new IllegalArgumentException("array lengths differ: " + inSource.length + " != " + inTarget.length);
        }
        for (int i = 0; i < inSource.length; i++) {
            if (inSource[i] == null) {
                inTarget[i] = null;
            } else if (inTarget[i] == null) {
                inTarget[i] = safeClone1D(inSource[i]);
            } else {
                copyValueOf1D(inSource[i], inTarget[i]);
            }
        }
    }
}
