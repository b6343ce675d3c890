/*
 * Every lookup delegates straight to the backing context. Each successful addition is written
 * there first and then recorded in a local map. Removals consult that map before touching the
 * backing context, so a wrapper undoes only its own entries. Mutating methods synchronize on this
 * wrapper only, so two wrappers over one backing context do not lock each other out.
 */
package com.talbero.optimization.rise.app;

import com.talbero.optimization.rise.util.Suppliers;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * An AppContext that writes through to a backing AppContext and remembers the suppliers it
 * added.  Only resources added through this context can be removed through it, and
 * {@link #destroy()} removes all of them from the backing context again.
 */
public class RollbackAppContext implements AppContext {
  private final AppContext _backing;
  /**
   * Maps each key this wrapper added to the exact supplier it passed on. Removal hands that same
   * supplier back, so the backing context can match its entry.
   */
  private final Map<TypedKey<?>, Supplier<?>> _rollbackMap = new HashMap<>(8);

  public RollbackAppContext(AppContext inBacking) {
    _backing = inBacking;
  }

  @Override
  public <T> Optional<T> findResourceOptional(TypedKey<T> inKey) {
    return _backing.findResourceOptional(inKey);
  }

  @Override
  public boolean containsKey(TypedKey<?> inKey ) {
    return _backing.containsKey(inKey);
  }

  @Override
  public <T> Supplier<T> findResourceSupplier(TypedKey<T> inKey) {
    return _backing.findResourceSupplier(inKey);
  }

  @Override
  public <T> void addResource(TypedKey<T> inKey, T inResource) {
    addResourceSupplier(inKey, Suppliers.ofInstance(inResource));
  }

  @Override
  public synchronized <T> void addResourceSupplier(TypedKey<T> inKey, Supplier<? extends T> inSupplier) {
    // The backing add runs first, so if it throws, for example on a key that already exists,
    // nothing is recorded. A later rollback then cannot remove another context's entry.
    _backing.addResourceSupplier(inKey, inSupplier);
    _rollbackMap.put(inKey, inSupplier);
  }

  @Override
  public synchronized <T> boolean putSupplierIfAbsent(TypedKey<T> inKey, Supplier<? extends T> inSupplier) {
    // Records the key only when the backing context really stored this supplier. A key that was
    // already present stays owned by whoever added it.
    if (_backing.putSupplierIfAbsent(inKey, inSupplier)) {
      _rollbackMap.put(inKey, inSupplier);
      return true;
    }
    return false;
  }

  @Override
  public synchronized boolean removeResource(TypedKey<?> inKey) {
    // Taking the entry out of the map first makes a repeated call return false. A key this wrapper
    // never added, including null, returns false without reaching the backing context.
    final Supplier<?> valueAddedToThisContext = _rollbackMap.remove(inKey);
    return (valueAddedToThisContext != null) && _backing.removeResource(inKey, valueAddedToThisContext);
  }

  private synchronized void rollback() {
    for (Map.Entry<TypedKey<?>, Supplier<?>> e : _rollbackMap.entrySet()) {
      _backing.removeResource(e.getKey(), e.getValue());
    }
    // Cleared after the loop, so calling destroy again does nothing.
    _rollbackMap.clear();
  }

  @Override
  public void destroy() {
    rollback();
  }

  @Override
  public synchronized boolean removeResource(TypedKey<?> inKey, Supplier<?> inSupplier) {
    final Supplier<?> valueAddedToThisContext = _rollbackMap.get(inKey);
    // Compares references, so an equal but distinct supplier does not match and the entry stays.
    if (valueAddedToThisContext == inSupplier) {
      _rollbackMap.remove(inKey);
      return _backing.removeResource(inKey, valueAddedToThisContext);
    } else {
      return false;
    }
  }
}
