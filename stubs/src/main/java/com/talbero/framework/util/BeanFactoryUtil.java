/*
 * Stand-in for the host framework's BeanFactoryUtil (the host can't be had; see README); hands on
 * to Spring's BeanFactoryUtils.
 */
package com.talbero.framework.util;

import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.beans.factory.ListableBeanFactory;

public final class BeanFactoryUtil {

    private BeanFactoryUtil() {
    }

    public static String[] beanNamesIncludingAncestors(ListableBeanFactory inBeanFactory, Class inType) {
        return BeanFactoryUtils.beanNamesForTypeIncludingAncestors(inBeanFactory, inType);
    }
}
