/*
 * Contract for objects that render themselves as a non-null XML string.
 */
package com.talbero.optimization.portal.api;

import org.jetbrains.annotations.NotNull;

public interface IXmlSerializable {

  @NotNull
  String toXML();

}
