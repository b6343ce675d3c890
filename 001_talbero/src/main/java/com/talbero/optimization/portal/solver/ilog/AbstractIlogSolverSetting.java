/*
 * Holds one solver parameter: solver type, parameter type, name and value, all fixed by the
 * constructor and read back through getters. isValid decides whether that combination can be
 * applied.
 */
package com.talbero.optimization.portal.solver.ilog;

import com.talbero.optimization.portal.api.ilog.IIlogSolverSetting;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractIlogSolverSetting implements IIlogSolverSetting {
   private IlogSolverType _solverType;
   private IlogSolverParamType _paramType;
   private String _paramName;
   private String _paramValue;

   public AbstractIlogSolverSetting(@NotNull IlogSolverType inSolverType, @NotNull IlogSolverParamType inParamType, @NotNull String inParamName, @NotNull String inParamValue) {
      this._solverType = inSolverType;
      this._paramType = inParamType;
      this._paramName = inParamName;
      this._paramValue = inParamValue;
   }

   /**
    * Any null field, or an empty name or value, makes the setting invalid. Otherwise CPOptimizer
    * accepts only DoubleParam or IntParam, so a CPOptimizer setting of any other parameter type
    * fails. CPLEX accepts every parameter type, and any other solver type fails.
    */
   public boolean isValid() {
      boolean validity = true;
      if(this._solverType == null) {
         return false;
      } else if(this._paramType == null) {
         return false;
      } else if(this._paramName == null || this._paramName.isEmpty()) {
         return false;
      } else if(this._paramValue == null || this._paramValue.isEmpty()) {
         return false;
      } else {
         switch(this._solverType) {
         case CPOptimizer:
            if(!this._paramType.equals(IlogSolverParamType.DoubleParam) && !this._paramType.equals(IlogSolverParamType.IntParam)) {
               validity = false;
            }
            break;
         case CPLEX:
            break;
         default:
            validity = false;
         }

         return validity;
      }
   }

   @NotNull
   public IlogSolverType getSolverType() {
      return this._solverType;
   }

   @NotNull
   public IlogSolverParamType getParamType() {
      return this._paramType;
   }

   @NotNull
   public String getParamName() {
      return this._paramName;
   }

   @NotNull
   public String getParamValue() {
      return this._paramValue;
   }
}
