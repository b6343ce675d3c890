/*
 * Tests two RollbackAppContext wrappers built over one shared BasicAppContext root. Additions
 * through either wrapper are visible through both and through the root. Each wrapper can remove
 * only what it added. Keys, values and suppliers are static and reused, while setUp builds fresh
 * contexts for every test.
 */
package com.talbero.optimization.rise.app;

import com.talbero.optimization.rise.util.Suppliers;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class RollbackAppContextTest {
  protected static final TypedKey<Object> KEY_A = TypedKey.untyped("KEY_A");
  protected static final TypedKey<Object> KEY_B = TypedKey.untyped("KEY_B");
  /**
   * A string-typed key, used only for the addition made directly on the root.
   */
  protected static final TypedKey<String> KEY_C = TypedKey.stringKey("KEY_C");
  protected static final Object VALUE_1 = new Object();
  protected static final Object VALUE_2 = new Object();
  protected static final String STRING_1 = "STRING_1";
  /**
   * Each supplier wraps one fixed instance, so assertSame can check both the supplier and the
   * value it yields.
   */
  protected static final Supplier<Object> SUPPLIER_1 = Suppliers.ofInstance(VALUE_1);
  protected static final Supplier<Object> SUPPLIER_2 = Suppliers.ofInstance(VALUE_2);

  protected AppContext _rootContext;
  protected AppContext _jeff;
  protected AppContext _larry;

  @Before
  public void setUp() throws Exception {
    // A new root for each test keeps additions under the shared static keys from leaking into the
    // next test.
    _rootContext = new BasicAppContext();
    _jeff = new RollbackAppContext(_rootContext);
    _larry = new RollbackAppContext(_rootContext);
  }

  @Test
  public void testAddResource() {
    _jeff.addResource(KEY_A, VALUE_1);
    assertSame(VALUE_1, _jeff.findResource(KEY_A));
    assertSame(VALUE_1, _larry.findResource(KEY_A));
    assertSame(VALUE_1, _rootContext.findResource(KEY_A));

    _larry.addResource(KEY_B, VALUE_2);
    assertSame(VALUE_2, _jeff.findResource(KEY_B));
    assertSame(VALUE_2, _larry.findResource(KEY_B));
    assertSame(VALUE_2, _rootContext.findResource(KEY_B));

    // Added straight to the root, so neither wrapper records KEY_C. Both still report it because
    // containsKey delegates.
    _rootContext.addResource(KEY_C, STRING_1);
    assertTrue(_jeff.containsKey(KEY_C));
    assertTrue(_larry.containsKey(KEY_C));
  }

  @Test(expected = NullPointerException.class)
  public void testAddResourceNullKey() {
    _jeff.addResource(null, VALUE_1);
  }

  @Test
  public void testAddResourceNullValue() {
    // A null value is accepted, and findResource with a null default then returns null.
    _jeff.addResource(KEY_A, null);
    assertNull(_jeff.findResource(KEY_A, null));
  }

  @Test
  public void testAddResourceTwiceSameContext() {
    try {
      _jeff.addResource(KEY_A, VALUE_1);
      // The second add throws IllegalArgumentException from the backing context. The wrapper
      // records only after a successful add, so VALUE_1 stays registered.
      _jeff.addResource(KEY_A, VALUE_2);
      fail("should have thrown exception");
    } catch (IllegalArgumentException e) {
      // expected exception
    }
    assertSame(VALUE_1, _jeff.findResource(KEY_A, VALUE_1));
    assertSame(VALUE_1, _larry.findResource(KEY_A, VALUE_1));
  }

  @Test
  public void testAddResourceTwiceDifferentContet() {
    try {
      _jeff.addResource(KEY_A, VALUE_1);
      // Also rejected across wrappers, because both write into the same root.
      _larry.addResource(KEY_A, VALUE_2);
      fail("should have thrown exception");
    } catch (IllegalArgumentException e) {
      // expected exception
    }
    assertSame(VALUE_1, _jeff.findResource(KEY_A, VALUE_1));
    assertSame(VALUE_1, _larry.findResource(KEY_A, VALUE_1));
  }

  @Test
  public void testAddResourceSupplier() {
    _jeff.addResourceSupplier(KEY_A, SUPPLIER_1);
    assertSame(VALUE_1, _jeff.findResource(KEY_A));
    assertSame(VALUE_1, _larry.findResource(KEY_A));
    assertSame(VALUE_1, _rootContext.findResource(KEY_A));
    // Every context must hand back the very supplier object that was added.
    assertSame(SUPPLIER_1, _jeff.findResourceSupplier(KEY_A));
    assertSame(SUPPLIER_1, _larry.findResourceSupplier(KEY_A));
    assertSame(SUPPLIER_1, _rootContext.findResourceSupplier(KEY_A));
  }

  @Test(expected = NullPointerException.class)
  public void testAddResourceSupplierNullKey() {
    _jeff.addResourceSupplier(null, SUPPLIER_1);
  }

  @Test(expected = NullPointerException.class)
  public void testAddResourceSupplierNullValue() {
    _jeff.addResourceSupplier(KEY_A, null);
  }

  @Test
  public void testPutSupplierIfAbsent() {
    assertTrue(_jeff.putSupplierIfAbsent(KEY_A, SUPPLIER_1));
    assertSame(SUPPLIER_1, _jeff.findResourceSupplier(KEY_A));
    assertSame(SUPPLIER_1, _larry.findResourceSupplier(KEY_A));

    // A failed putSupplierIfAbsent returns false and leaves the first supplier in place, whichever
    // wrapper calls it.
    assertFalse(_jeff.putSupplierIfAbsent(KEY_A, SUPPLIER_2));
    assertSame(SUPPLIER_1, _jeff.findResourceSupplier(KEY_A));
    assertSame(SUPPLIER_1, _larry.findResourceSupplier(KEY_A));

    assertFalse(_larry.putSupplierIfAbsent(KEY_A, SUPPLIER_2));
    assertSame(SUPPLIER_1, _jeff.findResourceSupplier(KEY_A));
    assertSame(SUPPLIER_1, _larry.findResourceSupplier(KEY_A));
  }

  @Test(expected = NullPointerException.class)
  public void testPutSupplierIfAbsentNullKey() {
    _jeff.putSupplierIfAbsent(null, SUPPLIER_1);
  }

  @Test(expected = NullPointerException.class)
  public void testPutSupplierIfAbsentNullValue() {
    _jeff.putSupplierIfAbsent(KEY_A, null);
  }

  @Test(expected = NullPointerException.class)
  public void testPutSupplierIfAbsentNullValue2() {
    _jeff.putSupplierIfAbsent(KEY_A, SUPPLIER_1);
    // Expects a NullPointerException for the null supplier even though KEY_A is already present.
    _jeff.putSupplierIfAbsent(KEY_A, null);
  }

  @Test
  public void testRemoveResource() {
    // Three rounds show that after removal either wrapper can add the key again, with the same
    // results each time.
    for (int i = 0; i < 3; ++i) {
      _jeff.addResource(KEY_A, VALUE_1);
      // The second wrapper never added KEY_A, so it finds no map entry and returns false while the
      // key stays in the root.
      assertFalse(_larry.removeResource(KEY_A));
      assertTrue(_jeff.containsKey(KEY_A));
      assertTrue(_larry.containsKey(KEY_A));
      assertTrue(_jeff.removeResource(KEY_A));
      assertFalse(_larry.containsKey(KEY_A));
      assertFalse(_jeff.containsKey(KEY_A));
      // Fails because the successful removal already dropped the entry from the first wrapper's
      // map.
      assertFalse(_jeff.removeResource(KEY_A));

      _larry.addResource(KEY_A, VALUE_2);
      assertSame(VALUE_2, _larry.findResource(KEY_A));
      assertSame(VALUE_2, _jeff.findResource(KEY_A));
      // Roles reversed: the first wrapper cannot remove the value the second wrapper added.
      assertFalse(_jeff.removeResource(KEY_A));
      assertSame(VALUE_2, _larry.findResource(KEY_A));
      assertSame(VALUE_2, _jeff.findResource(KEY_A));
      assertTrue(_larry.removeResource(KEY_A));
      assertFalse(_larry.removeResource(KEY_A));
    }
  }

  @Test
  public void testRemoveResourceNullKey() {
    // A null key finds no map entry, so removeResource returns false rather than throwing, both
    // before and after an addition.
    assertFalse(_jeff.removeResource(null));
    _jeff.addResource(KEY_A, VALUE_1);
    assertFalse(_jeff.removeResource(null));
  }

  @Test
  public void testRemoveKeyValue() {
    _jeff.addResourceSupplier(KEY_A, SUPPLIER_1);

    // Each of these fails for a different reason: the wrong supplier, an unknown key, or a wrapper
    // that never added the key.
    assertFalse(_jeff.removeResource(KEY_A, SUPPLIER_2));
    assertFalse(_jeff.removeResource(KEY_B, SUPPLIER_2));
    assertFalse(_larry.removeResource(KEY_A, SUPPLIER_1));
    assertFalse(_larry.removeResource(KEY_B, SUPPLIER_1));
    assertTrue(_jeff.removeResource(KEY_A, SUPPLIER_1));
    assertFalse(_jeff.containsKey(KEY_A));
    assertFalse(_larry.containsKey(KEY_A));
    // The successful removal above also dropped the map entry, so repeating it returns false.
    assertFalse(_jeff.removeResource(KEY_A, SUPPLIER_1));
  }

  @Test
  public void testDestroy() {
    _jeff.addResourceSupplier(KEY_A, SUPPLIER_1);
    _larry.addResourceSupplier(KEY_B, SUPPLIER_2);

    // destroy removes only the first wrapper's KEY_A. The other wrapper's KEY_B stays visible
    // through both, since lookups still delegate to the root after destroy.
    _jeff.destroy();
    assertFalse(_jeff.containsKey(KEY_A));
    assertFalse(_larry.containsKey(KEY_A));
    assertTrue(_larry.containsKey(KEY_B));
    assertTrue(_jeff.containsKey(KEY_B));
  }

  @Test
  public void testFindResourceDefaultValue() {
    // With nothing stored, findResource returns the default argument.
    assertSame(VALUE_1, _jeff.findResource(KEY_A, VALUE_1));
    _jeff.addResource(KEY_A, VALUE_1);
    assertSame(VALUE_2, _jeff.findResource(KEY_B, VALUE_2));
    // A stored value takes precedence over the default passed in.
    assertSame(VALUE_1, _jeff.findResource(KEY_A, VALUE_2));
    assertNull(_jeff.findResource(KEY_B, null));

    assertSame(VALUE_1, _larry.findResource(KEY_A, VALUE_2));
    assertSame(VALUE_2, _larry.findResource(KEY_B, VALUE_2));
    assertNull(_larry.findResource(KEY_B, null));
  }

  @Test(expected = NullPointerException.class)
  public void testFindResourceDefaultValueNullKey() {
    _jeff.findResource(null, VALUE_1);
  }

  @Test
  public void testFindResourceSupplier() {
    _larry.addResourceSupplier(KEY_A, SUPPLIER_1);
    assertSame(SUPPLIER_1, _larry.findResourceSupplier(KEY_A));
    assertSame(SUPPLIER_1, _jeff.findResourceSupplier(KEY_A));
  }

  @Test(expected = IllegalArgumentException.class)
  public void testFindResouceSupplierNotFound() {
    // A missing key makes findResourceSupplier throw IllegalArgumentException instead of returning
    // null.
    _larry.findResourceSupplier(KEY_A);
  }

  @Test(expected = NullPointerException.class)
  public void testFindResourceSupplierNullKey() {
    _larry.findResourceSupplier(null);
  }

  @Test(expected = NullPointerException.class)
  public void testContainsKeyNull() {
    // containsKey throws NullPointerException on a null key, so the assertFalse call is never
    // reached.
    assertFalse(_jeff.containsKey(null));
  }
}
