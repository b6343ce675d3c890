import com.talbero.optimization.portal.api.ilog.IIlogInputCalculator
import com.talbero.optimization.portal.api.ilog.IIlogSnapshot
import com.talbero.optimization.portal.api.ilog.ISnapshotCalculatorSetting
import com.talbero.optimization.portal.api.ilog.ISnapshotConfigurationProvider
import com.talbero.optimization.portal.solver.ilog.AbstractIlogSnapshotDataProvider
import com.talbero.optimization.portal.solver.ilog.IlogSolutionDataTypeEnum
import com.talbero.optimization.portal.solver.ilog.SnapshotCalculatorDataTypeEnum
import com.talbero.optimization.portal.solver.util.AssertionCollector
import com.talbero.optimization.portal.solver.util.AssertionCollectorException

/**
 * One input calculator per input setting, given the data of its name and validated as the setting
 * asks; failures go to the solver's message collector. The solution reads the capacities back
 * from the model.
 */
class IlogSnapshotDataProvider extends AbstractIlogSnapshotDataProvider {

    Map<String, Object> data = [nbMachines: 3, capacity: [40.0d, 25.5d, 60.0d] as double[], rate: 1.5d,
                         cost: [[0d, 1d, 2d], [1d, 0d, 1d], [2d, 1d, 0d]] as double[][]]

    protected IIlogSnapshot loadProblemSnapshot() {
        ISnapshotConfigurationProvider config = (ISnapshotConfigurationProvider) getProblemSolver().getConfigurationProvider()
        AssertionCollector collector = new AssertionCollector()
        List<IIlogInputCalculator> inputs = config.getInputCalculatorSettingsMap().values().flatten().collect { ISnapshotCalculatorSetting setting ->
            IIlogInputCalculator calculator = setting.getCalculatorDataType().createInputCalculator(setting.getCalculatorName())
            // INT_SCALAR is set by setDataAsIntScalar, DOUBLE_VECTOR by setDataAsDoubleVector
            calculator."setDataAs${setting.getCalculatorDataType().name().toLowerCase().split('_')*.capitalize().join()}"(data[setting.getCalculatorName()])
            calculator.validateData(collector, setting)
            calculator
        }
        try {
            collector.doAssert()
        } catch (AssertionCollectorException e) {
            getProblemSolver().getMessageCollector().registerExceptions(e)
        }
        def solutions = [IlogSolutionDataTypeEnum.PARAM.createSolutionCalculator("capacity", SnapshotCalculatorDataTypeEnum.DOUBLE_VECTOR)]
        return [getInputCalculators: { inputs }, getSolutionCalculators: { solutions }] as IIlogSnapshot
    }
}
