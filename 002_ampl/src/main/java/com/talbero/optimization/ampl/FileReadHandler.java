/*
 * Reads a text file line by line for the runner, skipping empty lines.
 */
package com.talbero.optimization.ampl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class FileReadHandler {
	protected BufferedReader _buffer;
	protected FileReader     _fileReader;
	public FileReadHandler(File inFile) throws Exception {
		readFile(inFile);
	}

    /**
     * ReadNextLine method
     * @return
     * @throws Exception
     */
    public String readNextLine() throws Exception {
		String nextLine = _buffer.readLine();
		// A run of empty lines is skipped, so "a", "", "", "b" yields "a" then "b". A line of
		// spaces is not empty. Null means end of file.
		if (nextLine != null && nextLine.isEmpty()) {
			while (nextLine != null && nextLine.isEmpty()) 
				nextLine = _buffer.readLine();
			return nextLine;
		} else 
			return nextLine;
	}
	
	public void close() {
		// Each close is tried separately, so a failure on the first still attempts the second.
		try { _buffer.close();     } catch (Exception exc) {}
		try { _fileReader.close(); } catch (Exception exc) {}
	}
	
	protected void readFile(File inFile) throws Exception {
		_fileReader = new FileReader(inFile);
		_buffer     = new BufferedReader(_fileReader);
	}
}
