/*
 * Test base that raises the rise and riseexamples loggers to DEBUG before each test, records each
 * touched logger's level from before the test, and after each test shuts down every registered
 * RiseTestShell and restores those levels.
 */
package com.talbero.optimization.rise;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Before;

public class BaseRiseTest {
    protected final static String TSP_SINGLE_VALUE_OBJECTIVE = "minimize route length"; // name of single valued objective function
    protected final static String TSP_TWO_VALUE_OBJECTIVE = "minimize route length 2"; // name of two valued objective function

    /**
     * Maps each changed logger to its level from before the test; a null level is restored as
     * null.
     */
    protected final Map<Logger, Level> _modifiedLoggers = new HashMap<>();

    @Before
    public void defaultLoggerLevels(){
        setDebug("com.talbero.optimization.rise");
        setDebug("com.talbero.optimization.riseexamples");
    }

    protected void setLevel(Logger inLogger, Level inLevel){
        Level previousLevel = inLogger.getLevel();
        inLogger.setLevel(inLevel);
        // Only the first change is recorded, so a second setLevel on the same logger still
        // restores the original level.
        if(!_modifiedLoggers.containsKey(inLogger)){
            _modifiedLoggers.put(inLogger, previousLevel);
        }
    }
    protected void setDebug(String inCategory){
        setLevel(Logger.getLogger(inCategory), Level.DEBUG);
    }

    @After
    public void ensureShutdown() throws Throwable {
        RiseTestShell.ensureShutdown();
    }

    @After
    public void restoreLogLevels(){
        for(Map.Entry<Logger,Level> e : _modifiedLoggers.entrySet()){
            e.getKey().setLevel(e.getValue());
        }
        _modifiedLoggers.clear();
    }
}
