/*
 * Keeps the scores of one objective twice: in a hash map keyed by each score's HashCode for
 * lookup, and in a tree set ordered by the outcome preference for ranking. Both collections are
 * created in initSub and the evaluator is taken in start, so init must come before start and
 * before any use. Every method that touches the collections holds one reentrant lock, which keeps
 * the map and the set in step across threads, while evaluation runs outside it.
 */
package com.talbero.optimization.rise.objective;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.dv.hash.HashCode;
import com.talbero.optimization.rise.soln.Solution;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

/**
 * Store a hash map and a tree-set
 */
public class BasicObjectiveStorage extends AbstractAppComponent implements ObjectiveStorage,Serializable {

    final ReentrantLock _lock = new ReentrantLock();

    /** the map from hash codes to scores */
    Map<HashCode, ObjectiveScore> _map;


    /** the tree set that will store sorted scores */
    SortedSet<ObjectiveScore> _sortedSet;

    /** evaluator used for storage */
    ObjectiveEvaluator<ObjectiveScore> _evaluator;


    @Override
    protected void initSub(AppContext inContext) {

        _sortedSet = createSortedSet();
        _map = new HashMap<>(16);

    }


    @Override
    public void start() {
        _evaluator = findResource(Objective.OBJECTIVE_EVALUATOR);
    }


    protected SortedSet<ObjectiveScore> createSortedSet() {
        Comparator<ObjectiveScore> c = findResource(Objective.OUTCOME_PREFERENCE);
        return new TreeSet<>(new HashCodeObjectiveComparator(c));
    }


    @Override
    public void clearAll() {
        _lock.lock();
        try {
            _map.clear();
            _sortedSet.clear();
        } finally {
            _lock.unlock();
        }
    }


    @Override
    public boolean contains(HashCode inHashCode) {
        _lock.lock();
        try {
            return _map.containsKey(inHashCode);
        } finally {
            _lock.unlock();
        }
    }

    @Override
    public ObjectiveScore getTopScore() {
        _lock.lock();
        try {
            // Returns the first score under the outcome preference, or null when nothing is
            // stored.
            return Iterables.getFirst(_sortedSet, null);
        } finally {
            _lock.unlock();
        }
    }


    @Override
    public List<ObjectiveScore> getTopScores(int inHowMany) {
        _lock.lock();
        try {
            // Returns at most inHowMany scores in preference order as a new list, e.g. 3 stored
            // and 5 asked gives 3.
            return _sortedSet.stream().limit(inHowMany).collect(Collectors.toList());
        } finally {
            _lock.unlock();
        }
    }


    @Override
    public Iterable<HashCode> getCurrentKeys() {
        _lock.lock();
        try {
            // Returns a copy, so later changes to storage do not show through the returned keys.
            return Lists.newArrayList(_map.keySet());
        } finally {
            _lock.unlock();
        }
    }


    @Override
    public void getCurrentKeys(Set<HashCode> inKeys) {
        _lock.lock();
        try {
            inKeys.addAll(_map.keySet());
        } finally {
            _lock.unlock();
        }
    }


    @Override
    public ObjectiveScore getScore(HashCode inHashCode) {
        _lock.lock();
        try {
            return _map.get(inHashCode);
        } finally {
            _lock.unlock();
        }
    }


    @Override
    public void purge(int inNumberToKeep) {
        _lock.lock();
        try {
            Iterator<ObjectiveScore> it = _sortedSet.iterator();
            // Skips the best inNumberToKeep scores; each later score is removed from the set
            // through the iterator and from the map by its hash code. For example, 10 stored with
            // 4 kept removes 6, and keeping more than are stored removes nothing.
            Iterators.advance(it, inNumberToKeep);
            while (it.hasNext()) {
                ObjectiveScore s = it.next();
                it.remove();
                _map.remove(s.getHashCode());
            }
        } finally {
            _lock.unlock();
        }
    }



    @Override
    public ObjectiveScore add(ObjectiveScore inScore) {
        // The hash code is read before locking; a score without one fails here with
        // NullPointerException and changes nothing.
        HashCode hashCode = Preconditions.checkNotNull(inScore.getHashCode());
        _lock.lock();
        try {
            // put replaces any earlier score, so on a hit the earlier one is put back and the new
            // score never enters the set; the first score stored under a code is kept and
            // returned.
            ObjectiveScore prev = _map.put(hashCode, inScore);
            if (prev == null) {
                _sortedSet.add(inScore);
                return inScore;
            } else {
                // keep the score that was stored first
                _map.put(hashCode, prev);
                return prev;
            }
        } finally {
            _lock.unlock();
        }
    }


    @Override
    public ObjectiveScore evaluateAndAdd(Solution inSolution) {
        // Only the add is guarded by the lock; the evaluation before it runs unlocked.
        return add(_evaluator.evaluate(inSolution));
    }


    @Override
    public int size() {
        _lock.lock();
        try {
            return _map.size();
        } finally {
            _lock.unlock();
        }
    }
}
