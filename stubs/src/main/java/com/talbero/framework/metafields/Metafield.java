/*
 * Stand-in for the host framework's Metafield (the host can't be had; see README): a field the dictionary knows.
 */
package com.talbero.framework.metafields;

public interface Metafield {
}
