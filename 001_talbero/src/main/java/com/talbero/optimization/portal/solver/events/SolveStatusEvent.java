/*
 * Carries the outcome of a solve: a status code, optional messages and, for a successful solve,
 * the completion event. isSuccess and isFailure compare the stored status code by equality, so a
 * code that is neither makes both return false. The runtime is not a constructor argument; it is
 * set afterwards through setRuntimeMillis.
 */
package com.talbero.optimization.portal.solver.events;

import com.talbero.framework.util.message.MessageCollector;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SolveStatusEvent implements ISolveStatusEvent {

    private MessageCollector _messages;
    private SolveStatusCode _solveStatusCode;
    private ISolveCompletionEvent _completionEvent;
    private long _runtimeMillis;


    /**
     * Leaves the completion event null, so getCompletionEvent returns null for events built this
     * way whatever the status.
     */
    public SolveStatusEvent(@Nullable MessageCollector inMessages,@NotNull SolveStatusCode inSolveStatusCode) {
        _messages = inMessages;
        _solveStatusCode = inSolveStatusCode;

    }
    public SolveStatusEvent(@Nullable MessageCollector inMessages,@NotNull SolveStatusCode inSolveStatusCode, @Nullable ISolveCompletionEvent inEvent) {
        _messages = inMessages;
        _solveStatusCode = inSolveStatusCode;
        // the completion event is only kept for a successful solve
        if (ISolveStatusEvent.SolveStatusCode.SUCCESS.equals(_solveStatusCode)) {
            _completionEvent = inEvent;
        }
    }


    @Override
    public MessageCollector getMessages() {
        return _messages;
    }

    @Override
    public SolveStatusCode getSolveStatusCode() {
        return _solveStatusCode;
    }

    @Override
    public ISolveCompletionEvent getCompletionEvent() {
        return _completionEvent;
    }

    @Override
    public boolean isFailure() {
        // Constant-first equals means a null status code yields false here instead of throwing;
        // isSuccess works the same way.
        return ISolveStatusEvent.SolveStatusCode.FAILURE.equals(_solveStatusCode);
    }

    @Override
    public boolean isSuccess() {
        return ISolveStatusEvent.SolveStatusCode.SUCCESS.equals(_solveStatusCode);
    }

    @Override
    public void setRuntimeMillis(long inRuntimeMillis) {
        _runtimeMillis = inRuntimeMillis;
    }


}
