package com.talbero.optimization.rise.app;

/**
 * A loaded component in the shell's tree: the component, the supplier it came from, its context
 * and its parent node (null for the root).
 */
public interface AppNode {
    Object getComponent();

    ComponentSupplier getSupplier();

    AppContext getAppContext();

    AppNode getParent();
}
