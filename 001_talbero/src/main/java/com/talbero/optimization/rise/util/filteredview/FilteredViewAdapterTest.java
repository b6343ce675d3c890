/*
 * Checks the FilteredView default filters through FilteredViewAdapter on one fixed list holding
 * two nulls, two TypeA and one TypeB, where TypeB extends TypeA. Exact-class and instance filters,
 * unique lookups and name matching are each checked against the counts in that list.
 */
package com.talbero.optimization.rise.util.filteredview;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Assert;
import org.junit.Test;

public class FilteredViewAdapterTest {

  private static final TypeA TYPEA = new TypeA();
  private static final TypeB TYPEB = new TypeB();

  @Test
  public void testFilterByClassMatching() {
    List<Object> list = Lists.newArrayList(null, TYPEA, TYPEB, TYPEA, null);
    FilteredView<Object> view = new FilteredViewAdapter<>(list);
    // Only the exact class counts, so the TypeB subclass and both nulls are left out, giving 2.
    Iterable<TypeA> it = view.filterByClassMatching(TypeA.class);
    Assert.assertEquals(2, Iterables.size(it));
    Assert.assertEquals(TYPEA, Iterables.getFirst(it, null));

    Iterable<Integer> it1 = view.filterByClassMatching(Integer.class);
    Assert.assertTrue(Iterables.isEmpty(it1));
  }

  @Test
  public void testFilterByClassExtending() {
    List<Object> list = Lists.newArrayList(null, TYPEA, TYPEB, TYPEA, null);
    FilteredView<Object> view = new FilteredViewAdapter<>(list);
    Iterable<TypeA> it = view.filterByClassExtending(TypeA.class);
    // TypeB is an instance of TypeA, so it joins the two TypeA objects for 3, kept in list order:
    // TYPEA, TYPEB, TYPEA.
    Assert.assertEquals(3, Iterables.size(it));
    Assert.assertEquals(TYPEA, Iterables.get(it, 0));
    Assert.assertEquals(TYPEB, Iterables.get(it, 1));

    Iterable<Integer> it1 = view.filterByClassExtending(Integer.class);
    Assert.assertTrue(Iterables.isEmpty(it1));
  }

  @Test
  public void testFilterByClassMatchingUnique() {
    List<Object> list = Lists.newArrayList(null, TYPEA, TYPEB, TYPEA, null);
    FilteredView<Object> view = new FilteredViewAdapter<>(list);
    TypeB result = view.filterByClassMatchingUnique(TypeB.class);
    Assert.assertSame(result, TYPEB);
  }

  @SuppressWarnings("UnusedDeclaration")
  @Test(expected = IllegalArgumentException.class)
  public void testFilterByClassMatchingUniqueThrowsIllegalArgument() {
    List<Object> list = Lists.newArrayList(null, TYPEA, TYPEB, TYPEA, null);
    FilteredView<Object> view = new FilteredViewAdapter<>(list);
    // Two elements match TypeA exactly, so getOnlyElement throws IllegalArgumentException.
    TypeA result = view.filterByClassMatchingUnique(TypeA.class);
  }

  @SuppressWarnings("UnusedDeclaration")
  @Test(expected = NoSuchElementException.class)
  public void testFilterByClassMatchingUniqueThrowsNoSuchElement() {
    List<Object> list = Lists.newArrayList(null, TYPEA, TYPEB, TYPEA, null);
    FilteredView<Object> view = new FilteredViewAdapter<>(list);
    // No element is an Integer, so getOnlyElement throws NoSuchElementException.
    Integer result = view.filterByClassMatchingUnique(Integer.class);
  }

  @Test
  public void testFilterByName() {
    List<Object> list = Lists.newArrayList(null, TYPEA, TYPEB, TYPEA, null);
    FilteredView<Object> view = new FilteredViewAdapter<>(list);
    Assert.assertEquals(2, Iterables.size(view.filterByName("TypeA")));
    // The default name function turns each null into "null", so both nulls match that name.
    Assert.assertEquals(2, Iterables.size(view.filterByName("null")));
    Assert.assertEquals(1, Iterables.size(view.filterByName("TypeB")));

  }

  @Test
  public void testFilterByNameUnique() {
    List<Object> list = Lists.newArrayList(null, TYPEA, TYPEB, TYPEA, null);
    FilteredView<Object> view = new FilteredViewAdapter<>(list);
    Assert.assertSame(TYPEB, view.filterByNameUnique("TypeB"));
  }

  @Test
  public void testNameFunction() {
    List<Object> list = Lists.newArrayList(null, TYPEA, TYPEB, TYPEA, null);
    // A constant name function gives every element, nulls included, the name XXX, so all 5 match.
    FilteredView<Object> view = new FilteredViewAdapter<>(list, o -> "XXX");
    Assert.assertEquals(5, Iterables.size(view.filterByName("XXX")));
  }

  /**
   * Its toString supplies the name that the default name function sees, and TypeB overrides it, so
   * name filters can tell the two types apart.
   */
  static class TypeA {
    @Override
    public String toString() {
      return "TypeA";
    }
  }

  static class TypeB extends TypeA {
    @Override
    public String toString() {
      return "TypeB";
    }
  }

}
