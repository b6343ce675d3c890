package com.talbero.optimization.business.atoms;

import com.talbero.optimization.util.SystemProblemType;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each value also carries the problem type description, solution class and context class that are
 * synchronized into the ProblemType table at startup.
 */
public class OptProblemTypeEnum extends SystemProblemType {

    /**
     * Construct & return an instance, given the enum string value.
     * @param inName  enum string value
     * @return instance of enum if found, else null.
     */
    static public OptProblemTypeEnum getEnum(String inName){
        return (OptProblemTypeEnum) getEnum(OptProblemTypeEnum.class, inName);
    }

    /**
     * Get all the enum values of this type.
     * @return Map
     */
    static public Map getEnumMap(){
        return getEnumMap(OptProblemTypeEnum.class);
    }

    /**
     * Get all the enum values of this type
     * @return List The Java data list of its type
     */
    static public List getEnumList(){
        return getEnumList(OptProblemTypeEnum.class);
    }

    /**
     * Get all the enum values of this type
     * @return Collection
     */
    static public Collection getList() {
        // This returns the same list as getEnumList, exposed as a Collection.
        return getEnumList(OptProblemTypeEnum.class);
    }

    /**
     * Get all the enum values of this type
     * @return Iterator
     */
    static public Iterator iterator() {
        return iterator(OptProblemTypeEnum.class);
    }

    // -------------- Enum values ---------------------------

    // Values here are defined by resource bundle keys, and correspond to values in each of message.properties, etc.
    public static final OptProblemTypeEnum SYSTEM_SAMPLE = new OptProblemTypeEnum("SYSTEM_SAMPLE", "atom.OptProblemTypeEnum.SYSTEM_SAMPLE.description", "atom.OptProblemTypeEnum.SYSTEM_SAMPLE.code", "", "", "", "Sample Scheduler", "com.talbero.optimization.portal.solver.events.DefaultSolveCompletionEvent","com.talbero.optimization.portal.BaseSolveContext");



    // -------------- Constructor ---------------------------

    /**
     * Constructor
     * @param inKey         string value representing the enum, i.e., enum value
     * @param inDescriptionResKey  resource bundle key for the description, size, multiplier, etc.
     * @param inCodeResKey  resource bundle key for the code, i.e., short name, size, multiplier, etc.
     */
    protected OptProblemTypeEnum(String inKey, String inDescriptionResKey, String inCodeResKey, String inBackgroundColor, String inForegroundColor, String inIconIdPath, String inProblemTypeDescription, String inProblemTypeSolution, String inProblemTypeContext){
        // Argument order is key, description and code resource keys, background colour, foreground
        // colour, icon path, then problem type description, solution class name and context class
        // name. SYSTEM_SAMPLE leaves the colours and icon empty.
        super(inKey, inDescriptionResKey, inCodeResKey, inBackgroundColor, inForegroundColor, inIconIdPath, inProblemTypeDescription, inProblemTypeSolution, inProblemTypeContext);
    }

    // -------------- Abstract methods override ---------------------------

    /**
     * Get the class name of the user type object used for persisting enums.
     * @return String
     */
    public String getMappingClassName(){
        // Persistence goes through this user type, so renaming either class means changing this
        // string.
        return "com.talbero.optimization.persistence.atoms.UserTypeOptProblemTypeEnum";
    }    


}
