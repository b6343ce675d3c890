/*
 * JUnit tests drive MultimapDirectedGraph through the DirectedGraph interface, checking edge
 * insertion, reachability, degrees, source and sink views, and the tree helpers getRoot and
 * getParent. Each test builds its own graph through createGraph, so no graph state carries between
 * tests; only the node constants A to E are shared. The checks follow from the graph keeping each
 * edge twice, once in the forward multimap and once in the inverted one. Most tests use the
 * default graph, which accepts loops and cycles, while the last three build acyclic graphs
 * directly with the protected constructor and expect insertion to fail.
 */
package com.talbero.optimization.rise.util.graph;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.Collection;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Verify the operations of a <code>directed graph</code>.
 *
 */
public class MultimapDirectedGraphTest {

    /**
     * The no-argument constructor passes false for the acyclic flag, so the graphs returned here
     * accept loops and cycles.
     */
    protected DirectedGraph<Object> createGraph() {
        return new MultimapDirectedGraph<>();
    }

    @Test
    public void testAddEdge() {
        DirectedGraph<Object> graph = createGraph();
        // Storing A to B adds B under key A in the forward multimap and A under key B in the
        // inverted one, which is why both degrees and both node checks hold after one call.
        graph.addEdge(A, B);
        assertTrue(graph.containsEdge(A, B));
        assertTrue(graph.isConnected(A, B));
        assertTrue(graph.containsNode(A));
        assertTrue(graph.containsNode(B));
        assertEquals(1, graph.getOutDegree(A));
        assertEquals(1, graph.getInDegree(B));
        assertEquals(0, graph.getInDegree(A));
        assertEquals(0, graph.getOutDegree(B));
        assertTrue(graph.findAllReachableNodes(A).contains(B));
    }

    @Test
    public void testAddEdgeTwice() {
        DirectedGraph<Object> graph = createGraph();
        graph.addEdge(A, B);
        // A HashMultimap keeps at most one copy of a key and value pair, so the repeated edge
        // changes nothing and the out degree stays 1.
        graph.addEdge(A, B);
        assertEquals(1, graph.getOutDegree(A));
        assertFalse(graph.isConnected(B, A));
        // The node set is the union of both multimaps' keys, here {A} with {B}.
        assertEquals(2, graph.nodes().size());
    }

    @Test
    public void testEmptyGraph() {
        DirectedGraph<Object> graph = createGraph();
        assertFalse(graph.containsNode(A));
        assertFalse(graph.containsNode(B));
        assertTrue(graph.nodes().isEmpty());
        // Getting an absent key from a HashMultimap yields an empty collection, so lookups on an
        // empty graph return empty results instead of throwing.
        assertTrue(graph.getOutgoingNodes(A).isEmpty());
        assertTrue(graph.getIncomingNodes(A).isEmpty());
        assertTrue(graph.findAllReachableNodes(A).isEmpty());
        // The preceding-node search swaps the forward map for the inverted one and restores it in
        // a finally block, so the graph is unchanged afterwards.
        assertTrue(graph.findAllPrecedingNodes(A).isEmpty());
    }

    @Test
    public void testAddEdgeToSelf() {
        DirectedGraph<Object> graph = createGraph();
        // The loop is accepted because the default graph's beforeInsert only throws when the
        // acyclic flag is set.
        graph.addEdge(A, A);
        assertTrue(graph.containsEdge(A, A));
        assertTrue(graph.containsNode(A));
        // The breadth-first search returns true at once when start equals end, before any edge is
        // read.
        assertTrue(graph.isConnected(A, A));
        // The queue runs A, then A again, which is already visited and adds nothing; the poll then
        // yields null and null does not equal B.
        assertFalse(graph.isConnected(A, B));
        assertFalse(graph.containsEdge(A, B));
        assertFalse(graph.containsNode(B));
        assertTrue(graph.getOutgoingNodes(A).contains(A));
        assertTrue(graph.getIncomingNodes(A).contains(A));
        assertEquals(1, graph.getInDegree(A));
        assertEquals(1, graph.getOutDegree(A));
        // A is reachable from itself only through the loop: the search adds A as an outgoing node,
        // then stops because A is already visited.
        assertEquals(1, graph.findAllReachableNodes(A).size());
        assertEquals(1, graph.findAllPrecedingNodes(A).size());
        assertEquals(1, graph.nodes().size());
        assertTrue(graph.nodes().contains(A));
    }

