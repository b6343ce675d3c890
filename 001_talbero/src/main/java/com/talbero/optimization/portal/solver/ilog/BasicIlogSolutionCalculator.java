package com.talbero.optimization.portal.solver.ilog;

import com.talbero.optimization.portal.api.ilog.IIlogElementParser;
import com.talbero.optimization.portal.api.ilog.IIlogInputCalculator;
import com.talbero.optimization.portal.api.ilog.IIlogSolutionCalculator;
import com.talbero.optimization.portal.api.ilog.ISnapshotCalculatorSetting;
import com.talbero.optimization.portal.solver.util.AssertionCollector;

/**
 * Pairs an input calculator, built from the calculator data type, with a solution data type; name,
 * validity, validation and parsing all go to that delegate.
 */
public class BasicIlogSolutionCalculator implements IIlogSolutionCalculator {

    /**
     * The concrete delegate class is chosen by inCalculatorDataType.createInputCalculator.
     */
    public BasicIlogSolutionCalculator(SnapshotCalculatorDataTypeEnum inCalculatorDataType, String inCalculatorName, IlogSolutionDataTypeEnum inSolutionDataType) {
        _delegateCalculator = inCalculatorDataType.createInputCalculator(inCalculatorName);
        _solutionDataType = inSolutionDataType;
    }

    /**
     * Returns the type of solution data held by this solution calculator
     * @return The type of solution data held by this solution calculator
     */
    @Override
    public IlogSolutionDataTypeEnum getSolutionDataType() {
        return _solutionDataType;
    }

    /**
     * The type of data held by the delegate calculator
     * @return The type of data for this calculator
     */
    @Override
    public SnapshotCalculatorDataTypeEnum getCalculatorDataType() {
        return _delegateCalculator.getCalculatorDataType();
    }

    /**
     * Returns the calculator name of the delegate calculator
     * @return The name of this Calculator
     */
    @Override
    public String getCalculatorName() {
        return _delegateCalculator.getCalculatorName();
    }

    /**
     * Returns the validity state of the delegate calculator
     * @return true if the delegate calculator is valid, false, otherwise
     */
    @Override
    public boolean isValid() {
        return _delegateCalculator.isValid();
    }

    @Override
    public void validateData(AssertionCollector inCollector, ISnapshotCalculatorSetting inSetting) {
        _delegateCalculator.validateData(inCollector, inSetting);
    }

    @Override
    public boolean isDataNotNull() {
        return _delegateCalculator.isDataNotNull();
    }

    @Override
    public void acceptElementParser(IIlogElementParser inParser) {
        // Parsed solution values are stored in the delegate, so read them back through
        // getDelegateCalculator().
        _delegateCalculator.acceptElementParser(inParser);
    }

    public IIlogInputCalculator getDelegateCalculator() {
        return _delegateCalculator;
    }

    private IlogSolutionDataTypeEnum _solutionDataType;
    private IIlogInputCalculator _delegateCalculator;

}
