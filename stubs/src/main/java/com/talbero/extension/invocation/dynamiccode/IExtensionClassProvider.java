/*
 * Stand-in for the host framework's IExtensionClassProvider (the host can't be had; see README):
 * the bean "extensionClassProvider" makes instances of extension code.
 */
package com.talbero.extension.invocation.dynamiccode;

import com.talbero.framework.util.BizViolation;

public interface IExtensionClassProvider {

    Object getExtensionClassInstance(IExtension inExtension) throws BizViolation;
}
