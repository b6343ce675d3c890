import com.talbero.external.optimization.AbstractConfigurationProvider

/**
 * Configuration provider with the default settings.
 */
class TestConfigProviderStub extends AbstractConfigurationProvider {
}
