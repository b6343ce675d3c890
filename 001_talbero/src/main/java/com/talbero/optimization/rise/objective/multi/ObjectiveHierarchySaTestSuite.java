/*
 * Unit tests for the objective hierarchy, which builds a tree of named nodes and measure nodes
 * from a `Scaling`, links them with `addEdge`, and then fixes the weights with `calculateWeights`.
 * The tests reach into package-private fields to set or inspect state directly. They cover the
 * modification lock, duplicate names, single-parent and cycle checks, and the 0–100
 * relative-weight range. They also check how normalized and cumulative weights flow down from the
 * root. Measure mocks come from `createScaling`, which allows repeated calls, while
 * `testCreateMeasureNode` records one-shot expectations and verifies them.
 */
package com.talbero.optimization.rise.objective.multi;

import com.talbero.optimization.rise.objective.measure.Measure;
import com.talbero.optimization.rise.objective.measure.Scaling;
import com.talbero.optimization.rise.objective.multi.ObjectiveHierarchy.Node;

import org.easymock.EasyMock;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExpectedException;

import static org.easymock.EasyMock.createMock;
import static org.easymock.EasyMock.expect;
import static org.easymock.EasyMock.replay;

public class ObjectiveHierarchySaTestSuite {

  @Rule
  public final ExpectedException _exception = ExpectedException.none();

  @Test
  public void testConstructorRootNode() {
    ObjectiveHierarchy h = new ObjectiveHierarchy(new MultiValueObjectiveParts());
    Assert.assertNotNull(h._root);
    Assert.assertNotNull(h._parts);
    Assert.assertSame(h._root, h.getRootNode());
    // The root starts with cumulative weight 1, so a direct child's cumulative weight equals its
    // own normalized weight.
    Assert.assertEquals(1, h._root.getCumulativeWeight(), 0);
    Assert.assertTrue(h._nameMap.isEmpty());
  }


  @Test
  public void testCreateNamedNode() {
    String name = "node1";
    ObjectiveHierarchy h = createHierarchy();

    Node n1 = h.createNode("node1");

    Assert.assertEquals(0, n1.getCumulativeWeight(), 0);
    Assert.assertEquals(0, n1.getNormalizedWeight(), 0);
    Assert.assertEquals(0, n1.getRelativeWeight(), 0);
    Assert.assertNull(n1.getNormalizedScaling());
    // The indexed scaling stays null until `updateNodeWeight` assigns one, as
    // `testUpdateNodeWeightMeasure` shows.
    Assert.assertNull(n1._indexedScaling);
    Assert.assertFalse(n1.isMeasure());
    Assert.assertEquals("node1", n1.getName());
    Assert.assertEquals("node1", n1.getDisplayString());

    Assert.assertEquals(1, h._nameMap.size());
    Assert.assertSame(n1, h.getNode("node1"));

  }

  @Test
  public void testCreateMeasureNode() {
    String name = "measureName";
    Measure measure = createMock(Measure.class);
    Scaling scaling = createMock(Scaling.class);

    // These expectations have no `anyTimes`, so the `verify` at the end checks that creating the
    // node asks for the display name and the measure.
    expect(measure.getDisplayName()).andReturn("measureName");
    expect(scaling.getMeasure()).andReturn(measure);


    replay(measure, scaling);

    ObjectiveHierarchy h = createHierarchy();

    Node n1 = h.createNode(scaling);

    Assert.assertEquals(0, n1.getCumulativeWeight(), 0);
    Assert.assertEquals(0, n1.getNormalizedWeight(), 0);
    Assert.assertEquals(0, n1.getRelativeWeight(), 0);
    Assert.assertSame(scaling, n1.getNormalizedScaling());
    Assert.assertNull(n1._indexedScaling);
    Assert.assertTrue(n1.isMeasure());
    Assert.assertEquals("measureName", n1.getName());
    Assert.assertEquals("measureName", n1.getDisplayString());

    Assert.assertEquals(1, h._nameMap.size());
    Assert.assertSame(n1, h.getNode("measureName"));

    EasyMock.verify(measure, scaling);
  }

