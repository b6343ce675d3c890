/*
 * Stand-in for the host framework's ListUtils (the host can't be had; see README).
 */
package com.talbero.framework.util.struct;

import java.util.ArrayList;
import java.util.List;

public final class ListUtils {

    private ListUtils() {
    }

    /**
     * True when both lists hold the same elements as often, in any order; two nulls are the same,
     * a null and a list are not.
     */
    public static boolean doListsContainSameElements(List inFirst, List inSecond) {
        if (inFirst == null || inSecond == null) {
            return inFirst == inSecond;
        }
        List rest = new ArrayList(inSecond);
        for (Object element : inFirst) {
            if (!rest.remove(element)) {
                return false;
            }
        }
        return rest.isEmpty();
    }
}
