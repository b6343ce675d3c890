/*
 * Stand-in for the host framework's AbstractSessionFactoryPostInitializer (the host can't be had;
 * see README): a bean the host runs once its persistence is ready, with the host's bean factory.
 */
package com.talbero.framework.persistence.hibernate;

import org.springframework.beans.factory.ListableBeanFactory;

public abstract class AbstractSessionFactoryPostInitializer {

    public abstract void postInitialize(ListableBeanFactory inBeanFactory);
}