  @Test
  public void testRegisterNodeModifications() {
    ObjectiveHierarchy h = createHierarchy();
    // Setting the flag directly stands for the locked state that `calculateWeights` leaves behind,
    // without building a tree.
    h._modificationAllowed = false;
    _exception.expect(IllegalStateException.class);
    _exception.expectMessage("modification");

    h.createNode("n1");
  }

  @Test
  public void testCreateNodeDuplicateName() {
    String name = "dslkfj";

    _exception.expect(IllegalArgumentException.class);
    // The message has to contain the clashing name, so the second `createNode` with the same name
    // must fail.
    _exception.expectMessage(name);

    ObjectiveHierarchy h = createHierarchy();
    h.createNode(name);
    h.createNode(name);

  }

  @Test
  public void testAddEdge() {
    ObjectiveHierarchy h = createHierarchy();
    Node n1 = h.createNode("n1");

    h.addEdge(h.getRootNode(), n1);

    Assert.assertSame(h.getRootNode(), n1.getParent());
  }

  @Test
  public void testAddEdgeModificationNotAllowed() {
    ObjectiveHierarchy h = createHierarchy();
    Node n1 = h.createNode("n1");
    h._modificationAllowed = false;

    _exception.expectMessage("modification");
    _exception.expect(IllegalStateException.class);
    h.addEdge(h.getRootNode(), n1);
  }

  @Test
  public void testAddEdgeWithMeasureNode() {
    ObjectiveHierarchy h = createHierarchy();
    Node n1 = h.createNode("n1");
    Node n2 = h.createNode(createScaling("n2"));

    _exception.expect(IllegalArgumentException.class);
    // Measure nodes are leaves, so using one as a parent is rejected before any topology check.
    _exception.expectMessage("cannot add a child to a numeric measure node");

    h.addEdge(n2, n1);
  }


  @Test
  public void testAddEdgeBadTopology() {
    ObjectiveHierarchy h = createHierarchy();
    Node n1 = h.createNode("n1");
    Node n2 = h.createNode("n2");

    _exception.expectMessage("node can only have one parent");
    _exception.expect(IllegalArgumentException.class);

    h.addEdge(h.getRootNode(), n1);
    // n1 already has the root as parent, so a second parent is rejected.
    h.addEdge(n2, n1);
  }

  @Test
  public void testAddEdgeCreatesCycle() {
    ObjectiveHierarchy h = createHierarchy();
    Node n1 = h.createNode("n1");
    Node n2 = h.createNode("n2");


    // After n1→n2, adding n2→n1 would close a loop; this is an `IllegalStateException`, not the
    // argument error used for a second parent.
    _exception.expect(IllegalStateException.class);

    h.addEdge(n1, n2);

    h.addEdge(n2, n1);
  }

  @Test
  public void testAddEdgeSelfLoop() {
    ObjectiveHierarchy h = createHierarchy();
    Node n1 = h.createNode("n1");


    _exception.expect(IllegalStateException.class);

    // A node made its own parent is treated as a cycle too.
    h.addEdge(n1, n1);
  }

  @Test
  public void testNodeSetRelativeWeight() {
    ObjectiveHierarchy h = createHierarchy();
    Node n1 = h.createNode("n1");

    double value = 10.4;



    n1.setRelativeWeight(10.4);

    Assert.assertEquals(10.4, n1._relativeWeight, 0);

    n1._relativeWeight = 0;
    n1.withRelativeWeight(10.4);

    Assert.assertEquals(10.4, n1._relativeWeight, 0);

    // Both ends, 0 and 100, are accepted, so the range is inclusive.
    n1.setRelativeWeight(0);
    n1.setRelativeWeight(100);
  }

