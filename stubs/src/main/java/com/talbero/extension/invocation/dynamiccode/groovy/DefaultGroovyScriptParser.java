/*
 * Stand-in for the host framework's DefaultGroovyScriptParser (the host can't be had; see
 * README): compiles Groovy source with Groovy 3 into a class of its own class loader, whose
 * parent is the thread's context class loader.
 */
package com.talbero.extension.invocation.dynamiccode.groovy;

import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

import groovy.lang.GroovyClassLoader;

import java.nio.charset.StandardCharsets;

import org.codehaus.groovy.control.CompilationFailedException;

public class DefaultGroovyScriptParser {

    static final PropertyKey GROOVY_COMPILATION_FAILED = PropertyKeyFactory.valueOf("GROOVY_COMPILATION_FAILED");

    /**
     * @param inName the file name the source is compiled under
     * @return the class the source defines (the first, when it defines several)
     */
    public Class parseGroovy(String inName, byte[] inContents) throws BizViolation {
        GroovyClassLoader loader = new GroovyClassLoader(Thread.currentThread().getContextClassLoader());
        try {
            return loader.parseClass(new String(inContents, StandardCharsets.UTF_8), inName);
        } catch (CompilationFailedException e) {
            throw BizViolation.create(GROOVY_COMPILATION_FAILED, e, inName, e.getMessage());
        }
    }
}
