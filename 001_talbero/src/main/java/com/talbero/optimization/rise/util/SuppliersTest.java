/*
 * Exercises the Suppliers factory methods by what callers can observe: whether get returns one
 * shared object or a fresh one each call, how constructor arguments are matched or rejected, and
 * how suppliers combine with functions and consumers. Most tests repeat their checks on a copy
 * made by SerializableUtils.copySerializable, so each kind of supplier must survive that round
 * trip. The others assert instanceof Serializable directly.
 */
package com.talbero.optimization.rise.util;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.junit.Assert;
import org.junit.Test;

public class SuppliersTest {

  @Test
  public void testInstanceOf() throws Exception {
    Integer i = 3;
    Supplier<Integer> supplier = Suppliers.ofInstance(i);
    Assert.assertSame(i, supplier.get());
    Assert.assertSame(i, supplier.get());
    // The copy holds its own deserialized Integer, so it equals i but is no longer the same
    // object, while repeated calls on the copy still share one value.
    supplier = SerializableUtils.copySerializable(supplier);
    Assert.assertEquals(i, supplier.get());
    Assert.assertNotSame(i, supplier.get());
    Assert.assertSame(supplier.get(), supplier.get());
  }

  @Test
  public void testNewInstanceClass() throws Exception {
    Class<AtomicInteger> clazz = AtomicInteger.class;
    Supplier<AtomicInteger> supplier = Suppliers.newInstance(clazz);
    Assert.assertTrue(supplier.get() instanceof AtomicInteger);
    // Two calls give two distinct objects, so newInstance builds a new AtomicInteger on each get
    // rather than caching one.
    Assert.assertNotSame(supplier.get(), supplier.get());
    supplier = SerializableUtils.copySerializable(supplier);
    Assert.assertTrue(supplier.get() instanceof AtomicInteger);
    Assert.assertNotSame(supplier.get(), supplier.get());
  }

  @Test
  public void testConstructorNoArgs() throws Exception {
    Class<AtomicInteger> clazz = AtomicInteger.class;
    Supplier<AtomicInteger> supplier = Suppliers.fromConstructor(clazz.getConstructor());
    Assert.assertTrue(supplier.get() instanceof AtomicInteger);
    Assert.assertNotSame(supplier.get(), supplier.get());
    supplier = SerializableUtils.copySerializable(supplier);
    Assert.assertTrue(supplier.get() instanceof AtomicInteger);
    Assert.assertNotSame(supplier.get(), supplier.get());
  }

  @Test
  public void testConstructorArgs() throws Exception {
    Constructor<Integer> constructor = Integer.class.getConstructor(int.class);
    Supplier<Integer> supplier = Suppliers.fromConstructor(constructor, 4);
    Assert.assertEquals(4, supplier.get().intValue());
    // Each get calls the Integer(int) constructor again with 4, so the results are equal in value
    // but never the same object.
    Assert.assertNotSame(supplier.get(), supplier.get());
    Assert.assertEquals(supplier.get(), supplier.get());
    supplier = SerializableUtils.copySerializable(supplier);
    Assert.assertEquals(4, supplier.get().intValue());
    Assert.assertNotSame(supplier.get(), supplier.get());
    Assert.assertEquals(supplier.get(), supplier.get());
  }

  /**
   * The float 3.4 cannot be passed to an int parameter; the expected exception may come from
   * fromConstructor or from get, since either one ends the test.
   */
  @Test(expected = IllegalArgumentException.class)
  public void testConstructorBadArgs() throws Exception {
    Constructor<Integer> constructor = Integer.class.getConstructor(int.class);
    Supplier<Integer> supplier = Suppliers.fromConstructor(constructor, 3.4f);
    supplier.get();
  }

  @Test(expected = IllegalArgumentException.class)
  public void testConstructorIncorrectNumberOfArgs() throws Exception {
    Constructor<Integer> constructor = Integer.class.getConstructor(int.class);
    Supplier<Integer> supplier = Suppliers.fromConstructor(constructor, 0, "what");
    supplier.get();
  }

  @Test
  public void testSupplierFunction() throws Exception {
    Supplier<Integer> supplier = Suppliers.ofInstance(4);
    Function<Supplier<Integer>, Integer> f = Suppliers.supplierFunction();
    Assert.assertEquals(4, f.apply(supplier).intValue());
    // The function only calls get on its argument, so with an ofInstance supplier both
    // applications return the identical Integer.
    Assert.assertSame(f.apply(supplier), f.apply(supplier));
    f = SerializableUtils.copySerializable(f);
    Assert.assertEquals(4, f.apply(supplier).intValue());
    Assert.assertSame(f.apply(supplier), f.apply(supplier));
  }

  @Test
  public void testCompose() throws Exception {
    Supplier<Integer> supplier = new IntegerSupplier();
    Function<Integer, String> f = Object::toString;
    Supplier<String> composed = Suppliers.compose(f, supplier);
    // The first get takes 0 from the counter and f turns it into "0"; the next takes 1, so the
    // composed supplier pulls a fresh value each time.
    Assert.assertEquals("0", composed.get());
    Assert.assertEquals("1", composed.get());
    Assert.assertTrue(composed instanceof Serializable);
  }

  @Test
  public void testFindConstructor() {
    // Only the class and arguments are given, so a constructor is chosen by argument type;
    // String(String) makes an equal but distinct string on each call.
    Supplier<String> supplier = Suppliers.fromConstructor(String.class, "copyThis");
    Assert.assertEquals("copyThis", supplier.get());
    Assert.assertNotSame(supplier.get(), supplier.get());
    Assert.assertTrue(supplier instanceof Serializable);
  }

  @Test
  public void testFindConstructorInferTypes() {
    // The LinkedList argument matches the ArrayList(Collection) constructor, and copying an empty
    // list gives an empty ArrayList.
    Supplier<ArrayList> supplier = Suppliers.fromConstructor(ArrayList.class, Lists.newLinkedList());
    Assert.assertEquals(Collections.emptyList(), supplier.get());
    Assert.assertNotSame(supplier.get(), supplier.get());
  }

  @Test
  public void testFindConstructorNoArguments() {
    Supplier<AtomicBoolean> supplier = Suppliers.fromConstructor(AtomicBoolean.class);
    Assert.assertNotSame(supplier.get(), supplier.get());
  }

  @Test(expected = IllegalArgumentException.class)
  public void testFindConstructorInvalidTypes() {
    // No String constructor accepts an Integer, and get is never called, so the exception must
    // come from fromConstructor itself.
    Suppliers.fromConstructor(String.class, 3);
  }

  @Test
  public void testSupplierWithConsumer() {
    Supplier<AtomicInteger> mySupplier = Suppliers.ofInstance(new AtomicInteger());
    Consumer<AtomicInteger> myConsumer = AtomicInteger::incrementAndGet;
    Supplier<AtomicInteger> combined = Suppliers.withConsumer(mySupplier, myConsumer);
    // The consumer increments the shared AtomicInteger on each get before it is returned, so the
    // value goes from 0 to 1, then to 2.
    Assert.assertEquals(1, combined.get().get());
    Assert.assertEquals(2, combined.get().get());
    Assert.assertTrue(combined instanceof Serializable);
  }

  /**
   * Counts up from zero, returning 0, 1, 2 on successive calls, so a test can tell whether a
   * wrapper calls it again.
   */
  static class IntegerSupplier implements Supplier<Integer> {
    @Override
    public Integer get() {
      return _counter.getAndIncrement();
    }

    private final AtomicInteger _counter = new AtomicInteger();
  }
}