  @Test
  public void testNodeSetRelativeWeightLowerBound() {
    _exception.expectMessage("value must be in range");
    _exception.expect(IllegalArgumentException.class);

    ObjectiveHierarchy h = createHierarchy();
    // -1 falls below the lower bound of 0.
    Node n1 = h.createNode("n1").withRelativeWeight(-1);
  }

  @Test
  public void testNodeSetRelativeWeightUpperBound() {
    _exception.expectMessage("value must be in range");
    _exception.expect(IllegalArgumentException.class);

    ObjectiveHierarchy h = createHierarchy();
    // 100.1 is just above the upper bound of 100.
    Node n1 = h.createNode("n1").withRelativeWeight(100.1);
  }

  @Test
  public void testNodeSetRelativeWeightChecksModification() {
    ObjectiveHierarchy h = createHierarchy();
    Node n1 = h.createNode("n1").withRelativeWeight(80);

    _exception.expect(IllegalStateException.class);
    _exception.expectMessage("modification");

    h._modificationAllowed = false;
    n1.setRelativeWeight(10);
  }

  @Test
  public void testUpdateNodeWeight() {
    ObjectiveHierarchy h = createHierarchy();
    Node n1 = h.createNode("n1").withRelativeWeight(43);
    h.addEdge(h.getRootNode(), n1);

    n1.updateNodeWeight(100);

    // With a sibling total of 100, the weight 43 normalizes to 43/100 = 0.43; the root's
    // cumulative 1 times 0.43 also gives 0.43.
    Assert.assertEquals(0.43, n1.getNormalizedWeight(), 1.e-10);
    Assert.assertEquals(0.43, n1.getCumulativeWeight(), 1.e-10);
  }

  @Test
  public void testUpdateNodeWeightZero() {
    ObjectiveHierarchy h = createHierarchy();
    Node n1 = h.createNode("n1").withRelativeWeight(43);
    h.addEdge(h.getRootNode(), n1);

    // A zero total gives zero weights rather than a division error or NaN.
    n1.updateNodeWeight(0);

    Assert.assertEquals(0, n1.getNormalizedWeight(), 0);
    Assert.assertEquals(0, n1.getCumulativeWeight(), 0);

  }

  @Test
  public void testUpdateNodeWeightCumulative() {
    ObjectiveHierarchy h = createHierarchy();
    Node n1 = h.createNode("n1");
    Node n2 = h.createNode("n2");

    // The parent's cumulative weight is set by hand so that only the child's multiplication is
    // tested: 0.15 × 0.43 = 0.0645.
    n1._cumulativeWeight = 0.15;
    h.addEdge(h.getRootNode(), n1);
    h.addEdge(n1, n2);

    n2.setRelativeWeight(43);
    n2.updateNodeWeight(100);

    double expectedCumulative = 0.15 * .43;

    Assert.assertEquals(0.0645, n2.getCumulativeWeight(), 1.e-10);
  }

  @Test
  public void testUpdateNodeWeightMeasure() {
    ObjectiveHierarchy h = createHierarchy();
    Node n1 = h.createNode("n1");
    Node n2 = h.createNode(createScaling("n2"));
    h.addEdge(h.getRootNode(), n1);
    h.addEdge(n1, n2);

    n1._cumulativeWeight = 0.15;

    double expectedCumulative = 0.15 * .43;

    n2.setRelativeWeight(43);
    n2.updateNodeWeight(100);

    Assert.assertEquals(0.0645, n2.getCumulativeWeight(), 1.e-10);

    // Updating a measure node registers its scaling in the parts, here at index 0, and that is the
    // only one.
    Assert.assertNotNull(n2._indexedScaling);
    Assert.assertEquals(0, n2._indexedScaling._index);
    Assert.assertEquals(1, h._parts.getScalings().length);

    // The cast works because 0.0645 is neither 0 nor 1, so `WeightedScaling.create` wraps the
    // scaling instead of returning a special case.
    WeightedScaling scaling = (WeightedScaling) n2._indexedScaling._scaling;
    Assert.assertSame(scaling._scaling, n2._normalizedScaling);
    Assert.assertEquals(0.0645, scaling._weight, 1.e-10);

  }

