/*
 * Stand-in for the host framework's IExtensionType (the host can't be had; see README): a kind of
 * extension, known by its type id.
 */
package com.talbero.extension.type;

public interface IExtensionType {

    String getTypeId();
}
