package com.talbero.optimization.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * This is  a wrapper Java inputStream which supports the clearReference method.
 */
public class MemoryAwareInputStream extends InputStream {


    /**
     * Constructor which wraps the inputStream
     * @param inBacking wrapped inputStream
     */
    public MemoryAwareInputStream(InputStream inBacking) {
        _backing = inBacking;
    }

    /**
     * Clears the internal reference to the inputStream
     */
    public void clearReference() {
        // After this, every method except close throws NullPointerException, and close does
        // nothing.
        _backing = null;
    }


    public int read() throws IOException {
        return _backing.read();
    }


    public int read(byte[] inBytes) throws IOException {
        return _backing.read(inBytes);
    }


    public int read(byte[] inBytes, int inOffset, int inLength) throws IOException {
        return _backing.read(inBytes, inOffset, inLength);
    }


    public long skip(long inSkip) throws IOException {
        return _backing.skip(inSkip);
    }


    public int available() throws IOException {
        return _backing.available();
    }


    public void close() throws IOException {
        // The null check lets close run twice, or after clearReference, without failing. If the
        // backing close throws, the reference is kept.
        if (_backing!=null) {
            _backing.close();
            clearReference();
        }
    }


    public synchronized void mark(int inReadLimit) {
        _backing.mark(inReadLimit);
    }


    public synchronized void reset() throws IOException {
        _backing.reset();
    }


    public boolean markSupported() {
        return _backing.markSupported();
    }

    /**
     * this is a wrapped inputStream
     */
    private InputStream _backing;
}
