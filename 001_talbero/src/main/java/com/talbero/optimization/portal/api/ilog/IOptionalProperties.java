package com.talbero.optimization.portal.api.ilog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loosely typed extra properties held on a problem definition. getOptionalProperty casts unchecked
 * to the caller's T, so a wrong type fails only where the value is used. Callers can check with
 * containsOptionalProperty first, which tests both the name and the type.
 */
public interface IOptionalProperties {

  /**
   * Get an optional property held by the problem definition. If the optional property does not exist, null returns.
   * This method is intended to be called by the optimizer, the callers shall cast the return Object
   * to the expected type before using it.
   *
   * @param inFieldName the optional property name
   * @param <T>         the expected return type of the property
   *
   * @return the optional property converted to the expected return type, or null in case that the property name was not found
   */
  @Nullable
  public <T> T getOptionalProperty(String inFieldName);

  /**
   * Set an optional property
   *
   * @param inFieldName the name of the property to exist
   * @param inValue     the property value to exist
   */
  void setOptionalProperty(@NotNull String inFieldName, @NotNull Object inValue);

  /**
   * Check if an optional property with the name inFieldName and with inType
   * exists within the IOptionalProperties's collection of properties
   *
   * @param inFieldName The name of the field to check for
   * @param inType      The type of the field
   *
   * @return true if the property with the name and type specified exists within the IOptionalProperties's collection of
   *         fields, otherwise false
   */
  public boolean containsOptionalProperty(@NotNull String inFieldName, @NotNull Class<?> inType);

}
