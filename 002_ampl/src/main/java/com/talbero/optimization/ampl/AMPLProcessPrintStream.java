/*
 * Frames each command sent to the process with a length prefix.
 */
package com.talbero.optimization.ampl;

import java.io.OutputStream;
import java.io.PrintStream;

public class AMPLProcessPrintStream extends PrintStream {
    private static final String CRLF = "\r\n";
    private static final String SPACE = " ";

    /**
     * Constructor
     * @param out
     */
    public AMPLProcessPrintStream(OutputStream out) {
		super(out, true);
	}

    /**
     * Write to Stream
     * @param s
     */
    public void writeToStream(String s) {
		// For "solve;" (6 characters) this writes "8 solve;" and then a line separator, flushed at
		// once.
		println(s.length() + CRLF.length() + SPACE + s);
	}
}
