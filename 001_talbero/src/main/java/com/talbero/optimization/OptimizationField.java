package com.talbero.optimization;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * Fields of the optimization entities, by their property names.
 */
public interface OptimizationField {
    public static final MetafieldId PROBTYPE_ID = MetafieldIdFactory.valueOf("probtypeId");
}
