package com.talbero.optimization.portal.api.ilog;

/**
 * A strategy that solves a problem snapshot.
 */
public interface ISnapshotBasedStrategy {

    IIlogSnapshot getSnapshot();
}
