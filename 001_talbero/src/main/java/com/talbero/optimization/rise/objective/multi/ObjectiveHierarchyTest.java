/*
 * Exercises ObjectiveHierarchy without running its init-time weight check. It covers registering
 * the root, adding child nodes whose cumulative weights are multiplied down the path, and adding
 * leaf scalings that are wrapped by weight. It also checks that duplicate names, children under a
 * leaf and unknown names are rejected. A mocked Measure supplies the key whose name becomes the
 * leaf node's name.
 */
package com.talbero.optimization.rise.objective.multi;

import com.talbero.optimization.rise.objective.measure.Measure;
import com.talbero.optimization.rise.objective.measure.MultiplyScaling;
import com.talbero.optimization.rise.objective.measure.Scaling;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.util.Collection;

import org.easymock.EasyMock;
import org.junit.Assert;
import org.junit.Test;

/**
 * Test behavior of building the objective hierarchy.
 *
 */
public class ObjectiveHierarchyTest {

  /**
   * Test the constructor and it's resulting structure.
   */
  @Test
  public void testConstructorRootNode() {

    ObjectiveHierarchy h = new ObjectiveHierarchy(new MultiValueObjectiveParts());
    Assert.assertNotNull(h._root);
    Assert.assertNotNull(h._parts);

    Assert.assertSame(h._root, h.getRootNode());
    Assert.assertNotNull(h.getNode(ObjectiveHierarchy.ROOT));
  }

  /**
   * Test adding a child node to the graph.
   */
  @Test
  public void testAddNode() {

    // The root's only child weighs 0.4, so checkWeights would reject this tree. That is why the
    // hierarchy is built without initialization.
    ObjectiveHierarchy h = createHierarchy();

    ObjectiveHierarchy.Node n1 = h.addNode(h.getRootNode(), 0.4, "node1");
    ObjectiveHierarchy.Node n2 = h.addNode(n1, 0.2, "node2");

    Assert.assertEquals("node1", n1.getName());
    Assert.assertEquals(0.4, n1.getNodeWeight(), 0.0);
    // The root's cumulative weight is 1.0, so the child's cumulative weight equals its own branch
    // weight.
    Assert.assertEquals(0.4, n1.getCumulativeWeight(), 0.0);
    Assert.assertSame(h._root, n1.getParent());
    Assert.assertTrue(n1.getChildren().contains(n2));
    Assert.assertEquals(1L, n1.getChildren().size());
    Assert.assertFalse(n1.isScaling());

    Assert.assertEquals("node2", n2.getName());
    Assert.assertEquals(0.2, n2.getNodeWeight(), 0.0);
    // The value is the exact double result of 0.4 * 0.2, compared with delta 0.0, so it includes
    // the rounding tail.
    Assert.assertEquals(0.08000000000000002, n2.getCumulativeWeight(), 0.0);
    Assert.assertSame(n1, n2.getParent());
    Assert.assertTrue(n2.getChildren().isEmpty());
    Assert.assertFalse(n2.isScaling());

    Collection<ObjectiveHierarchy.Node> allNodes = h.getAllNodes();
    // findAllReachableNodes excludes the root, and getAllNodes adds it, giving root, node1 and
    // node2.
    Assert.assertEquals(3L, allNodes.size());
    Assert.assertTrue(allNodes.contains(h._root));
  }

  /**
   * Test establishing a leaf of the hierarchy.
   */
  @Test
  public void testAddScaling() {

    ObjectiveHierarchy h = createHierarchy();

    TypedKey measureKey = TypedKey.doubleKey("myMeasure");
    Measure measure = EasyMock.createMock(Measure.class);
    // anyTimes lets createLeafNode read the key any number of times without verify failing.
    EasyMock.expect(measure.getKey()).andReturn(measureKey).anyTimes();
    EasyMock.replay(measure);

    Scaling scaling = new MultiplyScaling(measure, 0.5);

    ObjectiveHierarchy.Node n1 = h.addNode(h.getRootNode(), 0.4, "node1");
    ObjectiveHierarchy.Node n2 = h.addScaling(n1, 0.8, scaling);

    Assert.assertSame(n1, n2.getParent());
    // A leaf node takes its name from the measure key, not from a caller-supplied string.
    Assert.assertEquals("myMeasure", n2.getName());
    Assert.assertEquals(0.8, n2.getNodeWeight(), 0.0);
    // 0.4 * 0.8 in doubles gives 0.32000000000000006, the cumulative weight stored on the leaf.
    Assert.assertEquals(0.32000000000000006, n2.getCumulativeWeight(), 0.0);
    Assert.assertTrue(n2.isScaling());
    Assert.assertTrue(n2.getChildren().isEmpty());

    Assert.assertNotNull(n2._scaling);
    Assert.assertNotNull(n2._normalization);
    // The normalization keeps the caller's unweighted scaling, while _scaling holds the weighted
    // copy registered in the parts.
    Assert.assertSame(scaling, n2._normalization);

    // The weight 0.32000000000000006 is neither 0 nor 1.0, so applyWeight wraps the scaling
    // instead of returning it or substituting ZeroScaling.
    Assert.assertTrue(n2._scaling._scaling instanceof ObjectiveHierarchy.WeightedScaling);
    double d = n2._scaling._scaling.applyAsDouble(1.0d);
    // For input 1.0, the weight 0.32000000000000006 times the scaling factor 0.5 gives
    // 0.16000000000000003.
    Assert.assertEquals(0.16000000000000003, d, 0.0);

    EasyMock.verify(measure);
  }


  /**
   * Names must be unique.
   */
  @Test(expected = IllegalArgumentException.class)
  public void testNodesSameName() {

    ObjectiveHierarchy h = createHierarchy();

    h.addNode(h.getRootNode(), .6, "node1");
    // The weights 0.6 and 0.4 are valid, so the exception can only come from addEdge finding
    // "node1" already in the name map.
    h.addNode(h.getRootNode(), .4, "node1");
  }


  /**
   * Test the conditions under which a new child node could be added to the hierarchy.
   */
  @Test(expected = IllegalArgumentException.class)
  public void testAddChildToScaling() {

    ObjectiveHierarchy h = createHierarchy();

    TypedKey measureKey = TypedKey.doubleKey("myMeasure");
    Measure measure = EasyMock.createMock(Measure.class);
    EasyMock.expect(measure.getKey()).andReturn(measureKey).anyTimes();
    EasyMock.replay(measure);

    // This leaf hangs directly under the root and carries a non-null _scaling.
    ObjectiveHierarchy.Node n2 = h.addScaling(h.getRootNode(), 0.4, new MultiplyScaling(measure, 0.3));
    // addEdge throws because the parent is a leaf, before any name or graph change is made.
    h.addNode(n2, .6, "node1");
  }


  @Test(expected = IllegalArgumentException.class)
  public void testGetNodeInvalidName() {

    ObjectiveHierarchy h = createHierarchy();
    // getNode fails its precondition on a missing name instead of returning null.
    h.getNode("does not exist");
  }

  //create a new hierarchy without a required finalization(and verification) phase.
  protected ObjectiveHierarchy createHierarchy() {
    return new ObjectiveHierarchy(new MultiValueObjectiveParts());
  }
}
