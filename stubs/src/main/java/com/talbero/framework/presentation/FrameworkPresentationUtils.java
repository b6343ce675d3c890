/*
 * Stand-in for the host framework's FrameworkPresentationUtils (the host can't be had; see README): the
 * current request's user and dictionary, fields of stored entities; messages are shown in the log.
 */
package com.talbero.framework.presentation;

import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.util.message.UserMessage;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanWrapperImpl;

public final class FrameworkPresentationUtils {

    private FrameworkPresentationUtils() {
    }

    public static UserContext getUserContext() {
        return PresentationContextUtils.getRequestContext().getUserContext();
    }

    public static IMetafieldDictionary getIMetafieldDictionary() {
        return PresentationContextUtils.getRequestContext().getIMetafieldDictionary();
    }

    /**
     * @return the field of the stored entity, null when there is no such entity
     */
    public static Object getEntityFieldValue(String inEntityName, Serializable inGkey, MetafieldId inField) {
        Object entity = CrudDelegate.findEntity(inEntityName, inGkey);
        return entity == null ? null : new BeanWrapperImpl(entity).getPropertyValue(inField.getFieldId());
    }

    /**
     * Shows the collected messages at or above the level, under the title.
     */
    public static void displayMessagesIfNeeded(MessageCollector inMessageCollector, MessageLevel inLevel, Object inParent, PropertyKey inTitle) {
        for (UserMessage message : inMessageCollector.getMessages()) {
            if (message.getLevel().compareTo(inLevel) >= 0) {
                LOGGER.info(inTitle + ": " + message);
            }
        }
    }

    private static final Logger LOGGER = Logger.getLogger(FrameworkPresentationUtils.class);
}
