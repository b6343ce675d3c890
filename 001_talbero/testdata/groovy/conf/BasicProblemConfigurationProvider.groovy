import com.talbero.external.optimization.AbstractConfigurationProvider
import com.talbero.optimization.portal.solver.conf.BasicProblemSolverConfigurationSaTestSuite

/**
 * Configuration provider that gives the valid value for every setting.
 */
class BasicProblemConfigurationProvider extends AbstractConfigurationProvider {
    String getConfigValue(String inConfigName) {
        return BasicProblemSolverConfigurationSaTestSuite.VALID_VALUE
    }
}
