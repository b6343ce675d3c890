package com.talbero.optimization.util;

import com.talbero.framework.util.AtomizedEnum;

/**
 * System provided problem type.
 */
public class SystemProblemType extends AtomizedEnum {

    /**
     * Creates a system provided problem type.
     *
     * @param inKey                 the key of the problem type.
     * @param inDescriptionResKey   resource bundle key to provide the description
     * @param inCodeResKey          resource bundle key to provide the code
     * @param inBackgroundColor     background color when displaying the instance in a dataSet
     * @param inForegroundColor     foreground color when displaying the instance in a dataSet text
     * @param inIconIdPath          icon id path (not used)
     * @param inProblemTypeDescription the problem type (default) description
     * @param inProblemTypeSolution the problem type (default) solution class
     * @param inProblemTypeContext the problem type (default) context class
     */

    protected SystemProblemType(String inKey, String inDescriptionResKey, String inCodeResKey, String inBackgroundColor, String inForegroundColor, String inIconIdPath, String inProblemTypeDescription, String inProblemTypeSolution, String inProblemTypeContext) {
        // The display attributes go to AtomizedEnum. The icon path is accepted but not passed on
        // or stored.
        super(inKey, inDescriptionResKey, inCodeResKey, inBackgroundColor, inForegroundColor);
        // The three problem type defaults are set only here and have no setters, so they never
        // change after construction.
        this._description = inProblemTypeDescription;
        this._solution = inProblemTypeSolution;
        this._context = inProblemTypeContext;
    }

    /**
     * Return the unique identifier (key) for this instance.
     *
     * @return the unique identifier (key) for this instance.
     */
    public String getId(){
        // The id is exactly the key given to the constructor.
        return getKey();
    }

    /**
     * The default description.
     *
     * @return the description
     */
    public String getDescription() {
        return _description;
    }

    /**
     * The default solution id of the problem type.
     *
     * @return the solution id
     */
    public String getSolution() {
        return _solution;
    }

    /**
     * The default context class id of the problem type.
     *
     * @return the context class id
     */
    public String getContext() {
        return _context;
    }

    /**
     * problem type description
     */
    private String _description;

    /**
     * default solution class
     */
    private String _solution;

    /**
     * default context class
     */
    private String _context;

}
