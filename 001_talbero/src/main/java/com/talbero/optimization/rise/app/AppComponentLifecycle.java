package com.talbero.optimization.rise.app;

/**
 * Lifecycle calls a component receives from the AppComponentManager: init, start (after its
 * children have started), childStarted for each child, then stop and destroy.
 */
public interface AppComponentLifecycle {
    void init(AppContext inContext);

    void start();

    void childStarted(Object inChild);

    void stop();

    void destroy();
}
