package com.talbero.optimization.rise.app;

/**
 * Creates components and their contexts, and runs their lifecycle, for the AppShell.
 */
public interface AppComponentManager {
    AppContext createAppContext(ComponentSupplier inSupplier, AppContext inParentContext);

    Object createComponent(ComponentSupplier inSupplier);

    void init(AppNode inNode);

    void start(AppNode inNode);

    void stop(AppNode inNode);

    void destroy(AppNode inNode);
}
