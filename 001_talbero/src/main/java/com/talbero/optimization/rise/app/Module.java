package com.talbero.optimization.rise.app;

import java.util.Iterator;
import java.util.List;

/**
 * A named set of components that an AppShell loads together. Iterating a module goes over its
 * component suppliers.
 */
public interface Module extends Iterable<ComponentSupplier> {
    String getModuleName();

    List<ComponentSupplier> getComponents();

    @Override
    default Iterator<ComponentSupplier> iterator() {
        return getComponents().iterator();
    }
}
