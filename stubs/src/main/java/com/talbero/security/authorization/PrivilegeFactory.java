/*
 * Stand-in for the host framework's PrivilegeFactory (the host can't be had; see README): a privilege is named
 * (its configuration attribute); privileges with the same name are equal.
 */
package com.talbero.security.authorization;

public final class PrivilegeFactory {

    private PrivilegeFactory() {
    }

    public static IPrivilege valueOf(String inName) {
        return new Privilege(inName);
    }

    private static final class Privilege implements IPrivilege {

        private final String _name;

        Privilege(String inName) {
            _name = inName;
        }

        @Override
        public String getAttribute() {
            return _name;
        }

        @Override
        public String getNameKey() {
            return _name;
        }

        @Override
        public boolean equals(Object inOther) {
            return inOther instanceof Privilege && _name.equals(((Privilege) inOther)._name);
        }

        @Override
        public int hashCode() {
            return _name.hashCode();
        }

        @Override
        public String toString() {
            return _name;
        }
    }
}
