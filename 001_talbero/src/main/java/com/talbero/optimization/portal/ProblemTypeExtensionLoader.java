/*
 * Holds a map from string keys to lists of strings, set and read through a plain getter and
 * setter; the setter keeps the given reference as is, so whoever passed the map shares it with
 * this holder.
 */
package com.talbero.optimization.portal;

import java.util.List;
import java.util.Map;

public class ProblemTypeExtensionLoader {

	private Map<String, List<String>> _extensionProblemTypeMap;


	/**
	 * @return the _extensionProblemTypeMap
	 */
	public Map<String, List<String>> getExtensionProblemTypeMap() {
		return _extensionProblemTypeMap;
	}

	/**
	 * @param inExtensionProblemTypeMap the _extensionProblemTypeMap to set
	 */
	public void setExtensionProblemTypeMap(Map<String, List<String>> inExtensionProblemTypeMap) {
		_extensionProblemTypeMap = inExtensionProblemTypeMap;
	}
}
