/*
 * Supplies the CP Optimizer solver to the snapshot solve strategy, creating it on first use,
 * registering it for later destruction and, when the logging option is on for the user, sending
 * its output to log4j. applyIlogSolverSettings maps each setting's parameter type to a nested
 * class of the solver by reflection and sets numeric values or named ParameterValues constants.
 * createModel builds the OPL model bound to the same cached solver instance. The user context
 * behind the logging switch comes from transaction parameters bound to the current thread through
 * Spring.
 */
package com.talbero.optimization.portal.solver.ilog;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.TransactionParms;
import com.talbero.optimization.OptimizationConfig;
import com.talbero.optimization.portal.api.ilog.IIlogSolverSetting;

import ilog.concert.IloException;
import ilog.cp.IloCP;
import ilog.opl.IloOplModel;
import ilog.opl.IloOplModelDefinition;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public abstract class AbstractIlogCpSnapshotSolveStrategy extends AbstractIlogSnapshotSolveStrategy {
    /**
     * Created on the first getSolver call and reused afterwards; it stays null if creation threw,
     * so a later call tries again.
     */
    private IloCP _cpSolver;

    protected AbstractIlogCpSnapshotSolveStrategy() throws Exception {
    }

	@Override
	protected IloCP getSolver() {
		if (_cpSolver == null) {
			try {
				_cpSolver = destroyLater(getSolveFactory().createCP());

                UserContext uc = getUserContext();
                if(uc != null && OptimizationConfig.OPT_ILOG_LOG_MESSAGES.isOn(uc)){
                    // route the ILOG CP output to log4j
                    LoggerOutputStream loggerOutputStream = new LoggerOutputStream(LOGGER);
                    _cpSolver.setOut(loggerOutputStream);
                }
				
			} catch (IloException exc) {
				log(Level.ERROR, "Issue running strategy [" + exc + "]");
			}
		}

		// May be null when creation threw; applyIlogSolverSettings checks for that and skips all
		// settings.
		return _cpSolver;
	}

	

	@Nullable
	protected UserContext getUserContext() {
		// Reads the resource Spring binds to the current thread; outside such a binding it warns
		// and returns null, which leaves the output routing off.
		TransactionParms parms = (TransactionParms) TransactionSynchronizationManager.getResource(TransactionParms.class);
		if (parms == null) {
			LOGGER.warn("getBoundParms: NO TRANSACTION PARMS!");
			return null ;
		}
		return parms.getUserContext();
	}
	
	@Override
	protected void applyIlogSolverSettings(Collection<IIlogSolverSetting> inSolverParams) {
        IloCP cpSolver = getSolver();
        if (cpSolver == null) {
            return;
        }
       
         //get parameter list
		Class solverClass = cpSolver.getClass();
		// Public nested classes of the solver's runtime class, keyed below by the part after the
		// last '$', e.g. "Outer$IntParam" becomes "IntParam", to match the setting's parameter
		// type name.
		Class[] solverClassInternals = solverClass.getClasses();
		Map<String, Class> mapParams = new HashMap<String, Class>(); 
		for (Class it : solverClassInternals) {
			   mapParams.put(it.getName().substring(it.getName().lastIndexOf('$')+1),it);
			}
		//apply parameter 
		 for (IIlogSolverSetting it : inSolverParams) {
	            if (it.isValid()) {
	                try {
					
						// If no nested class matches, cl is null and getField throws; the catch at
						// the end of this try logs a warning and the loop carries on.
						Class cl = mapParams.get(it.getParamType().toString());
						Field fl  = cl.getField(it.getParamName());
						try { //input value is a number
						switch (it.getParamType()) {
						 case DoubleParam:
							 cpSolver.setParameter((IloCP.DoubleParam)fl.get(cpSolver), Double.parseDouble(it.getParamValue()) );
							 break;
						 case IntParam:
							 cpSolver.setParameter((IloCP.IntParam)fl.get(cpSolver), Integer.parseInt(it.getParamValue()) );
							 break;
						 case StringParam:
							 // String parameters are passed by name, so the field looked up above
							 // only serves to make an unknown name fail and be skipped.
							 cpSolver.setParameter(it.getParamName(), it.getParamValue() );
							 break;
						 default:
							throw new UnsupportedOperationException("Solver setting [" + it + "] isn't supported by ILOG CP Optimizer");
						 
						 }
						} catch(NumberFormatException exc) { // input value names a ParameterValues constant
							// String parameters never reach here because they are not parsed; if
							// the value names no field of ParameterValues, getField throws and the
							// setting is logged as skipped.
							Class parameterValuesClass = mapParams.get("ParameterValues");
							Field parameterValueField  = parameterValuesClass.getField(it.getParamValue());
							
							switch (it.getParamType()) {
							 case DoubleParam:
								 cpSolver.setParameter((IloCP.DoubleParam)fl.get(cpSolver), (IloCP.ParameterValues)parameterValueField.get(cpSolver) );
								 break;
							 case IntParam:
								 cpSolver.setParameter((IloCP.IntParam)fl.get(cpSolver), (IloCP.ParameterValues)parameterValueField.get(cpSolver) );
								 break;
							 default:
								throw new UnsupportedOperationException("Solver setting [" + it + "] isn't supported by ILOG CP Optimizer");
							 
							 }
							
							
						}
                        } catch(Exception exc) {
                            // Failures are handled per setting, so one bad entry is logged and the
                            // remaining ones are still applied.
                            log(Level.WARN, "Issue applying solver setting [" + it + "] in the solve strategy [" + exc + "]");
                        }
	            }
	        }

	}
	
	
	@Override
	protected IloOplModel createModel(IloOplModelDefinition inModelDefinition) {
	    // Binds the model to the same cached solver that applyIlogSolverSettings configures, and
	    // registers it for later destruction like the solver.
	    return destroyLater(getSolveFactory().createOplModel(inModelDefinition, getSolver()));
	  }

   
    private static final Logger LOGGER = Logger.getLogger(AbstractIlogCpSnapshotSolveStrategy.class);
}
