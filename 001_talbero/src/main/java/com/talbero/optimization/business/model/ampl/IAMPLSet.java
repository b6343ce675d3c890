package com.talbero.optimization.business.model.ampl;

import java.util.Iterator;

/**
 * IAMPLSet is an interface that defines the minimum requirements for the representation of an AMPL Set within an Optimization Model.
 * An AMPL Set is a list of "Keys" used as input to the Optimization Engine.
 *
 * Example ( Vessel Stop Indices ): N : {1, 2, 3.}
 *
 *
 */
public interface IAMPLSet {
    /**
     * Returns the Set's name as defined in the AMPL DAT File/Translator Configuration.
     *
     * @return Set Name
     */
    public String getName();

    /**
     * Returns the Set's values as an Iterator of Strings
     *
     * @return Iterator of Values
     */
    public Iterator<String> getValues();
}
