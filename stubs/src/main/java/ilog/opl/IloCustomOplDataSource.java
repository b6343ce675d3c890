package ilog.opl;

/**
 * Stand-in for ILOG OPL's IloCustomOplDataSource: a data source whose customRead() feeds its data
 * through getDataHandler() while a model is generated.
 */
public abstract class IloCustomOplDataSource extends IloOplDataSource {

    private IloOplDataHandler _handler;

    public IloCustomOplDataSource(IloOplFactory inFactory) {
    }

    public IloOplDataHandler getDataHandler() {
        return _handler;
    }

    public abstract void customRead();

    @Override
    void read(IloOplDataHandler inHandler) {
        _handler = inHandler;
        try {
            customRead();
        } finally {
            _handler = null;
        }
    }
}
