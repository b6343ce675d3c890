/*
 * Adds a shutdown operation to ResourceFinder lookups.
 */
package com.talbero.optimization.rise.app;

import com.talbero.optimization.rise.util.typedkey.ResourceFinder;

public interface ModuleHandle extends ResourceFinder {
  void shutdown();
}