    @Test(expected = NullPointerException.class)
    public void testAddEdgeNullArg1() {
        DirectedGraph<Object> graph = createGraph();
        // Preconditions.checkNotNull throws before beforeInsert runs or either multimap is
        // touched.
        graph.addEdge(null, A);
    }

    @Test(expected = NullPointerException.class)
    public void testAddEdgeNullArg2() {
        DirectedGraph<Object> graph = createGraph();
        graph.addEdge(A, null);
    }

    @Test
    public void testBidirectionalEdge() {
        DirectedGraph<Object> graph = createGraph();
        graph.addEdge(A, B);
        graph.addEdge(B, A);
        assertTrue(graph.containsEdge(A, B));
        assertTrue(graph.containsEdge(B, A));
        assertTrue(graph.isConnected(A, B));
        assertTrue(graph.isConnected(B, A));
        assertEquals(1, graph.getInDegree(A));
        assertEquals(1, graph.getInDegree(B));
        assertEquals(1, graph.getOutDegree(A));
        assertEquals(1, graph.getOutDegree(B));
        // With A to B and B to A, walking back from A finds B and then A again through B, giving
        // {A, B}.
        assertEquals(2, graph.findAllPrecedingNodes(A).size());
        assertEquals(2, graph.findAllPrecedingNodes(B).size());
        assertEquals(2, graph.findAllReachableNodes(A).size());
        assertEquals(2, graph.findAllReachableNodes(B).size());
    }

    @Test
    public void testLine() {
        DirectedGraph<Object> graph = createGraph();
        graph.addEdge(A, B);
        graph.addEdge(B, C);
        assertTrue(graph.isConnected(A, C));
        assertFalse(graph.isConnected(C, A));
        assertFalse(graph.isConnected(C, B));
        // From A the search collects B and then C; the start node is left out because no edge
        // leads back to it.
        assertEquals(2, graph.findAllReachableNodes(A).size());
        // The walk over inverted edges from C collects B, then A.
        assertEquals(2, graph.findAllPrecedingNodes(C).size());
    }

    @Test
    public void testDisconnectedGraph() {
        DirectedGraph<Object> graph = createGraph();
        graph.addEdge(A, B);
        graph.addEdge(C, D);
        assertFalse(graph.isConnected(A, C));
        assertFalse(graph.isConnected(A, D));
        assertFalse(graph.isConnected(C, A));
        assertFalse(graph.isConnected(C, B));
        assertEquals(4, graph.nodes().size());
        // A and C are keys only in the forward map, so walking backwards from them finds nothing.
        assertTrue(graph.findAllPrecedingNodes(A).isEmpty());
        assertTrue(graph.findAllPrecedingNodes(C).isEmpty());
        assertEquals(1, graph.findAllReachableNodes(A).size());
        assertEquals(1, graph.findAllReachableNodes(C).size());
        assertEquals(1, graph.findAllPrecedingNodes(D).size());
        assertEquals(1, graph.findAllPrecedingNodes(B).size());
    }

    @Test
    public void testDisconnectedGraphTwo() {
        DirectedGraph<Object> graph = createGraph();
        graph.addEdge(A, B);
        graph.addEdge(C, D);

        // The edge B to C joins the two pairs, so A now reaches B, C and D, and D is preceded by
        // C, B and A.
        graph.addEdge(B, C);
        assertTrue(graph.isConnected(A, C));
        assertTrue(graph.isConnected(A, D));
        assertEquals(3, graph.findAllReachableNodes(A).size());
        assertEquals(3, graph.findAllPrecedingNodes(D).size());
    }

    @Test
    public void testTriangleCycle() {
        DirectedGraph<Object> graph = createGraph();
        graph.addEdge(A, B);
        graph.addEdge(B, C);
        graph.addEdge(C, A);
        assertTrue(graph.isConnected(A, B));
        assertTrue(graph.isConnected(B, C));
        assertTrue(graph.isConnected(C, A));
        assertTrue(graph.isConnected(A, C));
        assertTrue(graph.isConnected(B, A));
        assertTrue(graph.isConnected(C, B));
        // In the triangle every node returns to itself, so each search holds all three nodes, the
        // start included.
        assertEquals(3, graph.findAllReachableNodes(A).size());
        assertEquals(3, graph.findAllReachableNodes(B).size());
        assertEquals(3, graph.findAllReachableNodes(C).size());
        assertEquals(3, graph.findAllPrecedingNodes(A).size());
        assertEquals(3, graph.findAllPrecedingNodes(B).size());
        assertEquals(3, graph.findAllPrecedingNodes(C).size());
    }

