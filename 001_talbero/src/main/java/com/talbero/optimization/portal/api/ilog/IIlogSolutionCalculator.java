package com.talbero.optimization.portal.api.ilog;

import com.talbero.optimization.portal.solver.ilog.IlogSolutionDataTypeEnum;

/**
 * A calculator filled from an element of the solved model.
 */
public interface IIlogSolutionCalculator extends ISnapshotCalculator {

    IlogSolutionDataTypeEnum getSolutionDataType();

    void acceptElementParser(IIlogElementParser inElementParser);
}
