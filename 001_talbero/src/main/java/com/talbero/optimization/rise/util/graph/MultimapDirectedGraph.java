package com.talbero.optimization.rise.util.graph;

import com.google.common.base.Preconditions;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Set;

/**
 * Implementation of a <code>directed graph</code>.
 *
 */
public class MultimapDirectedGraph<N>
        implements DirectedGraph<N> {

    /**
     * Creates an empty directed acyclic graph, i.e. a directed graph that
     * allows no cycles in edges.
     */
    public static <T> DirectedGraph<T> createAcyclic() {
        // Every addEdge on this graph first searches from the new edge's target, so insertion cost
        // grows with the part of the graph reachable from it.
        return new MultimapDirectedGraph<T>(
                HashMultimap.create(),
                HashMultimap.create(),
                true);
    }

    public MultimapDirectedGraph() {
        this(HashMultimap.create(), HashMultimap.create(), false);
    }

    /**
     * Both maps must start empty because _inverted has to hold exactly the reverse of every pair
     * in _edges. With HashMultimap a repeated edge is stored only once.
     */
    protected MultimapDirectedGraph(Multimap<N, N> inEdges, Multimap<N, N> inInverted, boolean inAcyclic) {
        Preconditions.checkState(inEdges.isEmpty());
        Preconditions.checkState(inInverted.isEmpty());
        _edges = inEdges;
        _inverted = inInverted;
        _acyclic = inAcyclic;
    }

    /**
     * Adds a <code>directed edge</code> to a <code>directed graph</code>.
     *
     * @param inFromNode source node
     * @param inToNode   sink node
     */
    @Override
    public void addEdge(N inFromNode, N inToNode) {
        Preconditions.checkNotNull(inFromNode);
        Preconditions.checkNotNull(inToNode);
        // The check runs before either put, so a rejected edge leaves both maps unchanged.
        beforeInsert(inFromNode, inToNode);
        _edges.put(inFromNode, inToNode);
        _inverted.put(inToNode, inFromNode);
    }

    protected void beforeInsert(N inFromNode, N inToNode) {
        // Adding from->to closes a cycle exactly when to already reaches from.
        if (_acyclic && (Objects.equals(inFromNode, inToNode) || isConnected(inToNode, inFromNode))) {
            throw new IllegalStateException("graph does not allow cycles: fromNode=" + inFromNode + " toNode=" + inToNode);
        }
    }

    /**
     * Does a graph contains a specific edge?
     *
     * @param inFromNode source node
     * @param inToNode   sink node
     * @return <code>true</code> if the specified edge is part of a graph.
     */
    @Override
    public boolean containsEdge(N inFromNode, N inToNode) {
        return _edges.get(inFromNode).contains(inToNode);
    }

    /**
     * Is there a <code>directed path</code> between two nodes in a graph?
     *
     * @param inStartNode start node
     * @param inEndNode   end node
     * @return <code>true</code> if there is a <code>directed path</code> between
     * the nodes.
     */
    @Override
    public boolean isConnected(N inStartNode, N inEndNode) {
        return breadthFirstSearch(inStartNode, inEndNode);
    }

    /**
     * The end node is matched by equals. A start equal to the end returns true at once,
     * even for a node not in the graph.
     */
    protected boolean breadthFirstSearch(N inStartNode, N inEndNode) {
        Deque<N> toExplore = new LinkedList<N>();
        Set<N> visited = new HashSet<N>();
        toExplore.add(inStartNode);
        N next;
        // addEdge never stores null, so a null from poll means the queue is empty. The visited set
        // stops a node queued twice from being expanded again, which ends the search on cycles.
        while (((next = toExplore.poll()) != null) && !Objects.equals(next, inEndNode)) {
            // already visited nodes are skipped, the search goes on with the rest of the queue
            if (visited.add(next)) {
                toExplore.addAll(_edges.get(next));
            }
        }
        return Objects.equals(next, inEndNode);
    }

    /**
     * Find all nodes from which a particular node is reachable.
     *
     * @param inNode node to find all predecessors of
     * @return nodes from which <code>inNode</code> is reachable
     */
    @Override
    public Collection<N> findAllPrecedingNodes(N inNode) {
        // searching forward over the inverted edges walks the graph backwards
        Multimap<N, N> original = _edges;
        // While the search runs, _edges holds the reverse map. The finally block restores it even
        // if the search throws.
        _edges = _inverted;
        Collection<N> precedingNodes;
        try {
            precedingNodes = findAllReachableNodes(inNode);
        } finally {
            _edges = original;
        }
        return precedingNodes;
    }

    /**
     * Find all nodes that are reachable from a particular node in a graph.
     *
     * @param inNode node to search for all reachable nodes
     * @return nodes that are reachable from <code>inNode</code>
     */
    @Override
    public Collection<N> findAllReachableNodes(N inNode) {
        Preconditions.checkNotNull(inNode);
        Set<N> visited = new HashSet<N>();
        Set<N> reachable = new HashSet<N>();
        findReachableRecursive(inNode, reachable, visited);
        return reachable;
    }

    protected void findReachableRecursive(N inNode, Set<N> inReachable, Set<N> inVisited) {
        if (inVisited.add(inNode)) {
            for (N outgoing : _edges.get(inNode)) {
                inReachable.add(outgoing);
                // The target is recorded before the visited check, so the start node enters the
                // result only through a cycle: A->B->A gives {A, B}, and A->B gives {B}.
                findReachableRecursive(outgoing, inReachable, inVisited);
            }
        }
    }

    /**
     * Find all nodes that point to a particular node (i.e., incoming nodes).
     * This searches only one level.
     *
     * @param inNode node to find predecessors of
     * @return a collection of incoming edges for a particular node. The
     * collection is unmodifiable.
     */
    @Override
    public Collection<N> getIncomingNodes(N inNode) {
        return Collections.unmodifiableCollection(_inverted.get(inNode));
    }

    /**
     * Find all nodes that this particular node points to (i.e., outgoing
     * nodes). This searches only one level.
     *
     * @param inNode node to find successors of
     * @return a collection of outgoing edges for a particular node. The
     * collection is unmodifiable.
     */
    @Override
    public Collection<N> getOutgoingNodes(N inNode) {
        return Collections.unmodifiableCollection(_edges.get(inNode));
    }

    /**
     * Gets a set of all the nodes in this graph. The nodes in the set are
     * distinct.
     *
     * @return all the nodes in the graph.
     */
    @Override
    public Collection<N> nodes() {
        // A node with only incoming edges is a key only in _inverted, so both key sets are needed.
        Set<N> nodes = new HashSet<N>();
        nodes.addAll(_edges.keySet());
        nodes.addAll(_inverted.keySet());
        return nodes;
    }

    /**
     * Does this graph contain a particular node?
     *
     * @param inNode node to check
     * @return <code>true</code> if this graph contains the node
     */
    @Override
    public boolean containsNode(N inNode) {
        return _edges.keySet().contains(inNode) ||
                _inverted.keySet().contains(inNode);
    }

    /**
     * Find the in degree of <code>inNode</code>.
     *
     * @param inNode node to find the in degree of
     * @return the number of nodes that have outgoing edges directed at
     * <code>inNode</code>.
     */
    @Override
    public int getInDegree(N inNode) {
        return _inverted.get(inNode).size();
    }

    /**
     * Find the out degree of <code>inNode</code>.
     *
     * @param inNode node to find the out degree of
     * @return the number of nodes pointed to by  <code>inNode</code>.
     */
    @Override
    public int getOutDegree(N inNode) {
        return _edges.get(inNode).size();
    }

    /**
     * Gets all nodes who have no incoming edges. The collection is unmodifiable.
     *
     * @return a collection of source nodes in the graph
     */
    @Override
    public Collection<N> getSourceNodes() {
        if (_sourceNodes == null) {
            // Sets.difference is a live, unmodifiable view, so building it once stays correct as
            // edges are added. A self-loop puts a node in both key sets, so that node is never a
            // source.
            _sourceNodes = Sets.difference(_edges.keySet(), _inverted.keySet());
        }
        return _sourceNodes;
    }

    /**
     * Gets all nodes who have no outgoing edges. The collection is unmodifiable.
     *
     * @return a collection of sink nodes in the graph
     */
    @Override
    public Collection<N> getSinkNodes() {
        if (_sinkNodes == null) {
            _sinkNodes = Sets.difference(_inverted.keySet(), _edges.keySet());
        }
        return _sinkNodes;
    }

    protected Collection<N> _sinkNodes;
    protected Collection<N> _sourceNodes;
    protected final boolean _acyclic;

    protected Multimap<N, N> _edges;
    protected final Multimap<N, N> _inverted;
}
