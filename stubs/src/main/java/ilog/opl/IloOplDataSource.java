package ilog.opl;

/**
 * Stand-in for ILOG OPL's IloOplDataSource: a source of the data a model is generated with.
 */
public abstract class IloOplDataSource {

    /**
     * Feeds this source's data to the handler of the model being generated.
     */
    abstract void read(IloOplDataHandler inHandler);

    public void end() {
    }
}
