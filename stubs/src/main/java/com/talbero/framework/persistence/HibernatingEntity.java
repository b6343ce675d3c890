/*
 * Stand-in for the host framework's HibernatingEntity (the host can't be had; see README): base of
 * the persistent entities; the in-memory store keys them by their primary key.
 */
package com.talbero.framework.persistence;

import java.io.Serializable;

public abstract class HibernatingEntity {

    public abstract Serializable getPrimaryKey();
}
