/*
 * Tests BasicAppContext as a three-level chain built fresh before each test: root, a parent whose
 * constructor takes root, and a child that takes parent. Most tests add a resource or supplier at
 * one level and check lookups from other levels. Lookups fall through to ancestors, but
 * containsKey on an ancestor does not see a descendant's entries. The tests also fix the rules for
 * duplicate keys, null keys and suppliers, removal from the owning level only, and destroy acting
 * on a single context.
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

public class BasicAppContextTest {
  /**
   * KEY_A and KEY_B are untyped keys with distinct names, so tests can place them at different
   * levels; KEY_C is typed to String and holds STRING_1.
   */
  protected static final TypedKey<Object>    KEY_A     = TypedKey.untyped( "KEY_A" );
  protected static final TypedKey<Object>    KEY_B     = TypedKey.untyped( "KEY_B" );
  protected static final TypedKey<String>    KEY_C     = TypedKey.stringKey( "KEY_C" );

  /**
   * Plain Object instances checked with assertSame, so the tests verify that the stored instance
   * comes back, not merely an equal one.
   */
  protected static final Object              VALUE_1   = new Object();
  protected static final Object              VALUE_2   = new Object();
  protected static final String              STRING_1  = "STRING_1";

  /**
   * Suppliers over VALUE_1 and VALUE_2; testFindResourceSupplier expects the very same supplier
   * instance back, so the context must keep the supplier object it was given.
   */
  protected static final Supplier<Object>    SUPPLIER_1 = Suppliers.ofInstance( VALUE_1 );
  protected static final Supplier<Object>    SUPPLIER_2 = Suppliers.ofInstance( VALUE_2 );

  protected AppContext     _rootContext;
  protected AppContext     _parentContext;
  protected AppContext     _childContext;

  /**
   * Runs before every test, so each test starts with empty contexts; the chain is built root first
   * because each constructor needs its parent.
   */
  @Before
  public void setUp() throws Exception {
    _rootContext = new BasicAppContext();
    _parentContext = new BasicAppContext( _rootContext );
    _childContext = new BasicAppContext( _parentContext );
  }

  @Test
  public void testAddResource() {
    _rootContext.addResource( KEY_A, VALUE_1 );

    assertTrue( _rootContext.containsKey( KEY_A ) );
    assertSame( VALUE_1, _rootContext.findResource( KEY_A ) );

    // findResource and findResourceSupplier(...).get() must agree, and a resource added at root is
    // visible from both descendants.
    assertSame( VALUE_1, _rootContext.findResourceSupplier( KEY_A ).get() );
    assertSame( VALUE_1, _parentContext.findResource( KEY_A ) );
    assertSame( VALUE_1, _childContext.findResource( KEY_A ) );

    // An entry added at the middle level is seen below it, by the child, but not above it:
    // root.containsKey(KEY_B) stays false.
    _parentContext.addResource( KEY_B, VALUE_2 );
    assertFalse( _rootContext.containsKey( KEY_B ) );
    assertSame( VALUE_2, _parentContext.findResource( KEY_B ) );
    assertSame( VALUE_2, _childContext.findResource( KEY_B ) );

    _childContext.addResource( KEY_C, STRING_1 );
    assertFalse( _rootContext.containsKey( KEY_C ) );
    assertFalse( _parentContext.containsKey( KEY_C ) );
    assertSame( STRING_1, _childContext.findResource( KEY_C ) );
  }

  @Test( expected = NullPointerException.class )
  public void testAddResourceNullKey() {
    _rootContext.addResource( null, VALUE_1 );
  }

  @Test
  public void testAddResourceTwiceRoot() {
    _rootContext.addResource( KEY_A, VALUE_1 );
    try {
      _rootContext.addResource( KEY_A, VALUE_2 );
      fail( "should have thrown exception" );
    }
    catch( IllegalArgumentException e ) {
      assertSame( VALUE_1, _rootContext.findResource( KEY_A ) );
    }
  }

  @Test
  public void testAddResourceTwiceChild() {
    _childContext.addResource( KEY_A, VALUE_1 );
    try {
      _childContext.addResource( KEY_A, VALUE_2 );
      fail( "should have thrown exception" );
    }
    catch( IllegalArgumentException e ) {
      assertSame( VALUE_1, _childContext.findResource( KEY_A ) );
    }
  }

  /**
   * The duplicate check covers ancestors: the child cannot add KEY_A while root holds it, and
   * root's value is unchanged after the failed add.
   */
  @Test
  public void testAddResourceTwiceRootChild() {
    _rootContext.addResource( KEY_A, VALUE_1 );
    try {
      _childContext.addResource( KEY_A, VALUE_2 );
      fail( "should have thrown exception" );
    }
    catch( IllegalArgumentException e ) {
      assertSame( VALUE_1, _rootContext.findResource( KEY_A ) );
    }
  }

  @Test
  public void testAddResourceSupplier() {
    _rootContext.addResourceSupplier( KEY_A, SUPPLIER_1 );

    assertTrue( _rootContext.containsKey( KEY_A ) );
    assertSame( VALUE_1, _rootContext.findResourceSupplier( KEY_A ).get() );
    assertSame( VALUE_1, _rootContext.findResource( KEY_A ) );
    assertSame( VALUE_1, _parentContext.findResourceSupplier( KEY_A ).get() );
    assertSame( VALUE_1, _parentContext.findResource( KEY_A ) );

    // A second supplier for an existing key is rejected, whether added at the same level or at a
    // descendant, and the first supplier keeps answering.
    try { //add again
      _rootContext.addResourceSupplier( KEY_A, SUPPLIER_2 );
      fail( "should have thrown exception" );
    }
    catch( IllegalArgumentException e ) {}

    //still same 1st
    assertSame( VALUE_1, _rootContext.findResourceSupplier( KEY_A ).get() );
    try { //add to child should also fail
      _parentContext.addResourceSupplier( KEY_A, SUPPLIER_2 );
      fail( "should have thrown exception" );
    }
    catch( IllegalArgumentException e ) {}
    //still should be the first
    assertSame( VALUE_1, _rootContext.findResourceSupplier( KEY_A ).get() );
    assertSame( VALUE_1, _parentContext.findResourceSupplier( KEY_A ).get() );
  }

  @Test( expected = NullPointerException.class )
  public void testAddResourceSupplierNullKey() {
    _rootContext.addResourceSupplier( null, SUPPLIER_1 );
  }

  @Test( expected = NullPointerException.class )
  public void testAddResourceSupplierNullValue() {
    _rootContext.addResourceSupplier( KEY_A, null );
  }

  /**
   * putSupplierIfAbsent returns false instead of throwing when the key exists at this level or any
   * ancestor. It returns true when it stores a new entry, after which findResource yields that
   * supplier's value (VALUE_2).
   */
  @Test
  public void testPutSupplierIfAbsent() {
    _rootContext.addResource( KEY_A, VALUE_1 );
    assertFalse( _rootContext.putSupplierIfAbsent( KEY_A, SUPPLIER_2 ) );

    //still should be the first
    assertSame( VALUE_1, _rootContext.findResource( KEY_A ) );

    //should not be able to add to child (i.e. parent has the resource)
    assertFalse( _parentContext.putSupplierIfAbsent( KEY_A, SUPPLIER_2 ) );
    //should still be first
    assertSame( VALUE_1, _rootContext.findResource( KEY_A ) );
    assertSame( VALUE_1, _parentContext.findResource( KEY_A ) );

    //should be able to add to child new resource
    assertTrue( _parentContext.putSupplierIfAbsent( KEY_B, SUPPLIER_2 ) );
    assertSame( VALUE_2, _parentContext.findResource( KEY_B ) );
  }

  @Test( expected = NullPointerException.class )
  public void testPutSupplierIfAbsentNullKey() {
    _rootContext.putSupplierIfAbsent( null, SUPPLIER_1 );
  }

  @Test( expected = NullPointerException.class )
  public void testPutSupplierIfAbsentNullValue() {
    _rootContext.putSupplierIfAbsent( KEY_A, null );
  }

  /**
   * removeResource returns true only for an entry owned by the context it is called on. A repeat
   * call returns false, and calling it on the child for a key owned by the parent returns false
   * and leaves the key visible from both.
   */
  @Test
  public void testRemoveResource() {
    _rootContext.addResource( KEY_A, VALUE_1 );
    assertTrue( _rootContext.removeResource( KEY_A ) );
    assertFalse( _rootContext.removeResource( KEY_A ) ); //we should have deleted from hierarchy
    assertFalse( _rootContext.containsKey( KEY_A ) );
    assertFalse( _parentContext.containsKey( KEY_A ) );

    _parentContext.addResource( KEY_A, VALUE_2 );
    assertFalse( _childContext.removeResource( KEY_A ) ); //can't remove inherited
    //but child does have value as the value is from the parent
    assertTrue( _parentContext.containsKey( KEY_A ) );
    assertTrue( _childContext.containsKey( KEY_A ) );
    //can remove it from the parent
    assertTrue( _parentContext.removeResource( KEY_A ) );
    //should be removed now from both
    assertFalse( _childContext.containsKey( KEY_A ) );
  }

  /**
   * With a default argument, findResource returns the stored value if the key exists anywhere up
   * the chain and the default otherwise; a null default gives null rather than an exception.
   */
  @Test
  public void testFindResourceDefaultValue() {
    assertSame( VALUE_1, _rootContext.findResource( KEY_A, VALUE_1 ) );
    _rootContext.addResource( KEY_A, VALUE_1 );
    assertSame( VALUE_1, _rootContext.findResource( KEY_A, VALUE_2 ) );
    assertNull( _rootContext.findResource( KEY_B, null ) );

    assertSame( VALUE_1, _parentContext.findResource( KEY_A, VALUE_2 ) );
    assertSame( VALUE_2, _parentContext.findResource( KEY_B, VALUE_2 ) );
    assertNull( _parentContext.findResource( KEY_B, null ) );
  }

  @Test
  public void testFindResourceSupplier() {
    _rootContext.addResourceSupplier( KEY_A, SUPPLIER_1 );
    assertSame( SUPPLIER_1, _rootContext.findResourceSupplier( KEY_A ) );
    assertSame( SUPPLIER_1, _parentContext.findResourceSupplier( KEY_A ) );

    _parentContext.addResourceSupplier( KEY_B, SUPPLIER_2 );
    assertSame( SUPPLIER_2, _parentContext.findResourceSupplier( KEY_B ) );
    assertFalse( _rootContext.containsKey( KEY_B ) );
  }

  /**
   * Unlike findResource with a default, findResourceSupplier throws IllegalArgumentException when
   * the key is absent.
   */
  @Test( expected = IllegalArgumentException.class )
  public void testFindResourceSupplierNotFound() {
    _rootContext.findResourceSupplier( KEY_A );
  }

  @Test( expected = NullPointerException.class )
  public void testFindResourceSupplierNullKey() {
    _rootContext.findResourceSupplier( null );
  }

  @Test( expected = NullPointerException.class )
  public void testContainsKeyNullKey() {
    assertFalse( _rootContext.containsKey( null ) );
  }

  /**
   * The two-argument remove succeeds only when the given supplier matches the stored one at this
   * level. The wrong supplier gives false, the right supplier called from a descendant gives
   * false, and the right supplier at root gives true.
   */
  @Test
  public void testRemoveKeyValue() {
    _rootContext.addResourceSupplier( KEY_A, SUPPLIER_1 );
    assertFalse( _rootContext.removeResource( KEY_A, SUPPLIER_2 ) ); //not removed from the context as value doesn't match
    assertTrue( _rootContext.containsKey( KEY_A ) );
    //should also be visible as child
    assertTrue( _parentContext.containsKey( KEY_A ) );

    assertFalse( _parentContext.removeResource( KEY_A, SUPPLIER_1 ) ); //not removed as its from the parent
    assertTrue( _rootContext.containsKey( KEY_A ) );
    assertTrue( _parentContext.containsKey( KEY_A ) );

    assertTrue( _rootContext.removeResource( KEY_A, SUPPLIER_1 ) ); //can delete now from here
    assertFalse( _rootContext.containsKey( KEY_A ) );
  }

  @Test( expected = NullPointerException.class )
  public void testRemoveKeyValueNullKey() {
    _rootContext.removeResource( null, SUPPLIER_1 );
  }

  /**
   * Removing an absent key gives false with either a null or a non-null supplier, and null never
   * matches a stored supplier.
   */
  @Test
  public void testRemoveKeyValueNullValues() {
    //wasn't added
    assertFalse( _rootContext.removeResource( KEY_A, null ) );
    assertFalse( _rootContext.removeResource( KEY_A, SUPPLIER_1 ) );

    //null doesn't match to non-null
    _rootContext.addResourceSupplier( KEY_A, SUPPLIER_1 );
    assertFalse( _rootContext.removeResource( KEY_A, null ) );
  }

  /**
   * Contexts are destroyed from the leaf upward. Each destroy removes only the entries that
   * context owns, so parent loses KEY_B while root keeps KEY_A until root itself is destroyed.
   */
  @Test
  public void testDestroy() {
    _rootContext.addResource( KEY_A, VALUE_1 );
    _parentContext.addResource( KEY_B, VALUE_2 );

    _childContext.destroy();
    assertTrue( _parentContext.containsKey( KEY_B ) ); //but we shouldn't be able to destroy parent's resources
    assertTrue( _rootContext.containsKey( KEY_A ) );   //shouldn't be able to destroy root's resource either

    _parentContext.destroy();
    assertFalse( _parentContext.containsKey( KEY_B ) ); //this resource should be destroyed
    assertTrue( _rootContext.containsKey( KEY_A ) ); //but root shouldn't be

    _rootContext.destroy();
    assertFalse( _rootContext.containsKey( KEY_A ) ); //should be gone
  }
}
