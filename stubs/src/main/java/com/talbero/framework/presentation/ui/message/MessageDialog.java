/*
 * Stand-in for the host framework's MessageDialog (the host can't be had; see README): shows the
 * collected messages; the stand-in's screen is the log.
 */
package com.talbero.framework.presentation.ui.message;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageCollector;

import org.apache.log4j.Logger;

public final class MessageDialog {

    private MessageDialog() {
    }

    public static void showMessageDialog(MessageCollector inMessages, PropertyKey inMessage, PropertyKey inTitle) {
        LOGGER.error(inTitle + ": " + inMessage + " " + inMessages);
    }

    private static final Logger LOGGER = Logger.getLogger(MessageDialog.class);
}
