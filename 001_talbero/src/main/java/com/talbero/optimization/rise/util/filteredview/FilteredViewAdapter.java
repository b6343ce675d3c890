/*
 * Presents any Iterable as a FilteredView: iteration goes straight to the backing iterable, and
 * each element's name comes from the supplied function.
 */
package com.talbero.optimization.rise.util.filteredview;

import java.util.Iterator;
import java.util.Objects;
import java.util.function.Function;

public class FilteredViewAdapter<E> implements FilteredView<E> {

  private final Iterable<E> _backingIterable;
  private final Function<E, String> _nameFunction;

  public FilteredViewAdapter(Iterable<E> inBackingIterable) {
    // Objects::toString names a null element "null" instead of throwing.
    this(inBackingIterable, Objects::toString);
  }

  public FilteredViewAdapter(Iterable<E> inBackingIterable, Function<E, String> inNameFunction) {
    _backingIterable = inBackingIterable;
    _nameFunction = inNameFunction;
  }

  @Override
  public String getName(E inObject) {
    return _nameFunction.apply(inObject);
  }

  @Override
  public Iterator<E> iterator() {
    return _backingIterable.iterator();
  }

}
