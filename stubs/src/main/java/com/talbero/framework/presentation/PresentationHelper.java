/*
 * Stand-in for the host framework's PresentationHelper (the host can't be had; see README): reads stored
 * fields; the status bar is the log.
 */
package com.talbero.framework.presentation;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class PresentationHelper implements IPresentationHelper {

    @Override
    public Object getEntityFieldValue(String inEntityName, Serializable inGkey, MetafieldId inField) {
        return FrameworkPresentationUtils.getEntityFieldValue(inEntityName, inGkey, inField);
    }

    @Override
    public void setStatusBarMessage(PropertyKey inMessage) {
        LOGGER.info("status bar: " + inMessage);
    }

    private static final Logger LOGGER = Logger.getLogger(PresentationHelper.class);
}
