package com.talbero.optimization.rise;

/**
 * Marks tests that take long to run, such as benchmarks on published problem instances.
 */
public interface SlowTest {
}
