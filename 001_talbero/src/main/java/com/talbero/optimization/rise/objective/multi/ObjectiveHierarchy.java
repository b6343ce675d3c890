package com.talbero.optimization.rise.objective.multi;

import com.google.common.base.Preconditions;
import com.google.common.math.DoubleMath;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.objective.measure.Measure;
import com.talbero.optimization.rise.objective.measure.Scaling;
import com.talbero.optimization.rise.objective.measure.ZeroScaling;
import com.talbero.optimization.rise.util.graph.DirectedGraph;
import com.talbero.optimization.rise.util.graph.MultimapDirectedGraph;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This builder class aids in creating a tree of multi-level scoring hierarchies. The tree does not need to
 * be balanced.
 * <p/>
 * Each node in the tree holds a weight. The contribution of a weight to a subtree is the product of weights
 * in the path between the tree and the subtree. The "leaves" of the tree have scaling attributes. These
 * scalings may be weighted based on their location in the tree.
 * <p/>
 * Intermediate nodes are purely hierarchical, leaf nodes hold both weights and scalings.
 * <p/>
 */
public class ObjectiveHierarchy extends AbstractAppComponent {

  /**
   * Reserved name of the root node.
   */
  public static final String ROOT = "root";

  /**
   * The root weight of 1.0 makes a direct child's cumulative weight equal its own weight.
   */
  final Node _root = new Node(ROOT, 1.0d, 1.0d);
  final Map<String, Node> _nameMap = new HashMap<>();

  /**
   * Acyclic graph, and addEdge also allows only one parent per node, so the graph stays a tree.
   */
  final DirectedGraph<Node> _tree = MultimapDirectedGraph.createAcyclic();
  final MultiValueObjectiveParts _parts;

  /**
   * Create a new instance of ObjectiveHierarchy.
   *
   * @param inParts objective parts that receive the weighted scalings of the leaf nodes.
   */
  public ObjectiveHierarchy(MultiValueObjectiveParts inParts) {
    _parts = inParts;
    // Registering the root makes "root" a taken name: addEdge rejects any later node with that
    // name.
    _nameMap.put(ROOT, _root);
  }

  @NotNull
  public Node getNode(String inName) {
    Node node = _nameMap.get(inName);
    // An unknown name throws IllegalArgumentException; this method never returns null.
    Preconditions.checkArgument(node != null, "cannot locate node with name: " + inName);
    return node;
  }

  /**
   * Validate weights during initialization.
   *
   * @param inContext context.
   */
  @Override
  protected void initSub(AppContext inContext) {
    super.initSub(inContext);

    //Ensure the top level hierarchy is complete and valid (i.e. hooked up, weights sum to 1.0).
    checkWeights();
  }

  /**
   * Answer the root node of this tree.
   */
  public Node getRootNode() {
    return _root;
  }

  /**
   * Answer the collection of all nodes in this tree, including the root.
   *
   * @return all nodes in this tree.
   */
  public Collection<Node> getAllNodes() {
    @SuppressWarnings("ConstantConditions")
    Collection<Node> nodes = _tree.findAllReachableNodes(_root);
    // The reachable set does not include the start node, so the root is added here. The returned
    // collection is modified in place.
    nodes.add(_root);
    return nodes;
  }

  /**
   * Add a child node to the current tree node.
   *
   * @param inParent parent node.
   * @param inWeight branch weight.
   * @param inName   name.
   * @return the new child node.
   */
  public Node addNode(Node inParent, double inWeight, String inName) {

    // Cumulative weight is the product along the path. For example, weights 0.4 then 0.2 give
    // 0.08, stored as 0.08000000000000002.
    double cumulativeWeight = inParent._cumulativeWeight * inWeight;
    Node child = new Node(inName, inWeight, cumulativeWeight);
    addEdge(inParent, child);
    return child;
  }

  /**
   * After adding a current parent node, add a scaling element as a leaf in the tree.
   * Leaf nodes may be annotated with both weights relative to their parent inParent, and scaling factors that
   * link the underlying measure to a normalized score.
   * <p/>
   *
   * @param inParent  parent node.
   * @param inWeight  branch weight.
   * @param inScaling scaling.
   * @return a leaf node.
   */
  public Node addScaling(Node inParent, double inWeight, Scaling inScaling) {

    Node child = createLeafNode(inParent, inWeight, inScaling);
    addEdge(inParent, child);
    return child;
  }

  protected Node createLeafNode(Node inParent, double inWeight, Scaling inScaling) {

    double cumulativeWeight = inParent._cumulativeWeight * inWeight;

    // A leaf takes its measure key's name, so a second leaf on the same measure is rejected as a
    // duplicate name. The name must also not clash with any intermediate node.
    String name = inScaling.getMeasure().getKey().getName();
    if (inParent._scaling != null) {
      throw new IllegalArgumentException("cannot add a child to a leaf node: " + inParent);
    }
    if (_nameMap.containsKey(name)) {
      throw new IllegalArgumentException("node names must be unique: " + name);
    }
    // The path weight goes into the scaling registered with _parts. The unweighted scaling is kept
    // on the node as its normalization.
    Scaling weightedScaling = applyWeight(cumulativeWeight, inScaling);

    IndexedScaling indexedScaling = _parts.addScaling(weightedScaling);

    return new Node(name, inWeight, cumulativeWeight, indexedScaling, inScaling);
  }

