package com.talbero.optimization.portal.solver.ilog;

import com.talbero.external.optimization.AbstractDataProvider;
import com.talbero.optimization.portal.api.ilog.IIlogSnapshot;
import com.talbero.optimization.portal.api.ilog.IIlogSnapshotDataProvider;

/**
 * A data provider for a problem snapshot.
 * <p/>
 * <p>This provider takes care of loading the snapshot and then posting it back to
 * the problem solver.
 */
public abstract class AbstractIlogSnapshotDataProvider extends AbstractDataProvider implements IIlogSnapshotDataProvider {

    @Override
    public void initialize() {
        // The snapshot is stored before it is posted, so getProblemSnapshot() already works when
        // the event goes out.
        this._snapshot = loadProblemSnapshot();
        getProblemSolver().postEvent(this._snapshot);
    }

    @Override
    public final IIlogSnapshot getProblemSnapshot() {
        // This throws until initialize() has run, and also if loadProblemSnapshot() returned null.
        if (this._snapshot == null) {
            throw new IllegalStateException("snapshot is not available until after loadProblemSnapshot() has been called");
        }
        return this._snapshot;
    }

    /**
     * Loads the problem snapshot.
     */
    protected abstract IIlogSnapshot loadProblemSnapshot();

    private IIlogSnapshot _snapshot ;
}
