/*
 * Stand-in for the host framework's LovValue (the host can't be had; see README): one entry of a list of values.
 */
package com.talbero.framework.presentation.lovs;

import java.io.Serializable;

public interface LovValue {

    Object getLabel();

    Serializable getValue();
}
