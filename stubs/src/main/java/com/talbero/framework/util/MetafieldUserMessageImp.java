/*
 * Stand-in for the host framework's MetafieldUserMessageImp (the host can't be had; see README):
 * an error message about one field.
 */
package com.talbero.framework.util;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.util.message.UserMessage;

public class MetafieldUserMessageImp extends UserMessage {

    private final MetafieldId _fieldId;

    public MetafieldUserMessageImp(PropertyKey inKey, MetafieldId inFieldId, Object[] inParms) {
        super(MessageLevel.SEVERE, inKey, inParms);
        _fieldId = inFieldId;
    }

    public MetafieldId getFieldId() {
        return _fieldId;
    }
}
