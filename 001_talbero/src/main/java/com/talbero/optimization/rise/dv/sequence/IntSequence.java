package com.talbero.optimization.rise.dv.sequence;

/**
 * A sequence of distinct ints drawn from 0..n-1; the elements not in the sequence are absent.
 */
public interface IntSequence {
    int[] getSequence();

    boolean[] getAbsent();

    int getLength();

    int getAbsentCount();

    boolean isAbsent(int inElem);

    /**
     * Position of the element in the sequence.
     */
    int indexOf(int inElem);

    /**
     * Removes the element at the position and returns it.
     */
    int remove(int inIndex);

    void insert(int inPos, int inElement);

    void swap(int inIndexOne, int inIndexTwo);

    void shift(int inFromIndex, int inToIndex);

    int elemAt(int inIndex);

    int elemLeft(int inIndex);

    int elemRight(int inIndex);

    void add(int inElem);

    int lastElem();

    void clear();
}
