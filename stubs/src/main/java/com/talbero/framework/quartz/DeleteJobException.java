/*
 * Stand-in for the host framework's DeleteJobException (the host can't be had; see README): a
 * scheduled job could not be deleted.
 */
package com.talbero.framework.quartz;

public class DeleteJobException extends Exception {

    public DeleteJobException(String inMessage, Throwable inCause) {
        super(inMessage, inCause);
    }
}