    @Test(expected = UnsupportedOperationException.class)
    public void testGetIncomingNodesUnmodifiable() {
        DirectedGraph<Object> graph = createGraph();
        graph.addEdge(A, B);
        // getIncomingNodes wraps the multimap's collection with
        // Collections.unmodifiableCollection, whose add throws UnsupportedOperationException.
        graph.getIncomingNodes(B).add(C);
    }

    @Test(expected = UnsupportedOperationException.class)
    public void testGetOutgoingNodesUnmodifiable() {
        DirectedGraph<Object> graph = createGraph();
        graph.addEdge(A, B);
        graph.getOutgoingNodes(A).add(C);
    }

    @Test
    public void testMultipleIncomingEdges() {
        DirectedGraph<Object> graph = createGraph();
        graph.addEdge(A, B);
        graph.addEdge(C, B);
        assertEquals(2, graph.getIncomingNodes(B).size());
    }

    @Test
    public void testMultipleOutgoingEdges() {
        DirectedGraph<Object> graph = createGraph();
        graph.addEdge(A, B);
        graph.addEdge(A, C);
        assertEquals(2, graph.getOutgoingNodes(A).size());
    }

    @Test
    public void testSourceNodes() {
        DirectedGraph<Object> graph = createGraph();
        graph.addEdge(A, B);
        graph.addEdge(B, C);
        // Source nodes are the forward keys minus the inverted keys: {A, B} minus {B, C} leaves
        // {A}.
        assertTrue(graph.getSourceNodes().contains(A));
        assertFalse(graph.getSourceNodes().contains(B));
        assertFalse(graph.getSourceNodes().contains(C));
        assertEquals(1, graph.getSourceNodes().size());

        // After D to A the forward keys are {A, B, D} and the inverted keys {A, B, C}, so only D
        // remains a source.
        graph.addEdge(D, A);
        assertTrue(graph.getSourceNodes().contains(D));
        assertFalse(graph.getSourceNodes().contains(A));

        graph.addEdge(E, B);
        assertTrue(graph.getSourceNodes().contains(E));
        assertTrue(graph.getSourceNodes().contains(D));
        assertEquals(2, graph.getSourceNodes().size());

        // A loop puts E among the inverted keys too, so E stops being a source even though no
        // other node points to it.
        graph.addEdge(E, E);
        assertFalse(graph.getSourceNodes().contains(E));
    }

    @Test
    public void testSinkNodes() {
        DirectedGraph<Object> graph = createGraph();
        graph.addEdge(A, B);
        graph.addEdge(B, C);
        // Sink nodes are the inverted keys minus the forward keys: {B, C} minus {A, B} leaves {C}.
        assertTrue(graph.getSinkNodes().contains(C));
        assertFalse(graph.getSinkNodes().contains(B));
        assertFalse(graph.getSinkNodes().contains(A));
        assertEquals(1, graph.getSinkNodes().size());

        graph.addEdge(C, D);
        assertTrue(graph.getSinkNodes().contains(D));
        assertFalse(graph.getSinkNodes().contains(C));

        graph.addEdge(C, E);
        assertTrue(graph.getSinkNodes().contains(E));
        assertTrue(graph.getSinkNodes().contains(D));
        assertEquals(2, graph.getSinkNodes().size());

        // The loop makes E a forward key, so E is no longer a sink.
        graph.addEdge(E, E);
        assertFalse(graph.getSinkNodes().contains(E));
    }

    @Test(expected = UnsupportedOperationException.class)
    public void testSourceNodesUnmodifiable() {
        DirectedGraph<Object> graph = createGraph();
        graph.addEdge(A, B);
        // Sets.difference returns an unmodifiable view, so add throws
        // UnsupportedOperationException.
        graph.getSourceNodes().add(E);
    }

