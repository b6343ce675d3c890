/*
 * Feeds a command file to the external process one line at a time. As the responder it logs each
 * message. The reader thread sets its exit and error flags, which stop the loop and make
 * processBatchFile throw once the loop ends.
 */
package com.talbero.optimization.ampl;

import java.io.File;

import org.apache.log4j.Logger;

public class AMPLProcessRunner implements AMPLResponder {
    private AMPLConfigContext    _context;
    public AMPLProcessRunner(AMPLConfigContext inContext) {
        this._context = inContext;
    }
    
    public void processBatchFile() throws Exception {
        FileReadHandler fileHandler = null;
        AMPLProcessManager processManager = null;
        try {
            fileHandler = new FileReadHandler(new File(_context.getBatchFile()));
            processManager = new AMPLProcessManager(_context, this);
            String nextLine = "";
            // Spins without sleeping while no prompt has arrived since the last write.
            while(! _exit) {
                if (processManager.readingFromProcess())
                    continue;
                if (_exit)
                    break;
                nextLine = fileHandler.readNextLine();
                // The end of the file ends the run, even if the process has not asked to exit.
                if (nextLine == null)
                    break;
                processManager.writeToProcess(nextLine);
                // Writing clears the prompt flag, so the next line waits for this one's prompt.
                try { Thread.sleep(500); } catch (InterruptedException iExc) {}
            }
            // Thrown only after the loop ends. The finally block still closes the file and the
            // process streams.
            if (_processErrored) throw new Exception("AMPL Errors occurred! Check log.");
        } finally {
            if (fileHandler != null) fileHandler.close();
            if (processManager != null) processManager.close();
        }
    }
    
    
    /**
     * Volatile because the reader thread sets these flags while the loop reads them.
     */
    private volatile boolean _exit = false;
    private volatile boolean _processErrored = false;
    @Override
    public void exit() {
        _exit = true;
    }
        
    @Override
    public void display(String message) {
        LOGGER.info(message);
    }

    private static Logger LOGGER = Logger.getLogger(AMPLProcessRunner.class);

	@Override
	public void processErrored() {
		_processErrored = true;
	}
}
