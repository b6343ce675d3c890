/*
 * Stand-in for the host framework's extension class provider (the bean "extensionClassProvider";
 * the host can't be had; see README): compiles the extension's Groovy code and makes an instance
 * of its class with the no-argument constructor.
 */
package com.talbero.extension.invocation.dynamiccode.groovy;

import com.talbero.extension.invocation.dynamiccode.IExtension;
import com.talbero.extension.invocation.dynamiccode.IExtensionClassProvider;
import com.talbero.framework.util.BizViolation;

public class GroovyExtensionClassProvider implements IExtensionClassProvider {

    @Override
    public Object getExtensionClassInstance(IExtension inExtension) throws BizViolation {
        Class c = new DefaultGroovyScriptParser().parseGroovy(inExtension.getExtensionName(), inExtension.getContents());
        try {
            return c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw BizViolation.create(DefaultGroovyScriptParser.GROOVY_COMPILATION_FAILED, e, inExtension.getExtensionName(), e.toString());
        }
    }
}
