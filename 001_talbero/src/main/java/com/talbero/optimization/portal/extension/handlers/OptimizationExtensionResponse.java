/*
 * Extension response that adds a message collector to the base response's status.
 */
package com.talbero.optimization.portal.extension.handlers;

import com.talbero.extension.handler.AbstractExtensionResponse;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

public class OptimizationExtensionResponse extends AbstractExtensionResponse {

  public MessageCollector getMessageCollector() {
    return _messageCollector;
  }

  /**
   * Each response gets its own collector, created with the instance.
   */
  private final MessageCollector _messageCollector = MessageCollectorFactory.createMessageCollector();
}
