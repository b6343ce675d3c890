/*
 * Holds a collector's combined failure message and stores the given failure collection reference
 * unchanged, returning it from getFailures.
 */
package com.talbero.optimization.portal.solver.util;

import java.util.Collection;

public class AssertionCollectorException extends Exception {
  private final Collection<Throwable> _failures;

  public AssertionCollectorException(String inMessage, Collection<Throwable> inFailures) {
    super(inMessage);
    _failures = inFailures;
  }

  public Collection<Throwable> getFailures() {
    return _failures;
  }
}
