package com.talbero.optimization.ampl;

/**
 * The interpreter calls these callbacks, often from the response reader thread rather than the
 * caller's.
 */
public interface AMPLResponder {
    /**
     * exit method
     */
    public void exit();

    /**
     * display method
     * @param message
     */
    public void display(String message);

    /**
     * Process errored method
     */
    public void processErrored();

}
