package com.talbero.optimization.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This is  a wrapper Java outputStream which supports the clearReference method.
 */
public class MemoryAwareOutputStream extends OutputStream {

    /**
     * Constructor which initializes with the backing outputStream.
     * @param inBacking the backing outputStream
     */
    public MemoryAwareOutputStream(OutputStream inBacking) {
        _backing = inBacking;
    }

    /**
     * clear reference to the backing outputStream
     */
    public void clearReference() {
        // After this, write and flush throw NullPointerException, and close does nothing, so the
        // backing stream is left open.
        _backing = null;
    }


    public void write(int inByte) throws IOException {
        _backing.write(inByte);
    }


    public void write(byte[] inByte) throws IOException {
        _backing.write(inByte);
    }


    public void write(byte[] inBytes, int inOffset, int inLength) throws IOException {
        _backing.write(inBytes, inOffset, inLength);
    }


    public void flush() throws IOException {
        _backing.flush();
    }


    public void close() throws IOException {
        // The guard makes a repeated close a no-op. The reference is dropped only after the
        // backing close returns normally.
        if (_backing!=null) {
            _backing.close();
            clearReference();
        }
    }

    /**
     * this is a wrapped outputStream
     */
    private OutputStream _backing;
}
