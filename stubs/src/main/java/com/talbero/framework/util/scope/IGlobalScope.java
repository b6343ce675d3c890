/*
 * Stand-in for the host framework's IGlobalScope (the host can't be had; see README): an entity
 * that exists at the global scope only.
 */
package com.talbero.framework.util.scope;

public interface IGlobalScope {
}
