package com.talbero.optimization.rise.util.graph;

import java.util.Collection;
import java.util.Iterator;

/**
 * An interface for directed graph data structures.
 * <p>
 * Both loops and multi-edges are not allowed in a <code>directed graph</code>.
 * <li>
 * A loop is an edge that starts and ends at the same node.
 * <li>
 * An edge is a multi-edge if a graph contains more than a single edge that
 * shares the same starting and ending nodes.
 * <p>
 * If a subclass supports multi-edges, you should state that fact in the class
 * description.
 * <p>
 * If a subclass allows loops in a directed graph, you should state that fact in
 * the class description.
 *
 */
public interface DirectedGraph<N> {

    /**
     * Adds a <code>directed edge</code> to a <code>directed graph</code>.
     *
     * @param inFromNode source node
     * @param inToNode   sink node
     */
    public void addEdge(N inFromNode, N inToNode);

    /**
     * Does a <code>directed graph</code> contains a specific edge?
     *
     * @param inFromNode source node
     * @param inToNode   sink node
     * @return <code>true</code> if the specified edge is part of a
     * <code>directed graph</code>.
     */
    public boolean containsEdge(N inFromNode, N inToNode);

    /**
     * Is there a <code>directed path</code> between two nodes in a
     * <code>directed graph</code>?
     *
     * @param inStartNode start node
     * @param inEndNode   end node
     * @return <code>true</code> if there is a <code>directed path</code>
     * between the nodes.
     */
    public boolean isConnected(N inStartNode, N inEndNode);

    /**
     * Find all nodes that point to a particular node (i.e., incoming nodes).
     * This only searches one level.
     *
     * @param inNode node to find predecessors of
     * @return a collection of incoming edges for a particular node. The
     * collection is unmodifiable.
     */
    public Collection<N> getIncomingNodes(N inNode);

    /**
     * Find all nodes that this particular node points to (i.e., outgoing
     * nodes). This searches only one level.
     *
     * @param inNode node to find successors of
     * @return a collection of outgoing edges for a particular node. The
     * collection is unmodifiable.
     */
    public Collection<N> getOutgoingNodes(N inNode);

    /**
     * Find all nodes from which a particular node in a graph is reachable.
     *
     * @param inNode node to search for all preceding nodes
     * @return nodes from which <code>inNode</code> is reachable
     */
    public Collection<N> findAllPrecedingNodes(N inNode);

    /**
     * Find all nodes that are reachable from a particular node in a graph.
     *
     * @param inNode node to search for all reachable nodes
     * @return nodes that are reachable from <code>inNode</code>
     */
    public Collection<N> findAllReachableNodes(N inNode);

    /**
     * Gets a set of all the nodes in this graph. The nodes in the set should be
     * distinct.
     *
     * @return all the nodes in the graph.
     */
    public Collection<N> nodes();

    /**
     * Does this graph contain a particular node?
     *
     * @param inNode node to check
     * @return <code>true</code> if this graph contains the node
     */
    public boolean containsNode(N inNode);


    /**
     * Find the in degree of <code>inNode</code>.
     *
     * @param inNode node to find the in degree of
     * @return the number of nodes that have outgoing edges directed at
     * <code>inNode</code>.
     */
    public int getInDegree(N inNode);

    /**
     * Find the out degree of <code>inNode</code>.
     *
     * @param inNode node to find the out degree of
     * @return the number of nodes pointed to by  <code>inNode</code>.
     */
    public int getOutDegree(N inNode);

    /**
     * Gets all nodes who have no incoming edges. The collection is unmodifiable.
     *
     * @return a collection of source nodes in the graph
     */
    public Collection<N> getSourceNodes();

    /**
     * Gets all nodes who have no outgoing edges. The collection is unmodifiable.
     *
     * @return a collection of sink nodes in the graph
     */
    public Collection<N> getSinkNodes();

    /**
     * Gets the children of a node in a <i>tree</i> data structure.
     *
     * @param inNode Node to get the outgoing edge(s) of
     * @return a collection of outgoing edges for a particular node. The
     * collection is unmodifiable.
     */
    public default Collection<N> getChildren(N inNode) {
        // In a tree the children of a node are exactly its direct successors, so this returns the
        // same unmodifiable collection as getOutgoingNodes.
        return getOutgoingNodes(inNode);
    }

    /**
     * Gets the parent of a node in a <i>tree</i> data structure.
     *
     * @param inNode node to get the parent of
     * @return an N representing the parent of the node, or <code>null</code>
     * if the node has no incoming edges.
     */
    public default N getParent(N inNode) {
        // Only the first two incoming nodes are looked at. None gives null, and a second one means
        // the graph is not a tree at this node. A root and a node absent from the graph both get
        // null when no incoming nodes are reported, so null does not tell them apart.
        final Iterator<N> it = getIncomingNodes(inNode).iterator();
        if (!it.hasNext()) {
            return null;
        }
        final N parent = it.next();
        // Throwing, instead of returning the first element, keeps the result from depending on the
        // iteration order of the incoming collection.
        if (it.hasNext()) {
            throw new IllegalStateException("node has multiple parents: " + inNode);
        }
        return parent;
    }

    /**
     * Gets the root node of a <i>tree</i> data structure. The root of a tree
     * has no incoming edges. <b>NOTE:</b> Multiple root nodes implies that this
     * is <i>not</i> a tree.
     *
     * @return an N representing the root of the graph
     */
    public default N getRoot() {
        // An empty graph has no source nodes. Neither does a graph in which every node has an
        // incoming edge, for example a cycle A->B->A or a single self-loop. Both cases throw here.
        final Iterator<N> it = getSourceNodes().iterator();
        if (!it.hasNext()) {
            throw new IllegalStateException("graph has no root nodes");
        }
        final N root = it.next();
        // Two or more source nodes, as with edges A->B and C->B, mean a forest rather than a tree.
        // Which one comes first has no meaning, so this throws.
        if (it.hasNext()) {
            throw new IllegalStateException("graph has multiple root nodes");
        }
        return root;
    }
}
