/*
 * Describes one component for the app shell: its name, an optional parent name, a visibility
 * defaulting to SHARED, an optional locator key, per-component resources and the Supplier that
 * builds the instance. As a Module too, it forms a single-component module named after the
 * component, so it can be passed straight to loadModule. Name, supplier and locator key are
 * write-once and a second set throws IllegalStateException, while parent name and visibility can
 * be changed freely. The with-methods wrap the setters and return this for chaining.
 */
package com.talbero.optimization.rise.app;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.talbero.optimization.rise.util.typedkey.SupplierMap;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

public class BasicComponentSupplier
   implements Serializable, Module, ComponentSupplier
{
   private String                        _componentName;
   private Supplier<?>                   _componentSupplier;
   private Visibility                    _visibility     = Visibility.SHARED;
   private TypedKey<?>                   _locatorKey;
   private String                        _parentName;
   /**
    * Typed-key resources for this component, holding either fixed values or suppliers.
    */
   private final SupplierMap             _resources       = SupplierMap.create();

   public BasicComponentSupplier()
   {
      // default constructor
   }

   public <T> BasicComponentSupplier(TypedKey<T> inLocatorKey, Supplier<T> inSupplier)
   {
      // The component name is taken from the key, so a key named TEST_KEY yields a component named
      // TEST_KEY; the key and supplier then go through the same write-once setters.
      setComponentName(inLocatorKey.getName());
      setLocatorKey(inLocatorKey);
      setComponentSupplier(inSupplier);
   }

   @Override
   public Object createComponent()
   {
      // Fails with IllegalStateException when no supplier was set; otherwise each call asks the
      // supplier again, so whether instances repeat depends on that supplier.
      Preconditions.checkState(_componentSupplier != null, "cannot create component, supplier is not present: " + _componentSupplier);
      return _componentSupplier.get();
   }

   @Override
   public boolean hasParent()
   {
      // Any non-null parent name counts, the empty string included.
      return getParentName() != null;
   }

   @Override
   public String getName()
   {
      return _componentName;
   }

   public final void setComponentName(final String inComponentName)
   {
      // The write-once check runs before the null check, so a second call fails with
      // IllegalStateException even when passed null.
      Preconditions.checkState(_componentName == null, "componentName has already been set");
      _componentName = Preconditions.checkNotNull(inComponentName);
   }

   public BasicComponentSupplier withComponentName(final String inComponentName)
   {
      setComponentName(inComponentName);
      return this;
   }

   public final void setComponentSupplier(Supplier<?> inSupplier)
   {
      Preconditions.checkState(_componentSupplier == null, "componentSupplier has already been set");
      // A null supplier is stored without complaint; it leaves the slot open for another set and
      // makes createComponent fail later.
      _componentSupplier = inSupplier;
   }

   public BasicComponentSupplier withComponentSupplier(Supplier<?> inSupplier)
   {
      setComponentSupplier(inSupplier);
      return this;
   }

   @Override
   public String getParentName()
   {
      return _parentName;
   }

   @Override
   public void setParentName(String inParentName)
   {
      // No write-once check here: the parent can be replaced, and null removes it.
      _parentName = inParentName;
   }

   public BasicComponentSupplier withParentName(String inParentName)
   {
      setParentName(inParentName);
      return this;
   }

   public BasicComponentSupplier withVisibility(Visibility inVisibility)
   {
      setVisibility(inVisibility);
      return this;
   }

   public void setVisibility(final Visibility inVisibility)
   {
      _visibility = Preconditions.checkNotNull(inVisibility);
   }

   @Override
   public Visibility getVisibility()
   {
      return _visibility;
   }

   @Override
   public TypedKey<?> getLocatorKey()
   {
      return _locatorKey;
   }

   public BasicComponentSupplier withLocatorKey(TypedKey<?> inKey)
   {
      setLocatorKey(inKey);
      return this;
   }

   public final void setLocatorKey(TypedKey<?> inLocatorKey)
   {
      Preconditions.checkState(_locatorKey == null, "locatorKey has already been set");
      _locatorKey = Preconditions.checkNotNull(inLocatorKey);
   }

   public <T> BasicComponentSupplier withResource(TypedKey<T> inKey, T inValue)
   {
      _resources.putValue(inKey, inValue);
      return this;
   }

   public <T> BasicComponentSupplier withResource(TypedKey<T> inKey, Supplier<T> inSupplier)
   {
      _resources.putSupplier(inKey, inSupplier);
      return this;
   }

   @Override
   public SupplierMap getComponentResources()
   {
      return _resources;
   }

   @Override
   public String getModuleName()
   {
      // Module name and component name are the same value, so a shell loading this alone names the
      // module after the component.
      return _componentName;
   }

   @Override
   public List<ComponentSupplier> getComponents()
   {
      // A one-element immutable list holding this supplier itself.
      return Collections.singletonList(this);
   }

   @Override
   public String toString()
   {
      return MoreObjects.toStringHelper(this)
         .add("name", _componentName)
         .add("parent", getParentName())
         .add("visibility", _visibility)
         .toString();
   }
}