  //Name is unique any other node must be a parent, also populate the name map.
  protected void addEdge(Node inParent, Node inChild) {
    // Only leaves carry a scaling, so this rejects children of leaves.
    if (inParent._scaling != null) {
      throw new IllegalArgumentException("cannot add a child to a leaf node: " + inParent);
    }

    // putIfAbsent returns the existing mapping and keeps it, so a non-null result means the name was already taken.
    if (_nameMap.putIfAbsent(inChild._name, inChild) != null) {
      throw new IllegalArgumentException("node names must be unique: " + inChild);
    }

    _tree.addEdge(inParent, inChild);
    // Each child is a new Node, so any in-degree other than 1 breaks the tree shape.
    Preconditions.checkArgument(_tree.getInDegree(inChild) == 1, "node can only have one parent: " + inChild);
  }

  protected Scaling applyWeight(double inWeight, Scaling inScaling) {
    // These are exact comparisons. Weight 0 gives a ZeroScaling, 1.0 reuses the scaling unwrapped,
    // and anything else, such as 0.32, is wrapped.
    if (inWeight == 0) {
      return new ZeroScaling(inScaling.getMeasure());

    } else if (inWeight == 1.0d) {
      return inScaling;

    } else {
      return new WeightedScaling(inWeight, inScaling);
    }
  }

  //Child weights of every inner node must sum to 1.0; weighted leaves must carry a scaling.
  public void checkWeights() {
    Collection<Node> nodes = getAllNodes();
    for (Node n : nodes) {
      Collection<Node> children = n.getChildren();
      if (!children.isEmpty()) {
        double sum = sumWeights(children);
        // Tolerance 1e-6 absorbs rounding, e.g. 0.1 + 0.2 + 0.7.
        if (!DoubleMath.fuzzyEquals(1.0d, sum, 1e-6)) {
          throw new IllegalStateException("sum of weights must be 1.0d, found: " + sum + ' ' + children);
        }
      } else if (n._scaling == null && n._nodeWeight > 0) {
        throw new IllegalStateException("this branch of the hierarchy has no measures: " + n);
      }
    }
  }

  protected double sumWeights(Collection<Node> inNodes) {
    double sum = 0;
    for (Node n : inNodes) {
      // Sums each node's own weight, not its cumulative weight.
      sum += n._nodeWeight;
    }
    return sum;
  }

  /**
   * Additional scaling layer for hierarchical objectives.
   */
  static class WeightedScaling implements Scaling {
    final double _weight;
    final Scaling _scaling;

    WeightedScaling(double inWeight, Scaling inScaling) {
      _scaling = inScaling;
      _weight = inWeight;
    }

    @Override
    public Measure getMeasure() {
      return _scaling.getMeasure();
    }

    @Override
    public double applyAsDouble(double inValue) {
      // Example: weight 0.32 over a scaling that gives 0.5 returns 0.16.
      return _weight * _scaling.applyAsDouble(inValue);
    }

    @Override
    public String toString() {
      return "WeightedScaling{" +
          "_weight=" + _weight +
          ", _scaling=" + _scaling +
          '}';
    }
  }

  /**
   * Nodes in the hierarchy.
   */
  public class Node {

    final String _name;
    final double _nodeWeight;
    final double _cumulativeWeight;

    final IndexedScaling _scaling;
    final Scaling _normalization;

    /**
     * Create a new intermediate node.
     *
     * @param inName             name.
     * @param inNodeWeight       node weight.
     * @param inCumulativeWeight cumulative weight.
     */
    Node(String inName, double inNodeWeight, double inCumulativeWeight) {
      this(inName, inNodeWeight, inCumulativeWeight, null, null);
    }


    /**
     * Semi-private constructor.
     *
     * @param inName             name.
     * @param inNodeWeight       node weight.
     * @param inCumulativeWeight cumulative weight.
     * @param inScaling          scaling for the effective objective function.
     * @param inNormalization    normalization specified by the user.
     */
    Node(String inName, double inNodeWeight, double inCumulativeWeight, IndexedScaling inScaling, Scaling inNormalization) {
      _name = Preconditions.checkNotNull(inName);
      _nodeWeight = inNodeWeight;
      _cumulativeWeight = inCumulativeWeight;
      _scaling = inScaling;
      _normalization = inNormalization;
    }

    @NotNull
    public Collection<Node> getChildren() {
      return _tree.getChildren(this);
    }

    @Nullable
    public Node getParent() {
      return _tree.getParent(this);
    }

    @NotNull
    public String getName() {
      return _name;
    }

    public double getNodeWeight() {
      return _nodeWeight;
    }

    public double getCumulativeWeight() {
      return _cumulativeWeight;
    }

    public Scaling getScaling() {
      // Valid only on leaves; _scaling is null on intermediate nodes. Check isScaling() first.
      return _scaling._scaling;
    }

    public Scaling getNormalization() {
      return _normalization;
    }

    public int getScoreIndex() {
      // Same precondition as getScaling(): leaves only.
      return _scaling._index;
    }


    public boolean isScaling() {
      return _scaling != null;
    }

    @Override
    public String toString() {
      return "HierarchyNode{" +
          "_name='" + _name + '\'' +
          ", _nodeWeight=" + _nodeWeight +
          ", _cumulativeWeight=" + _cumulativeWeight +
          ", _scaling=" + _scaling +
          '}';
    }
  }
}
