/*
 * Stand-in for the host framework's GroovyHelper test helper (the host can't be had; see README):
 * an EasyMock partial mock of the class a Groovy file defines, with the named methods mocked and
 * the others real.
 */
package com.talbero.framework.util;

import com.talbero.extension.invocation.dynamiccode.groovy.DefaultGroovyScriptParser;
import com.talbero.framework.util.io.ResourceUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.easymock.EasyMock;
import org.easymock.IExpectationSetters;
import org.easymock.IMockBuilder;
import org.springframework.core.io.Resource;

public final class GroovyHelper {

    private static final Map<String, Class> CLASSES = new HashMap<>();

    private final Object _mock;

    private GroovyHelper(Object inMock) {
        _mock = inMock;
    }

    public static GroovyHelper create(String inPath, String[] inMockedMethods) {
        try {
            Class c = classForPath(inPath);
            IMockBuilder<?> builder = EasyMock.partialMockBuilder(c);
            for (String name : inMockedMethods) {
                Arrays.stream(c.getMethods()).filter(m -> m.getName().equals(name) && !m.isBridge() && !m.isSynthetic())
                    .forEach(builder::addMockedMethod);
            }
            return new GroovyHelper(builder.createMock());
        } catch (Exception e) {
            throw BizFailure.wrap(e);
        }
    }

    /**
     * Each file is compiled once: the mock classes made for a class are reused by name, so a
     * second class of the same name would not be mocked.
     */
    private static synchronized Class classForPath(String inPath) throws Exception {
        Class c = CLASSES.get(inPath);
        if (c == null) {
            Resource resource = ResourceUtils.loadResource(inPath);
            if (resource == null) {
                throw new FileNotFoundException("Resource not found at " + inPath);
            }
            try (InputStream is = resource.getInputStream()) {
                c = new DefaultGroovyScriptParser().parseGroovy(resource.getFilename(), is.readAllBytes());
            }
            CLASSES.put(inPath, c);
        }
        return c;
    }

    /**
     * Records a call of the named method with the given arguments (or EasyMock matchers, made just
     * before this call) and returns its expectation.
     */
    public IExpectationSetters<Object> expect(String inMethod, Object... inArgs) {
        // a lone matcher argument (null) arrives as a null array
        Object[] args = inArgs == null ? new Object[]{null} : inArgs;
        Method method = Arrays.stream(_mock.getClass().getMethods())
            .filter(m -> m.getName().equals(inMethod) && m.getParameterCount() == args.length && !m.isBridge())
            .findFirst().orElseThrow(() -> new IllegalArgumentException("no method " + inMethod + "/" + args.length));
        try {
            method.invoke(_mock, args);
        } catch (ReflectiveOperationException e) {
            throw BizFailure.wrap(e);
        }
        return EasyMock.expectLastCall();
    }

    public void replay() {
        EasyMock.replay(_mock);
    }

    public void verify() {
        EasyMock.verify(_mock);
    }

    public Object as(Class inClass) {
        return inClass.cast(_mock);
    }
}
