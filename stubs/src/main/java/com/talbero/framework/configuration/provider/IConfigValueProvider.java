/*
 * Stand-in for the host framework's IConfigValueProvider (the host can't be had; see README): a
 * source of setting values.
 */
package com.talbero.framework.configuration.provider;

public interface IConfigValueProvider {
}
