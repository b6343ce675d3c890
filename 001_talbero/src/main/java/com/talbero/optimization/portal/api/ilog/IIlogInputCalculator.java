package com.talbero.optimization.portal.api.ilog;

/**
 * A calculator whose data is written to the ILOG data source, and can be read back by an element
 * parser.
 */
public interface IIlogInputCalculator extends ISnapshotCalculator {

    void acceptDataSource(IIlogDataSourceWriter inDataSource);

    void acceptElementParser(IIlogElementParser inElementParser);
}
