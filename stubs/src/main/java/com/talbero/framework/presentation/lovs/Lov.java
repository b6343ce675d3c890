/*
 * Stand-in for the host framework's Lov (the host can't be had; see README): a list of values a field offers.
 */
package com.talbero.framework.presentation.lovs;

import java.util.List;

public interface Lov {

    List<LovValue> getLovValues();
}
