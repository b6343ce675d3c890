package com.talbero.optimization.business.api;

/**
 * The synchronization work is done in postInitialize. This type only exposes the bean name.
 */
public interface IProblemTypeSetManager {

	// Name of bean by which service is registered in Spring configurations
    public static final String BEAN_ID = "problemTypeSetManager";

}
