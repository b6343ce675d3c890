/*
 * Completion event that records which Groovy scripts ran. Scripts add a key with
 * addGroovyExecuted, and tests query it with groovyExecuted.
 */
package com.talbero.optimization.portal.solver.statushandler;

import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SolveStatusHandlerCompletionEvent implements ISolveCompletionEvent {

    public static final String STRATEGY_EXECUTED = "STRATEGY_EXECUTED";
    public static final String STATUS_HANDLER_EXECUTED = "STATUS_HANDLER_EXECUTED";

    public boolean groovyExecuted(@NotNull String inGroovyKey) {
        return _groovyExecuted.contains(inGroovyKey);
    }

    public void addGroovyExecuted(@NotNull String inGroovyKey) {
        _groovyExecuted.add(inGroovyKey);
    }

    /**
     * A list, so adding a key twice keeps both entries. Contains still answers true either way.
     */
    private List<String> _groovyExecuted = new ArrayList<String>();

}
