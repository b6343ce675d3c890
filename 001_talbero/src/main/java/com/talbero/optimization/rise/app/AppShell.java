package com.talbero.optimization.rise.app;

import com.talbero.optimization.rise.util.typedkey.ResourceFinder;

/**
 * Top-level application loading mechanism. An AppShell instance represents the root or base context, which is always present. Various modules may be loaded into the context
 * to make them available as well.
 * 
 */
public interface AppShell extends ResourceFinder
{
	/**
	 * Load a module as a sub-module of the base AppShell. Same as calling
	 * 
	 * <pre>
	 * <code>
	 * AppShell.loadSubModule(module, null)
	 * </code>
	 * </pre>
	 * 
	 * @param inModule configuration for the AppModule to load into the context
	 * @return handle to the module, which allows it to be accessed and removed later
	 */
	ModuleHandle loadModule(Module inModule);

	/**
	 * Load a module as a sub-module of some existing loaded module. The module should already be loaded and registered as an AppNode in the configuration graph. This allows
	 * transient modules to be loaded that have access to all resources from the owning module, but once the owning module is removed, they're cleaned up as well.
	 * 
	 * @param inModule configuration for the AppModule to load into the context
	 * @param inParentComponent component that owns the module being loaded. Can be null
	 * @return handle to the module, which allows it to be accessed and removed later
	 */
	ModuleHandle loadSubModule(Module inModule, Object inParentComponent);

	/**
	 * Stop all modules and gracefully remove them in proper order.
	 */
	void shutdown();
}
