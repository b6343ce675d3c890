/*
 * Stand-in for the host framework's IPresentationHelper (the host can't be had; see README): what screens ask of
 * the host (the bean "presentationHelper").
 */
package com.talbero.framework.presentation;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.io.Serializable;

public interface IPresentationHelper {

    Object getEntityFieldValue(String inEntityName, Serializable inGkey, MetafieldId inField);

    void setStatusBarMessage(PropertyKey inMessage);
}
