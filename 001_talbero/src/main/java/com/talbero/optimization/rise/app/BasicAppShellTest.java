/*
 * JUnit tests for BasicAppShell covering its root node after construction, module validation,
 * node-tree building, publishing and unpublishing of nodes, loading and shutting down modules and
 * submodules, and locator keys. Several tests give the shell a strict EasyMock AppComponentManager
 * and capture every AppNode passed to init, start, stop and destroy, so the exact order of
 * lifecycle callbacks is asserted as well as the calls themselves. Tests read the shell's
 * package-visible fields _rootNode and _nodeMap directly to check the tree's shape and which nodes
 * are registered. shutdownAndAssert is the shared final check that a shutdown leaves the node map
 * empty and the root node in DESTROY.
 */
package com.talbero.optimization.rise.app;

import com.talbero.optimization.rise.util.Suppliers;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.util.Collections;

import org.easymock.Capture;
import org.easymock.CaptureType;
import org.easymock.EasyMock;
import org.junit.Test;

import static java.util.Arrays.asList;
import static org.easymock.EasyMock.anyObject;
import static org.easymock.EasyMock.eq;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class BasicAppShellTest
{
   private static final String MODULE_NAME = "myModule";

   private static final String SHOULD_HAVE_THROWN = "should have thrown exception";
   /**
    * Key shared by the locator tests; the duplicate-key test expects its name to appear in the
    * error message.
    */
   private static final TypedKey<String> TEST_KEY = TypedKey.stringKey("TEST_KEY");

   @Test
   public void testRootNodeAfterConstruction()
   {
      // A fresh shell must already hold a root node with an empty child list, a component and an
      // app context, in START state, with no module loaded.
      BasicAppShell appShell = new BasicAppShell();
      BasicAppShell.LocalNode localNode = appShell._rootNode;
      assertNotNull(localNode);
      assertNotNull(localNode.getChildren());
      assertTrue(localNode.getChildren().isEmpty());
      assertNotNull(localNode.getComponent());
      assertNotNull(localNode.getAppContext());
      assertEquals(BasicAppShell.State.START, localNode.getState());

      shutdownAndAssert(appShell);

      assertEquals(BasicAppShell.State.DESTROY, localNode.getState());
   }

   /**
    * After the shell is shut down, loading even a valid one-component module is expected to fail
    * with IllegalStateException rather than quietly starting a new tree.
    */
   @Test(expected = IllegalStateException.class)
   public void testLoadAfterShutdownForEmptyShell()
   {
      BasicAppShell appShell = new BasicAppShell();

      shutdownAndAssert(appShell);

      BasicModule module = new BasicModule(MODULE_NAME);
      module.addComponent(new BasicComponentSupplier().withComponentName("a").withComponentSupplier(Object::new));

      appShell.loadModule(module);
   }

   @Test
   public void testMultipleCallsToShutdown()
   {
      // The mock records no expectations, so any call on it fails the test: repeated shutdowns of
      // an empty shell, three here counting shutdownAndAssert, must never reach the component
      // manager.
      AppComponentManager mockMgr = EasyMock.createMock(AppComponentManager.class);
      BasicAppShell appShell = new BasicAppShell(mockMgr);

      EasyMock.replay(mockMgr);

      appShell.shutdown();
      appShell.shutdown();

      shutdownAndAssert(appShell);

      EasyMock.verify(mockMgr);
   }

   @Test
   public void testModuleWithOneComponent()
   {
      Object component = new Object();
      ComponentSupplier c1 = new BasicComponentSupplier().withComponentSupplier(Suppliers.ofInstance(component)).withComponentName("A");
      BasicModule module = new BasicModule(MODULE_NAME);
      module.addComponent(c1);

      // A strict mock checks the order of calls as well as their count, so this pins down create
      // context, create component, init, start, stop, destroy for a single node.
      AppComponentManager mgr = EasyMock.createStrictMock(AppComponentManager.class);
      BasicAppShell appShell = new BasicAppShell(mgr);
      Capture<AppNode> captCallback = new Capture<>(CaptureType.ALL);

      // The new node's context must be created with the root's context as parent; returning the
      // root's own context just keeps the test from building another one.
      EasyMock.expect(mgr.createAppContext(eq(c1), eq(appShell._rootNode.getAppContext()))).andReturn(appShell._rootNode._appContext).once();
      EasyMock.expect(mgr.createComponent(eq(c1))).andReturn(component).once();
      mgr.init(EasyMock.capture(captCallback));
      mgr.start(EasyMock.capture(captCallback));
      mgr.stop(EasyMock.capture(captCallback));
      mgr.destroy(EasyMock.capture(captCallback));

      EasyMock.replay(mgr);

      ModuleHandle handle = appShell.loadModule(module);
      assertEquals(1, appShell._rootNode.getChildren().size());
      // Two entries means the root plus the one component node; after the handle's shutdown only
      // the root is left in the map.
      assertEquals(2, appShell._nodeMap.size());
      handle.shutdown();
      assertEquals(0, appShell._rootNode.getChildren().size());
      assertEquals(1, appShell._nodeMap.size());

      EasyMock.verify(mgr);

      // All four lifecycle callbacks must receive a node equal to the handle, which shows that
      // loadModule's handle is the component's node itself.
      assertEquals(captCallback.getValues(), Collections.nCopies(4, handle));
   }

   @Test(expected = IllegalArgumentException.class)
   public void testPublishNodeTwice()
   {
      BasicAppShell appShell = new BasicAppShell();
      // The root is published at construction, so publishing it again is a duplicate and must be
      // rejected.
      appShell.publishNode(appShell._rootNode);
   }

   @Test(expected = NullPointerException.class)
   public void testPublishNodeNull()
   {
      BasicAppShell appShell = new BasicAppShell();
      appShell.publishNode(null);
   }

   @Test
   public void testUnpublishNode()
   {
      BasicAppShell appShell = new BasicAppShell();
      // The first unpublish empties the map; the second, of a node no longer present, is expected
      // to be a silent no-op.
      appShell.unpublishNode(appShell._rootNode);
      assertEquals(0, appShell._nodeMap.size());
      appShell.unpublishNode(appShell._rootNode);
      assertEquals(0, appShell._nodeMap.size());
   }

   @Test
   public void testCreateNodeTreeWithCycle()
   {
      BasicModule module = new BasicModule(MODULE_NAME);
      // A and B name each other as parent, so neither can hang from the root and createNodeTree
      // must report a cycle instead of looping.
      module.addComponent(new BasicComponentSupplier().withComponentName("A").withParentName("B"));
      module.addComponent(new BasicComponentSupplier().withComponentName("B").withParentName("A"));

      BasicAppShell appShell = new BasicAppShell();
      try
      {
         appShell.createNodeTree(module);
         fail(SHOULD_HAVE_THROWN);
      }
      catch (IllegalStateException isx)
      {
         assertTrue(isx.getMessage().contains("cycle"));
      }
   }

   @Test
   public void testCheckModuleWithEmptyModule()
   {
      BasicModule module = new BasicModule(MODULE_NAME);
      BasicAppShell appShell = new BasicAppShell();
      try
      {
         // checkModule and loadModule are expected to give the same message for an empty module,
         // so loading applies the same check.
         appShell.checkModule(module);
         fail(SHOULD_HAVE_THROWN);
      }
      catch (IllegalArgumentException iax)
      {
         assertTrue(iax.getMessage().contains("module must have at least one component"));
      }
   }

   @Test
   public void testLoadEmptyModule()
   {
      BasicModule module = new BasicModule(MODULE_NAME);
      BasicAppShell appShell = new BasicAppShell();
      try
      {
         appShell.loadModule(module);
         fail(SHOULD_HAVE_THROWN);
      }
      catch (IllegalArgumentException iax)
      {
         assertTrue(iax.getMessage().contains("module must have at least one component"));
      }
   }

   @Test
   public void testCheckModuleWithComponentMissingName()
   {
      BasicModule module = new BasicModule(MODULE_NAME);
      // A supplier with no name must be caught during validation with a NullPointerException, not
      // later during tree building.
      module.addComponent(new BasicComponentSupplier());
      BasicAppShell appShell = new BasicAppShell();
      try
      {
         appShell.checkModule(module);
         fail(SHOULD_HAVE_THROWN);
      }
      catch (NullPointerException iax)
      {
         assertTrue(iax.getMessage().contains("component name cannot be null"));
      }
   }

   @Test
   public void testCheckModuleWithoutName()
   {
      // BasicModule built without a name must fail validation before its components are looked at.
      BasicModule module = new BasicModule();
      BasicAppShell appShell = new BasicAppShell();
      try
      {
         appShell.checkModule(module);
         fail(SHOULD_HAVE_THROWN);
      }
      catch (NullPointerException iax)
      {
         assertTrue(iax.getMessage().contains("module name cannot be null"));
      }
   }

   @Test
   public void testCreateNodeTreeDuplicateNames()
   {
      BasicModule module = new BasicModule(MODULE_NAME);
      module.addComponent(new BasicComponentSupplier().withComponentName("WHAT"));
      // Two components named WHAT: the error must name the duplicate so the caller can find it.
      module.addComponent(new BasicComponentSupplier().withComponentName("WHAT"));

      BasicAppShell appShell = new BasicAppShell();
      try
      {
         appShell.createNodeTree(module);
         fail(SHOULD_HAVE_THROWN);
      }
      catch (IllegalArgumentException iax)
      {
         assertTrue(iax.getMessage().contains("component names must be unique"));
         assertTrue(iax.getMessage().contains("WHAT"));
      }
   }

   @Test
   public void testCreateNodeTreeUnrecognizedParent()
   {
      BasicModule module = new BasicModule(MODULE_NAME);
      // HOWDY is not a component of this module, and the message must name the missing parent.
      module.addComponent(new BasicComponentSupplier().withComponentName("WHAT").withParentName("HOWDY"));

      BasicAppShell appShell = new BasicAppShell();
      try
      {
         appShell.createNodeTree(module);
         fail(SHOULD_HAVE_THROWN);
      }
      catch (IllegalArgumentException iax)
      {
         assertTrue(iax.getMessage().contains("cannot locate parent"));
         assertTrue(iax.getMessage().contains("HOWDY"));
      }
   }

   @Test
   public void testCreateDefaultModuleNode()
   {
      // The module has no components; createDefaultModuleNode still builds a synthetic node named
      // after the module, with no parent, SHARED visibility, a supplier yielding a non-null
      // component, and state CREATED.
      BasicModule module = new BasicModule(MODULE_NAME);
      BasicAppShell appShell = new BasicAppShell();
      BasicAppShell.LocalNode localNode = appShell.createDefaultModuleNode(module);
      assertEquals(MODULE_NAME, localNode._supplier.getName());
      assertNull(localNode._supplier.getParentName());
      assertEquals(ComponentSupplier.Visibility.SHARED, localNode._supplier.getVisibility());
      assertNotNull(localNode._supplier.createComponent());
      assertEquals(BasicAppShell.State.CREATED, localNode.getState());
   }

   @Test
   public void testTwoComponentsWithSameIdentity()
   {
      Object component = new Object();
      BasicModule module = new BasicModule(MODULE_NAME);
      // C1 and C2 have different names but both supply the same object, so loading must detect the
      // second as an already loaded component by its instance.
      module.addComponent(new BasicComponentSupplier()
         .withComponentName("C1")
         .withComponentSupplier(Suppliers.ofInstance(component)));
      module.addComponent(new BasicComponentSupplier()
                             .withComponentName("C2")
         .withComponentSupplier(Suppliers.ofInstance(component)));

      BasicAppShell appShell = new BasicAppShell();
      try
      {
         appShell.loadModule(module);
         fail(SHOULD_HAVE_THROWN);
      }
      catch (IllegalArgumentException iax)
      {
         assertTrue(iax.getMessage().contains("component has already been loaded"));
      }
   }

   @Test
   public void testMultipleComponentsNoParent()
   {
      ComponentSupplier c1 = new BasicComponentSupplier().withComponentName("component1").withComponentSupplier(Suppliers.ofInstance("component1"));
      ComponentSupplier c2 = new BasicComponentSupplier().withComponentName("component2").withComponentSupplier(Suppliers.ofInstance("component2"));
      BasicModule module = new BasicModule(MODULE_NAME);
      module.addComponents(asList(c1, c2));

      AppComponentManager mgr = EasyMock.createStrictMock(AppComponentManager.class);
      BasicAppShell shell = new BasicAppShell(mgr);
      Capture<AppNode> captCallback = new Capture<>(CaptureType.ALL);

      // With no parent given, the shell first creates a synthetic node under the root; anyObject
      // is used because its supplier is built by the shell, and "synthRoot" stands for its
      // component.
      EasyMock.expect(mgr.createAppContext(anyObject(), eq(shell._rootNode.getAppContext()))).andReturn(new BasicAppContext());
      EasyMock.expect(mgr.createComponent(anyObject())).andReturn("synthRoot");
      mgr.init(EasyMock.capture(captCallback));
      EasyMock.expect(mgr.createAppContext(eq(c1), anyObject())).andReturn(new BasicAppContext());
      EasyMock.expect(mgr.createComponent(eq(c1))).andReturn(c1.createComponent());
      mgr.init(EasyMock.capture(captCallback));
      mgr.start(EasyMock.capture(captCallback));
      EasyMock.expect(mgr.createAppContext(eq(c2), anyObject())).andReturn(new BasicAppContext());
      EasyMock.expect(mgr.createComponent(eq(c2))).andReturn(c2.createComponent());
      mgr.init(EasyMock.capture(captCallback));
      mgr.start(EasyMock.capture(captCallback));

      // Expected order once both children are up: the synthetic node starts only after its
      // children; at shutdown it stops first, then c2 and c1 are stopped and destroyed in reverse
      // load order, and it is destroyed last.
      mgr.start(EasyMock.capture(captCallback));
      mgr.stop(EasyMock.capture(captCallback));
      mgr.stop(EasyMock.capture(captCallback));
      mgr.destroy(EasyMock.capture(captCallback));
      mgr.stop(EasyMock.capture(captCallback));
      mgr.destroy(EasyMock.capture(captCallback));
      mgr.destroy(EasyMock.capture(captCallback));

      EasyMock.replay(mgr);

      ModuleHandle handle = shell.loadModule(module);

      // The synthetic node is the root's first child, and c1 and c2 are its children in the order
      // they were added to the module.
      BasicAppShell.LocalNode synthRoot = (BasicAppShell.LocalNode) shell._rootNode.getChildren().get(0);
      BasicAppShell.LocalNode c1Node = (BasicAppShell.LocalNode) synthRoot.getChildren().get(0);
      BasicAppShell.LocalNode c2Node = (BasicAppShell.LocalNode) synthRoot.getChildren().get(1);
      handle.shutdown();

      assertEquals(captCallback.getValues(),
                   asList(synthRoot,
                          c1Node, c1Node,
                          c2Node, c2Node,
                          synthRoot,

                          synthRoot,
                          c2Node, c2Node,
                          c1Node, c1Node,
                          synthRoot));

      EasyMock.verify(mgr);
      // Only the root remains registered after the module's handle shuts down; the shell itself is
      // still alive until shutdownAndAssert.
      assertEquals(1, shell._nodeMap.size());

      shutdownAndAssert(shell);
   }

   @Test
   public void testMultipleComponentsWithCommonParent()
   {
      ComponentSupplier parent = new BasicComponentSupplier().withComponentName("theParent").withComponentSupplier(Suppliers.ofInstance("theParent"));
      ComponentSupplier s1 = new BasicComponentSupplier()
         .withComponentName("childA")
         .withComponentSupplier(Suppliers.ofInstance("childA"))
         .withParentName("theParent");
      ComponentSupplier s2 = new BasicComponentSupplier()
         .withComponentName("childB")
         .withComponentSupplier(Suppliers.ofInstance("childB"))
         .withParentName("theParent");
      BasicModule module = new BasicModule(MODULE_NAME);
      module.addComponents(asList(parent, s1, s2));

      AppComponentManager mgr = EasyMock.createStrictMock(AppComponentManager.class);
      BasicAppShell shell = new BasicAppShell(mgr);
      Capture<AppNode> captCallback = new Capture<>(CaptureType.ALL);

      // Here theParent has no parent name, so it becomes the module's top node in place of a
      // synthetic one, and childA and childB hang from it.
      EasyMock.expect(mgr.createAppContext(anyObject(), eq(shell._rootNode.getAppContext()))).andReturn(new BasicAppContext());
      EasyMock.expect(mgr.createComponent(anyObject())).andReturn(parent.createComponent());
      mgr.init(EasyMock.capture(captCallback));
      EasyMock.expect(mgr.createAppContext(eq(s1), anyObject())).andReturn(new BasicAppContext());
      EasyMock.expect(mgr.createComponent(eq(s1))).andReturn(s1.createComponent());
      mgr.init(EasyMock.capture(captCallback));
      mgr.start(EasyMock.capture(captCallback));
      EasyMock.expect(mgr.createAppContext(eq(s2), anyObject())).andReturn(new BasicAppContext());
      EasyMock.expect(mgr.createComponent(eq(s2))).andReturn(s2.createComponent());
      mgr.init(EasyMock.capture(captCallback));
      mgr.start(EasyMock.capture(captCallback));

      // Same pattern as with a synthetic node: parent starts after both children, stops before
      // them, and is destroyed after c2 then c1 are torn down.
      mgr.start(EasyMock.capture(captCallback));
      mgr.stop(EasyMock.capture(captCallback));
      mgr.stop(EasyMock.capture(captCallback));
      mgr.destroy(EasyMock.capture(captCallback));
      mgr.stop(EasyMock.capture(captCallback));
      mgr.destroy(EasyMock.capture(captCallback));
      mgr.destroy(EasyMock.capture(captCallback));

      EasyMock.replay(mgr);

      ModuleHandle handle = shell.loadModule(module);

      // The explicit parent sits directly under the shell root, with childA and childB as its
      // children in module order.
      BasicAppShell.LocalNode parentNode = (BasicAppShell.LocalNode) shell._rootNode.getChildren().get(0);
      BasicAppShell.LocalNode s1Node = (BasicAppShell.LocalNode) parentNode.getChildren().get(0);
      BasicAppShell.LocalNode s2Node = (BasicAppShell.LocalNode) parentNode.getChildren().get(1);
      handle.shutdown();

      assertEquals(captCallback.getValues(),
                   asList(parentNode,
                          s1Node, s1Node,
                          s2Node, s2Node,
                          parentNode,

                          parentNode,
                          s2Node, s2Node,
                          s1Node, s1Node,
                          parentNode));

      EasyMock.verify(mgr);
      assertEquals(1, shell._nodeMap.size());

      shutdownAndAssert(shell);
   }

   @Test
   public void testComponentWithLocatorKey()
   {
      BasicComponentSupplier c1 = new BasicComponentSupplier().withComponentName("c1")
                                                              .withComponentSupplier(Suppliers.ofInstance("c1"))
                                                              .withLocatorKey(TEST_KEY);
      AppShell shell = new BasicAppShell();
      // A BasicComponentSupplier is itself a Module, so it can be loaded alone, and its locator
      // key then becomes visible through the shell.
      shell.loadModule(c1);
      assertTrue(shell.containsKey(TEST_KEY));
   }

   @Test
   public void testTwoComponentsWithSameLocatorKey()
   {
      BasicComponentSupplier c1 = new BasicComponentSupplier().withComponentName("c1")
                                                              .withComponentSupplier(Suppliers.ofInstance("c1"))
                                                              .withLocatorKey(TEST_KEY);
      ComponentSupplier c2 = new BasicComponentSupplier().withComponentName("c2")
                                                         .withComponentSupplier(Suppliers.ofInstance("c2"))
                                                         .withLocatorKey(TEST_KEY);
      BasicModule module = new BasicModule(MODULE_NAME);
      module.addComponents(asList(c1, c2));

      AppShell shell = new BasicAppShell();
      try
      {
         // Two components with the same locator key must be rejected, with the key's name in the
         // message.
         shell.loadModule(module);
         fail(SHOULD_HAVE_THROWN);
      }
      catch (IllegalArgumentException iax)
      {
         assertTrue(iax.getMessage().contains(TEST_KEY.getName()));
      }
   }

   @Test
   public void testLoadSubmodule()
   {
      BasicComponentSupplier c1 = new BasicComponentSupplier().withComponentName("c1")
                                                              .withComponentSupplier(Suppliers.ofInstance("c1"));
      BasicComponentSupplier c2 = new BasicComponentSupplier().withComponentName("c2")
                                                              .withComponentSupplier(Suppliers.ofInstance("c2"));

      BasicAppShell shell = new BasicAppShell();

      shell.loadModule(c1);

      // The parent argument "c1" is both the name of the first component and the instance its
      // supplier returns; testAttachChildBeforeLoad passes the parent's component object instead.
      final ModuleHandle h2 = shell.loadSubModule(c2, "c1");
      // The node map is keyed by component name, so both nodes can be fetched by their names.
      BasicAppShell.LocalNode n1 = shell._nodeMap.get("c1");
      BasicAppShell.LocalNode n2 = shell._nodeMap.get("c2");
      assertSame(n1, n2.getParent());
      assertEquals(1, n1.getChildren().size());
      assertSame(n2, n1.getChildren().get(0));

      // Shutting down the submodule detaches c2 from c1 but leaves c1 loaded; the second shutdown
      // of the same handle is expected not to throw.
      h2.shutdown();
      assertTrue(shell._nodeMap.containsKey("c1"));
      assertEquals(0, n1.getChildren().size());
      h2.shutdown();
   }

   @Test
   public void testLoadSubmoduleParentDoesNotExist()
   {
      BasicComponentSupplier c1 = new BasicComponentSupplier().withComponentName("c1")
                                                              .withComponentSupplier(Suppliers.ofInstance("c1"))
                                                              .withLocatorKey(TEST_KEY);
      AppShell shell = new BasicAppShell();
      try
      {
         // unsafe on purpose
         Object c = new Object();
         //noinspection unchecked
         shell.loadSubModule(c1, c);
         fail(SHOULD_HAVE_THROWN);
      }
      catch (IllegalStateException isx)
      {
         // A plain new Object was never loaded, so the shell finds no node for it and must report
         // that instead of attaching the submodule anywhere.
         assertTrue(isx.getMessage().contains("node for this component no longer exists"));
      }
   }

   @Test
   public void testAttachChildBeforeLoad()
   {
      // A default mock, unlike the strict ones above, checks which calls arrive but not their
      // order.
      AppComponentLifecycle  parent = EasyMock.createMock(AppComponentLifecycle.class);
      Object child    = new Object();

      BasicComponentSupplier c1 = new BasicComponentSupplier()
         .withComponentName("parent")
         .withComponentSupplier(Suppliers.ofInstance(parent));
      BasicComponentSupplier c2 = new BasicComponentSupplier()
         .withComponentName("child")
         .withComponentSupplier(Suppliers.ofInstance(child));

      // The parent component gets init with some AppContext and start when its own module loads,
      // then childStarted with the child object once the submodule under it starts.
      parent.init(anyObject(AppContext.class));
      parent.start();
      parent.childStarted(child);

      EasyMock.replay(parent);

      final BasicAppShell shell = new BasicAppShell();
      shell.loadModule(c1);
      shell.loadSubModule(c2, parent);

      EasyMock.verify(parent);
   }

   /**
    * Shared final check: shutdown must leave no published nodes at all, the root included, and the
    * root must end in DESTROY.
    */
   static public void shutdownAndAssert(BasicAppShell inAppShell)
   {
      inAppShell.shutdown();
      assertTrue("_nodeMap should be empty", inAppShell._nodeMap.isEmpty());
      assertEquals("unexpected state on _rootNode", BasicAppShell.State.DESTROY, inAppShell._rootNode.getState());
   }
}
