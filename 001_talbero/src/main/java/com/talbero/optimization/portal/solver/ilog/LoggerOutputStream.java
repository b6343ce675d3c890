/*
 * Adapts a log4j Logger to an OutputStream. Bytes are buffered until a newline, and each completed
 * line is then logged through LogUtils.forceLogAtDebug.
 */
package com.talbero.optimization.portal.solver.ilog;

import com.talbero.framework.util.LogUtils;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public class LoggerOutputStream extends OutputStream {
    public LoggerOutputStream(Logger inLogger) {
        super();
        _logger = inLogger;
        _stringBuilder = new StringBuilder();
    }

    public void write(int inByte) throws IOException {
        // Each byte becomes one char, and the newline itself never enters the logged text.
        char c = (char)inByte;
        if (c == '\n') {
            LogUtils.forceLogAtDebug(_logger, _stringBuilder.toString());
            _stringBuilder.setLength(0);
        }
        else {
            _stringBuilder.append(c);
        }
    }

    public void close() throws IOException {
        flush();
    }

    public void flush() throws IOException {
        // An empty buffer logs nothing; a partial line is pushed out by writing a newline.
        if (_stringBuilder.length() > 0) {
            write('\n');
        }
    }

    private Logger _logger;
    private StringBuilder _stringBuilder;
}
