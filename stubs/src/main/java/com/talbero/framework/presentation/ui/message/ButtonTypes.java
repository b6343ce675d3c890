/*
 * Stand-in for the host framework's ButtonTypes (the host can't be had; see README): the buttons a question
 * dialog offers.
 */
package com.talbero.framework.presentation.ui.message;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ButtonTypes {

    public static final ButtonTypes YES_NO = new ButtonTypes(ButtonType.YES, ButtonType.NO);

    private final List<ButtonType> _buttons;

    private ButtonTypes(ButtonType... inButtons) {
        _buttons = Collections.unmodifiableList(Arrays.asList(inButtons));
    }

    public List<ButtonType> getButtons() {
        return _buttons;
    }
}
