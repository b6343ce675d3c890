/*
 * Stand-in for the host framework's StringArrayFileToClientHandlerImpl (the host can't be had; see README): the lines of a file to send to the client.
 */
package com.talbero.framework.ulc.server.application.controller.listener;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringArrayFileToClientHandlerImpl {

    private final String[] _lines;

    public StringArrayFileToClientHandlerImpl(String... inLines) {
        _lines = inLines.clone();
    }

    public void writeTo(OutputStream inOut) throws IOException {
        for (String line : _lines) {
            inOut.write((line + System.lineSeparator()).getBytes(StandardCharsets.UTF_8));
        }
    }
}
