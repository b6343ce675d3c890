/*
 * Tracks which solution hash codes a search has visited or explored, in two bounded maps sized
 * from the VISITED_SIZE and EXPLORED_SIZE resources at init. A visited code also counts as
 * explored, so isExplored and markExplored check both maps. As an iteration listener,
 * afterIteration marks each accepted solution visited and flags the record when it had been seen
 * before. The oldest codes drop out once a map passes its limit.
 */
package com.talbero.optimization.rise.search.history;

import com.google.common.base.Preconditions;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.dv.hash.HashCode;
import com.talbero.optimization.rise.search.iteration.IterationListener;
import com.talbero.optimization.rise.search.iteration.IterationRecord;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.util.Map;

public class HashMapSearchHistory extends AbstractAppComponent
    implements SearchHistory, IterationListener {
  public final static TypedKey<Integer> VISITED_SIZE = TypedKey.integerKey("VISITED_SIZE");
  public final static TypedKey<Integer> EXPLORED_SIZE = TypedKey.integerKey("EXPLORED_SIZE");

  Map<HashCode, Object> _visited;
  Map<HashCode, Object> _explored;

  @Override
  protected void initSub(AppContext inContext) {
    super.initSub(inContext);

    final int visitedSize = findResource(VISITED_SIZE);
    final int exploredSize = findResource(EXPLORED_SIZE);

    // The initial capacity equals the limit. The maps are used only for their keys; every value
    // put here is Boolean.TRUE.
    _visited = new BoundedLinkedHashMap<>(visitedSize, 0.75F, visitedSize);
    _explored = new BoundedLinkedHashMap<>(exploredSize, 0.75F, exploredSize);
  }

  @Override
  public boolean isVisited(final HashCode inHashCode) {
    Preconditions.checkNotNull(inHashCode);
    return _visited.containsKey(inHashCode);
  }

  @Override
  public boolean isExplored(final HashCode inHashCode) {
    Preconditions.checkNotNull(inHashCode);
    return _explored.containsKey(inHashCode) || _visited.containsKey(inHashCode);
  }

  @Override
  public boolean markVisited(final HashCode inHashCode) {
    Preconditions.checkNotNull(inHashCode);
    // Returns true when the code was already present. Marking it again does not refresh its place
    // in eviction order, because the map keeps insertion order.
    Object previous = _visited.put(inHashCode, Boolean.TRUE);
    return previous != null;
  }

  @Override
  public boolean markExplored(final HashCode inHashCode) {
  Preconditions.checkNotNull(inHashCode);
  Object previous = _explored.put(inHashCode, Boolean.TRUE);
  return previous != null || _visited.containsKey(inHashCode);
  }

  @Override
  public void afterIteration(IterationRecord inRecord) {
  final HashCode hc = inRecord.getAcceptedSolution().getHashCode();
  if (markVisited(hc)) {
    inRecord.setAlreadyVisited();
  }
  }
}