    @Test(expected = UnsupportedOperationException.class)
    public void testSinkNodesUnmodifiable() {
        DirectedGraph<Object> graph = createGraph();
        graph.addEdge(A, B);
        graph.getSinkNodes().add(E);
    }

    @Test
    public void testSourceNodesView() {
        DirectedGraph<Object> graph = createGraph();
        // The view is cached on the first call and reads the live key sets, so an edge added later
        // shows up in the collection already held.
        Collection<Object> c = graph.getSourceNodes();
        assertTrue(c.isEmpty());
        graph.addEdge(A, B);
        assertFalse(c.isEmpty());
    }

    @Test
    public void testSinkNodesView() {
        DirectedGraph<Object> graph = createGraph();
        Collection<Object> c = graph.getSinkNodes();
        assertTrue(c.isEmpty());
        graph.addEdge(A, B);
        assertFalse(c.isEmpty());
    }

    @Test
    public void testGetRoot() {
        DirectedGraph<Object> graph = createGraph();
        graph.addEdge(A, B);
        graph.addEdge(A, C);
        // Both edges start at A, so the source set is {A} and getRoot returns that single element.
        assertSame(A, graph.getRoot());
    }

    @Test(expected = IllegalStateException.class)
    public void testGetRootEmpty() {
        DirectedGraph<Object> graph = createGraph();
        // An empty graph has no source nodes, so getRoot throws instead of returning null.
        graph.getRoot();
    }

    @Test(expected = IllegalStateException.class)
    public void testGetRootMultiple() {
        DirectedGraph<Object> graph = createGraph();
        graph.addEdge(A, B);
        graph.addEdge(C, B);
        // A and C both have no incoming edges, and getRoot throws on finding a second source.
        graph.getRoot();
    }

    @Test
    public void testGetParentEmpty() {
        DirectedGraph<Object> graph = createGraph();
        // A node with no incoming edges gives an empty iterator, so getParent returns null rather
        // than throwing.
        assertNull(graph.getParent(A));
    }

    @Test
    public void testGetParent() {
        DirectedGraph<Object> graph = createGraph();
        graph.addEdge(A, B);
        assertSame(A, graph.getParent(B));
    }

    @Test(expected = IllegalStateException.class)
    public void testGetParentMultiple() {
        DirectedGraph<Object> graph = createGraph();
        graph.addEdge(A, B);
        graph.addEdge(C, B);
        // B has two incoming nodes, so getParent throws when its iterator yields a second element.
        graph.getParent(B);
    }

    @Test(expected = IllegalStateException.class)
    public void testAcyclicSingleNode() {
        // Passing true sets the acyclic flag; the constructor's checkState calls require both
        // multimaps to start empty.
        MultimapDirectedGraph<Object> graph = new MultimapDirectedGraph<>((Multimap<Object, Object>) HashMultimap.create(),
                (Multimap<Object, Object>) HashMultimap.create(), true);
        // beforeInsert throws because the two endpoints are equal, before either multimap is
        // changed.
        graph.addEdge(A, A);
    }

    @Test(expected = IllegalStateException.class)
    public void testAcyclic() {
        MultimapDirectedGraph<Object> graph = new MultimapDirectedGraph<>((Multimap<Object, Object>) HashMultimap.create(),
                (Multimap<Object, Object>) HashMultimap.create(), true);
        graph.addEdge(A, B);
        // Before storing B to A, beforeInsert searches for a path from A to B, finds the earlier
        // edge and throws.
        graph.addEdge(B, A);
    }

    @Test(expected = IllegalStateException.class)
    public void testAcyclicEqualNodes() {
        MultimapDirectedGraph<Object> graph = new MultimapDirectedGraph<>((Multimap<Object, Object>) HashMultimap.create(),
                (Multimap<Object, Object>) HashMultimap.create(), true);
        // new String gives distinct objects, so the cycle can only be found through equals, not
        // identity.
        graph.addEdge(new String("a"), new String("b"));
        // Nodes are matched by equals, so this closes a cycle although no object is added twice.
        graph.addEdge(new String("b"), new String("a"));
    }

    /**
     * Plain Objects are equal only to themselves.
     */
    protected static final Object A = new Object();
    protected static final Object B = new Object();
    protected static final Object C = new Object();
    protected static final Object D = new Object();
    protected static final Object E = new Object();
}
