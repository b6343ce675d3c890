/*
 * Stand-in for the host framework's FileTransferUtil (the host can't be had; see README): stores a file
 * in the client's folder: the folder named by the system property CLIENT_DIR_PROPERTY, else the
 * temporary folder.
 */
package com.talbero.framework.presentation.util.filetransfer;

import com.talbero.framework.ulc.server.application.controller.listener.StringArrayFileToClientHandlerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public final class FileTransferUtil {

    public static final String CLIENT_DIR_PROPERTY = "talbero.client.dir";

    private FileTransferUtil() {
    }

    public static File storeFileToClientDir(StringArrayFileToClientHandlerImpl inHandler, String inFileName, String inDescription) throws IOException {
        File dir = new File(System.getProperty(CLIENT_DIR_PROPERTY, System.getProperty("java.io.tmpdir")));
        dir.mkdirs();
        File file = new File(dir, inFileName);
        try (OutputStream out = new FileOutputStream(file)) {
            inHandler.writeTo(out);
        }
        LOGGER.info(inDescription + " stored to " + file);
        return file;
    }

    private static final Logger LOGGER = Logger.getLogger(FileTransferUtil.class);
}
