/*
 * Stand-in for the host framework's IFeatureId (the host can't be had; see README): a licensed
 * feature.
 */
package com.talbero.security.license.feature;

public interface IFeatureId {
}
