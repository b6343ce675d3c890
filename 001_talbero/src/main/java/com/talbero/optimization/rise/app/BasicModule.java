/*
 * Collects component suppliers under a module name for the Module interface. Callers add suppliers
 * one at a time or in bulk, and read them back through getComponents and getModuleName.
 */
package com.talbero.optimization.rise.app;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BasicModule implements Module, Serializable {
  /**
   * Keeps suppliers in insertion order, and no null check is made on add. Callers outside
   * subclasses see it only through the read-only view from getComponents.
   */
  protected final List<ComponentSupplier> _suppliers = new LinkedList<>();
  protected String _moduleName;

  public BasicModule() {}

  public BasicModule(String inModuleName) {
    Preconditions.checkState(_moduleName == null, "module name has already been set");
    _moduleName = Preconditions.checkNotNull(inModuleName);

  }

  @Override
  public List<ComponentSupplier> getComponents() {
    // Returns a live read-only view, so suppliers added later also show up in a list already
    // handed out.
    return Collections.unmodifiableList(_suppliers);
  }

  public void addComponent(ComponentSupplier inComponent) {
    _suppliers.add(inComponent);
  }

  /**
   * Adds each element in iteration order through addComponent, so a subclass override of
   * addComponent also sees bulk additions.
   */
  public void addComponents(Collection<? extends ComponentSupplier> inComponents) {
    for (ComponentSupplier c : inComponents) {
      addComponent(c);
    }
  }

  @Override
  public String getModuleName() {
    return _moduleName;
  }

  /**
   * Replaces any earlier name and rejects null with NullPointerException.
   */
  public void setModuleName(String inModuleName) {
    _moduleName = Preconditions.checkNotNull(inModuleName);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("name", _moduleName)
        .toString();
  }
}
