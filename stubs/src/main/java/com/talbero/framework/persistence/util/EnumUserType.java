/*
 * Stand-in for the host framework's EnumUserType (the host can't be had; see README): the Hibernate
 * user type that stores an AtomizedEnum by its key. The in-memory store keeps the enum itself, so
 * this only knows its enum class.
 */
package com.talbero.framework.persistence.util;

public class EnumUserType {

    private final Class _enumClass;

    public EnumUserType(Class inEnumClass) {
        _enumClass = inEnumClass;
    }

    public Class returnedClass() {
        return _enumClass;
    }
}
