/*
 * Stand-in for the host framework's PredicateFactoryBase (the host can't be had; see README).
 */
package com.talbero.framework.portal.query;

public class PredicateFactoryBase {

    PredicateFactoryBase() {
    }

    public static Conjunction conjunction() {
        return new Conjunction();
    }

    public static Disjunction disjunction() {
        return new Disjunction();
    }
}
