package com.talbero.optimization.rise.util.filteredview;

import com.google.common.collect.Iterables;
import com.talbero.optimization.rise.util.Predicates;

/**
 * Every filter returns a lazy Guava view, so it is evaluated again on each iteration of the
 * backing elements.
 */
public interface FilteredView<E> extends Iterable<E> {

  /**
   * This should return a mostly-human-readable name to match with filters.
   */
  String getName(E inObject);

  /**
   * Filters to objects whose class matches the given type exactly; subclasses are not included.
   */
  default <T extends E> Iterable<T> filterByClassMatching(Class<T> inType) {
    // Only elements of exactly class T pass, so the unchecked cast holds.
    return (Iterable<T>) Iterables.filter(this, Predicates.matchesClass(inType)::test);
  }

  /**
   * Filters to instances of the given type.  That is, all objects
   * implementing an interface.class or extending a base.class will be returned.
   */
  default <T extends E> Iterable<T> filterByClassExtending(Class<T> inType) {
    // Guava's class filter uses isInstance, so nulls and non-matching types are dropped.
    return Iterables.filter(this, inType);
  }

  /**
   * Filters by class using getOnlyElement (which means only one should match).
   */
  default <T extends E> T filterByClassMatchingUnique(Class<T> inType) {
    // getOnlyElement throws NoSuchElementException when nothing matches and
    // IllegalArgumentException when more than one does.
    return Iterables.getOnlyElement(filterByClassMatching(inType));
  }

  /**
   * Returns the only element which has the given name.
   */
  default E filterByNameUnique(String inName) {
    return Iterables.getOnlyElement(filterByName(inName));
  }

  /**
   * Filters by name using getName.
   */
  default Iterable<E> filterByName(String inName) {
    // inName must not be null; a null from getName simply fails to match.
    return Iterables.filter(this, e -> inName.equals(getName(e)));
  }

  /**
   * Filters to the items whose names begin with the given prefix.
   * Case-sensitive.
   */
  default Iterable<E> filterByNameStartsWith(String inPrefix) {
    // getName must not return null here, or startsWith cannot be called on it.
    return Iterables.filter(this, e -> getName(e).startsWith(inPrefix));
  }


}
