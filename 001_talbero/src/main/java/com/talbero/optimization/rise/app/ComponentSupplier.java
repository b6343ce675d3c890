/*
 * Describes one component to create: its name, optional parent name, visibility, locator key and
 * needed resources, plus the factory call createComponent.
 */
package com.talbero.optimization.rise.app;

import com.talbero.optimization.rise.util.typedkey.SupplierMap;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

public interface ComponentSupplier {
  String getName();
  String getParentName();
  void setParentName(String inParentName);
  Object createComponent();
  boolean hasParent();
  Visibility getVisibility();
  TypedKey<?> getLocatorKey();
  SupplierMap getComponentResources();

  enum Visibility {
    SHARED,
    HIDDEN
  }
}
