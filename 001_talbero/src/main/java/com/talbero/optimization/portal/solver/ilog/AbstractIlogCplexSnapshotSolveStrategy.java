/*
 * Supplies the CPLEX solver to the snapshot solve strategy, creating it on first use with its
 * output, warning and error streams turned off. applyIlogSolverSettings reads the solver's current
 * parameter set, fills it through reflection over the solver's nested parameter classes, and
 * writes it back once at the end. createModel builds the OPL model bound to the same cached
 * solver.
 */
package com.talbero.optimization.portal.solver.ilog;

import com.talbero.optimization.portal.api.ilog.IIlogSolverSetting;

import ilog.concert.IloException;
import ilog.cplex.IloCplex;
import ilog.opl.IloOplModel;
import ilog.opl.IloOplModelDefinition;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class AbstractIlogCplexSnapshotSolveStrategy extends AbstractIlogSnapshotSolveStrategy {
	
	private static final Logger LOGGER = Logger.getLogger(AbstractIlogCplexSnapshotSolveStrategy.class);
    private IloCplex _cplexSolver;
    private List<IlogSolutionDataTypeEnum> _supportedDataTypes = Arrays.asList(IlogSolutionDataTypeEnum.PARAM, IlogSolutionDataTypeEnum.DVAR, IlogSolutionDataTypeEnum.EXPRESSION );

    protected AbstractIlogCplexSnapshotSolveStrategy() throws Exception {
	}

    @Override
    protected IloCplex getSolver() {
		if (_cplexSolver == null) {
			try {
				_cplexSolver = destroyLater(getSolveFactory().createCplex());
				// Passing null streams silences CPLEX's console output, warnings and errors, so
				// nothing from this solver reaches the logs.
				_cplexSolver.setOut(null);
				_cplexSolver.setWarning(null);
				_cplexSolver.setError(null);
			} catch (IloException exc) {
				log(Level.ERROR, "Issue running strategy [" + exc + "]");
			}
		}

		return _cplexSolver;
	}

	@Override
	protected void applyIlogSolverSettings(Collection<IIlogSolverSetting> inSolverParams) {
        // apply the solver settings
        IloCplex cplexSolver = getSolver();
        try {
        // Settings are staged in this set and reach the solver only at setParameterSet; if the
        // solver is null or either call fails, the outer catch logs a single warning and none of
        // the settings take effect.
        IloCplex.ParameterSet parameterSet = cplexSolver.getParameterSet();
       
         //get parameter list
		Class solverClass = cplexSolver.getClass();
		Class[] solverClassInternals = solverClass.getClasses();
		Map<String, Class> mapParams = new HashMap<String, Class>(); 
		for (Class it : solverClassInternals) {
			   mapParams.put(it.getName().substring(it.getName().lastIndexOf('$')+1),it);
			}
		//apply parameter 
		 for (IIlogSolverSetting it : inSolverParams) {
	            if (it.isValid()) {
	                try {
					
						// Keys come from the simple names of the solver's nested classes, as in
						// the CP strategy; there is no ParameterValues fallback here, so a
						// non-numeric value for an integer or double parameter fails parsing and
						// that setting is skipped with a warning.
						Class cl = mapParams.get(it.getParamType().toString());
						
						Field fl  = cl.getField(it.getParamName());
						
						switch (it.getParamType()) {
						 case DoubleParam:
							 parameterSet.setParam((IloCplex.DoubleParam)fl.get(cplexSolver), Double.parseDouble(it.getParamValue()) );
							 break;
						 case IntParam:
							 parameterSet.setParam((IloCplex.IntParam)fl.get(cplexSolver), Integer.parseInt(it.getParamValue()) );
							 break;
						 case StringParam:
							 parameterSet.setParam((IloCplex.StringParam)fl.get(cplexSolver), it.getParamValue() );
							 break;
						 case BooleanParam:
							 // Boolean.parseBoolean gives true only for "true" in any case, so any
							 // other text sets the parameter to false.
							 parameterSet.setParam((IloCplex.BooleanParam)fl.get(cplexSolver), Boolean.parseBoolean(it.getParamValue()) );
							 break; 
						 default:
							throw new UnsupportedOperationException("Solver setting [" + it + "] isn't supported by ILOG Cplex");
						 
						 }
				
                        } catch(Exception exc) {
                            // Caught per setting, so the loop continues and the remaining settings
                            // still go into the parameter set.
                            log(Level.WARN, "Issue applying solver setting [" + it + "] in the solve strategy [" + exc + "]");
                        }
                 }
	      }
         	cplexSolver.setParameterSet(parameterSet);
         } catch(Exception exc) {
             log(Level.WARN, "Issue applying solver settings [" + exc + "]");
         }

	}

	@Override
	protected IloOplModel createModel(IloOplModelDefinition inModelDefinition) {
        return destroyLater(getSolveFactory().createOplModel(inModelDefinition, getSolver()));
	  }

}
