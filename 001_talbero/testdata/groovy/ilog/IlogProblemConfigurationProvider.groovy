import com.talbero.optimization.portal.solver.ilog.AbstractIlogSnapshotConfigurationProvider
import com.talbero.optimization.portal.solver.ilog.BasicIlogSolverSetting
import com.talbero.optimization.portal.solver.ilog.BasicInputCalculatorSetting
import com.talbero.optimization.portal.solver.ilog.IlogConfig
import com.talbero.optimization.portal.solver.ilog.IlogSolverParamType
import com.talbero.optimization.portal.solver.ilog.IlogSolverType
import com.talbero.optimization.portal.solver.ilog.SnapshotCalculatorDataTypeEnum

/**
 * The capacity model solved with CPLEX; capacities must not be negative (validation 1).
 */
class IlogProblemConfigurationProvider extends AbstractIlogSnapshotConfigurationProvider {

    IlogProblemConfigurationProvider() {
        _configValues.put(IlogConfig.MODEL_LOCATOR, "testdata/ilog/capacity.mod")
        _configValues.put(IlogConfig.MODEL_NAME, "capacity")
        _solverType = IlogSolverType.CPLEX
        _solverSettings.add(new BasicIlogSolverSetting(IlogSolverType.CPLEX, IlogSolverParamType.DoubleParam, "EpInt", "0.001"))
        [new BasicInputCalculatorSetting("nbMachines", SnapshotCalculatorDataTypeEnum.INT_SCALAR),
         new BasicInputCalculatorSetting("capacity", SnapshotCalculatorDataTypeEnum.DOUBLE_VECTOR, ["Machines"], 0, 1),
         new BasicInputCalculatorSetting("rate", SnapshotCalculatorDataTypeEnum.DOUBLE_SCALAR),
         new BasicInputCalculatorSetting("cost", SnapshotCalculatorDataTypeEnum.DOUBLE_MATRIX, ["Machines", "Machines"], 0, 1)].each {
            _calculatorSettings.add(it)
            _calculatorSettingsSet.add(it)
        }
    }
}
