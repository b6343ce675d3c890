/*
 * Declares the optimization licensing feature identifier as a shared constant from
 * FeatureIdFactory.
 */
package com.talbero.optimization.security;

import com.talbero.security.license.feature.FeatureIdFactory;
import com.talbero.security.license.feature.IFeatureId;

public class OptimizationFeatures {
	
	
	public static final IFeatureId OPTIMIZATION = FeatureIdFactory.valueOf("OPTIMIZATION");

	
}
