/*
 * Stand-in for the host framework's IExtension (the host can't be had; see README): a piece of
 * extension code, named, with its source, that can be switched off.
 */
package com.talbero.extension.invocation.dynamiccode;

public interface IExtension {

    String getExtensionName();

    byte[] getContents();

    Long getUniqueKey();

    boolean isEnabled();
}
