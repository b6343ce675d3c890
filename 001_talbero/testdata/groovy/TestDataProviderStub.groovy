import com.talbero.external.optimization.AbstractDataProvider

/**
 * Data provider with no data to prepare.
 */
class TestDataProviderStub extends AbstractDataProvider {
}
