/*
 * Stand-in for the host framework's extension class provider (the bean "extensionClassProvider";
 * the host can't be had; see README): compiles the extension's Groovy code once per name and code,
 * and makes a new instance of its class with the no-argument constructor on each call.
 */
package com.talbero.extension.invocation.dynamiccode.groovy;

import com.talbero.extension.invocation.dynamiccode.IExtension;
import com.talbero.extension.invocation.dynamiccode.IExtensionClassProvider;
import com.talbero.framework.util.BizViolation;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GroovyExtensionClassProvider implements IExtensionClassProvider {

    private final Map<String, Class> _classes = new ConcurrentHashMap<>();

    @Override
    public Object getExtensionClassInstance(IExtension inExtension) throws BizViolation {
        String key = inExtension.getExtensionName() + "\n" + new String(inExtension.getContents(), StandardCharsets.UTF_8);
        Class c = _classes.get(key);
        if (c == null) {
            c = new DefaultGroovyScriptParser().parseGroovy(inExtension.getExtensionName(), inExtension.getContents());
            _classes.put(key, c);
        }
        try {
            return c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw BizViolation.create(DefaultGroovyScriptParser.GROOVY_COMPILATION_FAILED, e, inExtension.getExtensionName(), e.toString());
        }
    }
}
