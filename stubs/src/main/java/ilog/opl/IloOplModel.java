package ilog.opl;

import ilog.concert.IloException;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for ILOG OPL's IloOplModel. It does not interpret OPL: generate() takes the data its
 * data sources feed, checks it against the external data the model declares, and keeps it; the
 * model then gives that data back as its elements.
 */
public class IloOplModel {

    private final IloOplModelDefinition _definition;
    private final List<IloOplDataSource> _dataSources = new ArrayList<IloOplDataSource>();
    private final Map<String, Object> _elements = new LinkedHashMap<String, Object>();

    IloOplModel(IloOplModelDefinition inDefinition) {
        _definition = inDefinition;
    }

    public void addDataSource(IloOplDataSource inDataSource) {
        _dataSources.add(inDataSource);
    }

    /**
     * Fails when a data element is not declared as external data of the model, or when declared
     * external data is not fed.
     */
    public void generate() throws IloException {
        IloOplDataHandler handler = new IloOplDataHandler(_elements);
        for (IloOplDataSource dataSource : _dataSources) {
            dataSource.read(handler);
        }
        for (String name : _elements.keySet()) {
            if (!_definition._externalDataNames.contains(name)) {
                throw new IloException("Data element \"" + name + "\" is not declared in model " + _definition._name);
            }
        }
        for (String name : _definition._externalDataNames) {
            if (!_elements.containsKey(name)) {
                throw new IloException("Data element \"" + name + "\" of model " + _definition._name + " has no data");
            }
        }
    }

    public boolean hasElement(String inName) {
        return _elements.containsKey(inName);
    }

    public IloOplElement getElement(String inName) {
        return new IloOplElement(inName, _elements.get(inName));
    }

    /**
     * Writes the model's data as an OPL .dat text, one "name = value;" line per element.
     */
    public void printExternalData(OutputStream inStream) {
        PrintStream out = new PrintStream(inStream);
        for (Map.Entry<String, Object> element : _elements.entrySet()) {
            out.print(element.getKey() + " = " + IloOplDataHandler.format(element.getValue()) + ";\n");
        }
        out.flush();
    }

    public void end() {
        _elements.clear();
        _dataSources.clear();
    }
}
