package com.talbero.optimization.portal.api;

/**
 * Supplies a log message only when the level is logged, so building it costs nothing otherwise.
 */
public interface ILogMessageCallback {

  String getMessage();

}
