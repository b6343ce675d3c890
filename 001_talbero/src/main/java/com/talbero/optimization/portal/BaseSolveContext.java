package com.talbero.optimization.portal;

import com.talbero.optimization.portal.api.IXmlDeserializable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Default solve context that maps the key/value entries of an Element object
 * to the context map
 *
 * 
 */
public class BaseSolveContext extends AbstractSolveContext implements IXmlDeserializable, Serializable {

    /**
     * Fixed so serialized contexts stay compatible across builds. Every value stored in the map
     * must also be serializable for the context to serialize.
     */
    private static final long serialVersionUID = 2703886411964889730L;

    /**
     * Parse the xml Element for entries to load into the Context
     *
     * @param inContextElement The Element object containing entries to load
     */
    @Override
    public void parseXML(@NotNull Element inContextElement) {
        // Only direct children named "entry" are read. Other elements and non-Element content are
        // skipped.
        for (Object entryElementObject : inContextElement.getChildren("entry")) {
            if (entryElementObject instanceof Element) {
                Element entryElement = (Element) entryElementObject;

                // An entry missing either attribute is skipped silently, so XML never stores a
                // null value. A repeated key overwrites the earlier entry.
                if (entryElement.getAttribute("key") != null &&
                        entryElement.getAttribute("value") != null) {

                    String key = entryElement.getAttribute("key").getValue();
                    Object value = entryElement.getAttribute("value").getValue();

                    setProperty(key, value);
                }
            }
        }
    }

    @Override
    @Nullable
    public Object getProperty(@NotNull String inKey) {
        return _contextMap.get(inKey);
    }

    /**
     * Sets a single key/value pair to the underlying properties map
     *
     * @param inKey the key
     * @param inValue the value
     */
    public void setProperty(@NotNull String inKey, @Nullable Object inValue) {
        _contextMap.put(inKey, inValue);
    }

    /**
     * Adds all entries of a given map to the properties
     *
     * @param inProperties the map of properties to set (keys/values)
     */
    public void setProperties(@NotNull Map<String, Object> inProperties) {
        _contextMap.putAll(inProperties);
    }

    /**
     * HashMap allows null values, so getProperty returns null both for an absent key and for a key
     * set to null.
     */
    private Map<String, Object> _contextMap = new HashMap<String, Object>();

    //
    // Pre-defined Fields
    //

    public static final String ENTITY_NAME = "EntityName";
    public static final String ENTITY_GKEY = "EntityGkey";
    public static final String PROBLEM_SOLUTION_GKEY = "ProblemSolutionGkey";
}
