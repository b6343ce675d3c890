/*
 * Stand-in for the host framework's OptionDialog (the host can't be had; see README): asks the user a
 * question; the stand-in has no user to ask: it logs the question and answers with the first button
 * offered (YES of YES_NO).
 */
package com.talbero.framework.presentation.ui.message;

import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaOptionCommand;
import com.talbero.framework.util.internationalization.PropertyKey;

import org.apache.log4j.Logger;

public final class OptionDialog {

    private OptionDialog() {
    }

    public static void showQuestion(PropertyKey inPrompt, PropertyKey inTitle, ButtonTypes inButtons, AbstractCarinaOptionCommand inCommand) {
        ButtonType answer = inButtons.getButtons().get(0);
        LOGGER.info(inTitle + ": " + inPrompt + " " + answer);
        inCommand.execute(answer);
    }

    private static final Logger LOGGER = Logger.getLogger(OptionDialog.class);
}
