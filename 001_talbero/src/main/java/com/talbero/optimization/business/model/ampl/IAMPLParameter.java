package com.talbero.optimization.business.model.ampl;

import java.util.Iterator;
import java.util.List;

/**
 * IAMPLParameter is an interface that defines the minimum requirements for the representation of an AMPL Parameter within an Optimization Model.
 * An AMPL Parameter is a list of "Keys/Value" pairs used as input to the Optimization Engine.
 *
 */
public interface IAMPLParameter {

    /**
     * Returns the Parameter's name as defined in the AMPL DAT File/Translator Configuration.
     *
     * @return Parameter Name
     */
    public String getName();

    /**
     * Returns an Iterator of all the entries (key/value pairs) for this AMPL Parameter
     *
     * @return Iterator of Parameter Entries
     */
    public Iterator getEntries();

    /**
     * Returns the Parameter's Keys as an List of Strings
     *
     * @param inKey - unique AMPL Key value identifier
     * @return List of Keys
     */
    public List<String> getKeys(Object inKey);

    /**
     * Returns the value of this Parameter for the given key.
     *
     * @param inKey - unique AMPL Key value identifier
     * @return Value for the key
     */
    public String getValue(Object inKey);

    /**
     * Returns Parameter's Single Value.
     * In the case that the parameter only has a single key/value pair the value will be returned.
     *
     * @return String value of Parameter
     */
    public String getSingleValue();

    /**
     * Returns whether or not this Parameter is of Single Value Type meaning this parameter only has one key/value pair.
     *
     * @return boolean
     */
    public boolean isSingleValue();

    /**
     * Returns whether or not this Parameter is using a Default value
     *
     * @return boolean
     */
    public boolean isDefault();
}
