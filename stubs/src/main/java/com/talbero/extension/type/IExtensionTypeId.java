/*
 * Stand-in for the host framework's IExtensionTypeId (the host can't be had; see README): names a
 * kind of extension.
 */
package com.talbero.extension.type;

public interface IExtensionTypeId {

    String getTypeId();
}
