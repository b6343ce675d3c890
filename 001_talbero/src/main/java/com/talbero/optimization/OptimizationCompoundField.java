/*
 * Declares no constants or methods; implementing it adds no members.
 */
package com.talbero.optimization;

public interface OptimizationCompoundField {
}
