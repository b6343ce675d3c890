import com.talbero.external.optimization.AbstractDataProvider

/**
 * Data provider that sets the value its strategy checks.
 */
class SimpleDataProviderTestDataProviderStub extends AbstractDataProvider {
    boolean checkValue = false

    void initialize() {
        checkValue = true
    }
}
