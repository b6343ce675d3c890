/*
 * Builds the OPL objects, ignoring the error handler and the solver passed in, unlike OPL, which
 * binds the model to the given solver.
 */
package ilog.opl;

import ilog.concert.IloException;
import ilog.concert.IloModeler;
import ilog.cp.IloCP;
import ilog.cplex.IloCplex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for ILOG OPL's IloOplFactory: creates the OPL objects and the solvers of the ILOG
 * stand-in.
 */
public class IloOplFactory {

    /**
     * Reads the whole model text from the stream.
     */
    public IloOplModelSource createOplModelSourceFromStream(InputStream inStream, String inName) throws IloException {
        try {
            return new IloOplModelSource(inName, new String(inStream.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IloException("Cannot read model " + inName + ": " + e.getMessage());
        }
    }

    public IloOplErrorHandler createOplErrorHandler() {
        return new IloOplErrorHandler();
    }

    public IloOplSettings createOplSettings(IloOplErrorHandler inErrorHandler) {
        return new IloOplSettings();
    }

    public IloOplModelDefinition createOplModelDefinition(IloOplModelSource inSource, IloOplSettings inSettings) {
        return new IloOplModelDefinition(inSource);
    }

    public IloCplex createCplex() throws IloException {
        return new IloCplex();
    }

    public IloCP createCP() throws IloException {
        return new IloCP();
    }

    public IloOplModel createOplModel(IloOplModelDefinition inDefinition, IloModeler inSolver) {
        return new IloOplModel(inDefinition);
    }

    public void end() {
    }
}