  @Test
  public void testCalculateWeights() {
    ObjectiveHierarchy h = createHierarchy();
    Node n1 = h.createNode("n1").withRelativeWeight(10);
    Node n2 = h.createNode("n2").withRelativeWeight(20);
    Node m1 = h.createNode(createScaling("m1")).withRelativeWeight(3);
    Node m2 = h.createNode(createScaling("m2")).withRelativeWeight(5);
    Node m3 = h.createNode(createScaling("m3")).withRelativeWeight(2);

    h.addEdge(h.getRootNode(), n1);
    h.addEdge(h.getRootNode(), n2);
    h.addEdge(n1, m1);
    h.addEdge(n1, m2);
    h.addEdge(n2, m3);

    // n1 and n2 share 30: 10/30 = 1/3 and 20/30 = 2/3. Under n1, m1 and m2 share 8: 3/8 and 5/8,
    // each times 1/3. m3 is n2's only child, so it gets 1 and inherits 2/3.
    h.calculateWeights();

    Assert.assertEquals(1.0/3.0, n1._normalizedWeight, 0);
    Assert.assertEquals(1.0/3.0, n1._cumulativeWeight, 0);
    Assert.assertEquals(2.0/3.0, n2._normalizedWeight, 0);
    Assert.assertEquals(2.0/3.0, n2._cumulativeWeight, 0);

    Assert.assertEquals(3.0/8.0, m1._normalizedWeight, 0);
    Assert.assertEquals(3.0/8.0 * n1._cumulativeWeight, m1._cumulativeWeight, 0);

    Assert.assertEquals(5.0/8.0, m2._normalizedWeight, 0);
    Assert.assertEquals(5.0/8.0 * n1._cumulativeWeight, m2._cumulativeWeight, 0);

    Assert.assertEquals(1.0, m3._normalizedWeight, 0);
    Assert.assertEquals(n2._cumulativeWeight, m3._cumulativeWeight, 0);
  }

  @Test
  public void testCalculateWeightsWithSomeNodesAbsent() {
    ObjectiveHierarchy h = createHierarchy();
    Node n1 = h.createNode("n1").withRelativeWeight(10);
    Node n2 = h.createNode("n2").withRelativeWeight(20);
    Node m1 = h.createNode(createScaling("m1")).withRelativeWeight(3);
    Node m2 = h.createNode(createScaling("m2")).withRelativeWeight(5);
    Node m3 = h.createNode(createScaling("m3")).withRelativeWeight(2);

    h.addEdge(h.getRootNode(), n1);
    h.addEdge(h.getRootNode(), n2);
    h.addEdge(n1, m1);

    // m2 and m3 were created but never given a parent, so computing weights must fail.
    _exception.expect(IllegalStateException.class);
    _exception.expectMessage("some nodes were created but not attached to the tree:");

    h.calculateWeights();
  }

  @Test
  public void testCalculateWeightsSetsFlag() {
    ObjectiveHierarchy h = createHierarchy();

    h.calculateWeights();

    // Even an empty hierarchy is locked after one calculation, so a second call throws.
    Assert.assertFalse(h._modificationAllowed);

    _exception.expect(IllegalStateException.class);
    _exception.expectMessage("modification");

    h.calculateWeights();
  }

  // ---- Support methods ----

  protected Scaling createScaling(String inName) {
    Measure m = createMock(Measure.class);
    Scaling s = createMock(Scaling.class);

    // `anyTimes` lets the node and the hierarchy read the name and the measure as often as they
    // need; no `verify` is done on these mocks.
    expect(m.getDisplayName()).andReturn(inName).anyTimes();
    expect(s.getMeasure()).andReturn(m).anyTimes();

    replay(m, s);

    return s;
  }

  protected ObjectiveHierarchy createHierarchy() {
    return new ObjectiveHierarchy(new MultiValueObjectiveParts());
  }


}
