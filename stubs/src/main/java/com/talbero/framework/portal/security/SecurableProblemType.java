/*
 * Stand-in for the host framework's SecurableProblemType (the host can't be had; see README): a
 * problem type as an object that privileges secure.
 */
package com.talbero.framework.portal.security;

public final class SecurableProblemType {

    private final String _problemTypeId;

    private SecurableProblemType(String inProblemTypeId) {
        _problemTypeId = inProblemTypeId;
    }

    public static SecurableProblemType valueOf(String inProblemTypeId) {
        return new SecurableProblemType(inProblemTypeId);
    }

    @Override
    public boolean equals(Object inOther) {
        return inOther instanceof SecurableProblemType && _problemTypeId.equals(((SecurableProblemType) inOther)._problemTypeId);
    }

    @Override
    public int hashCode() {
        return _problemTypeId.hashCode();
    }
}
