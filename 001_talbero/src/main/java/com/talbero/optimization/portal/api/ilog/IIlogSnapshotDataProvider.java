package com.talbero.optimization.portal.api.ilog;

/**
 * A data provider that loads an ILOG problem snapshot.
 */
public interface IIlogSnapshotDataProvider {

    IIlogSnapshot getProblemSnapshot();
}
