/*
 * Starts the external program and exchanges text with it. Commands go to its standard input
 * through the print stream, while a background thread reads its output line by line and passes
 * each line to the interpreter. The reader's prompted flag is the handshake: writing a command
 * clears it, and a line the interpreter reports as a prompt sets it. Callers poll
 * readingFromProcess until it returns false before writing again, and call close when done.
 */
package com.talbero.optimization.ampl;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class AMPLProcessManager {

    private Process _process;
    private AMPLConfigContext _context;
    private AMPLInterpreter _interpreter;
    private AMPLProcessPrintStream _stream;
    private AMPLProcessResponseReader _responseReader;

    public AMPLProcessManager(AMPLConfigContext context, AMPLResponder responder) throws Exception {
        this._context = context;
        _interpreter = new AMPLInterpreter(responder);
        // The command is path, a slash, then exe. For example, path "/opt/x" and exe "run" give
        // "/opt/x/run".
        ProcessBuilder builder = new ProcessBuilder(_context.getPath() + "/" + _context.getExe(), _context.getParameters());
        builder.directory(new File(_context.getPath()));
        _process = builder.start();
        _stream = new AMPLProcessPrintStream(_process.getOutputStream());
        _responseReader = new AMPLProcessResponseReader();
        // The reader runs on its own thread so that a blocking readLine never holds up the caller.
        new Thread(_responseReader).start();
    }

    public void writeToProcess(String command) throws Exception {
        // The command is echoed through the interpreter so it is displayed. A command containing
        // "exit", "prompt" or "error" also triggers those reactions.
        _interpreter.interpret("AMPLProcessManager: command=" + command);
        // Cleared before writing so that a prompt left over from the previous command is not taken
        // as this one's answer.
        _responseReader._prompted = false;
        _stream.writeToStream(command);
    }

    public boolean readingFromProcess() throws Exception {
        if (_responseReader.hasPrompted()) return false;
        return true;
    }

    public void close() {
        try {
            _stream.close();
        } catch (Exception exc) {
        }
        // The loop checks the flag only between lines, so a reader blocked in readLine stops after
        // the next line or at the end of the stream.
        _responseReader.stopIt();
    }

    public class AMPLProcessResponseReader implements Runnable {
        private volatile boolean _keepRunning = true;

        /**
         * Volatile because the reader thread sets it and the caller's thread reads it.
         */
        private volatile boolean _prompted = false;

        public void stopIt() {
            _keepRunning = false;
        }

        public boolean hasPrompted() {
            return _prompted;
        }

        @Override
        public void run() {
            InputStreamReader tempReader = new InputStreamReader(new BufferedInputStream(_process.getInputStream()));
            BufferedReader reader = new BufferedReader(tempReader);

            try {
                while (_keepRunning) {
                    String line = null;
                    try {
                        line = reader.readLine();
                    } catch (IOException ioExc) {
                        _interpreter.interpret("AMPLProcessResponseReader IOExc:" + ioExc.toString());
                    }
                    // Null means the end of the stream, or a read that failed and was already
                    // reported.
                    if (line == null)
                        break;
                    // Overwritten for each line, so a later non-prompt line resets it to false.
                    _prompted = _interpreter.interpret(line);
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException iExc) {
                    }

                }
            } finally {
                try {
                    reader.close();
                } catch (Exception exc) {
                }
                try {
                    tempReader.close();
                } catch (Exception exc) {
                }
            }
        }
    }
}
