package com.talbero.optimization.business;

import com.talbero.extension.business.ExtensionAdminBizFacade;
import com.talbero.framework.ExtensionField;
import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.Disjunction;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.Junction;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.MetafieldUserMessageImp;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.optimization.OptimizationField;

import java.io.Serializable;

/**
 * BizFacade that adds optimization specific validations to modifications of Extension Objects.
 *
 * @see ExtensionAdminBizFacade
 *
 */
public class ExtensionOptAdminBizFacade extends ExtensionAdminBizFacade
{
    /**
     * This implementation only adds validations specific to the optimization problem solution
     * framework, in addition to the generic action defined by the parent class.
     */
    @Override
    public Boolean validateExtensionTriggers( UserContext inUserContext, MessageCollector inOutMessageCollector,
                                              Serializable inExtensionGkey, int inExtensionScopeLevel,
                                              Serializable inExtensionScopeGkey )
    {
        boolean success = super.validateExtensionTriggers( inUserContext, inOutMessageCollector, inExtensionGkey,
                inExtensionScopeLevel, inExtensionScopeGkey );
        // The optimization check runs only when the parent validation passed, so on a parent
        // failure only the parent's messages are collected.
        success = success && validateOptForExtensions( inOutMessageCollector, inExtensionGkey, inExtensionScopeLevel, inExtensionScopeGkey );

        return success;
    }


    /**
     * Validates that the extension is not tied to any solution with a broader scope than the extension's,
     * or with the same scope level but a different scope gkey. Extensions at global scope always pass.
     *
     * @return The result of the validation: true - success, false - otherwise.
     */
    private boolean validateOptForExtensions(
            MessageCollector inOutMessageCollector, Serializable inExtensionGkey, int inExtensionScopeLevel, Serializable inExtensionScopeGkey )
    {
        boolean success = false;
        // Global scope passes without any query.
        if ( ScopeCoordinates.GLOBAL_LEVEL.intValue() == inExtensionScopeLevel )
        {
            success = true;
        }
        else if ( inExtensionScopeGkey == null )
        {
            // A non-global extension without a scope gkey fails with this message, and success
            // stays false.
            inOutMessageCollector.appendMessage( new MetafieldUserMessageImp(
                    FrameworkPropertyKeys.FAILURE__INVALID_SCOPE_LEVEL,
                    null,
                    new Object[]{ExtensionField.EXT_SCOPE_LEVEL, Integer.valueOf( inExtensionScopeLevel )}
            ) );
        }
        else
        {
            // Matches solutions that use the extension as data provider, solve strategy or
            // configuration.
            DomainQuery dq = QueryUtils.createDomainQuery( "ProblemSolution" );
            dq.addDqPredicate( PredicateFactory.disjunction()
                    .add( PredicateFactory.eq( OptimizationField.SOLUTION_DATA_PROVIDER, inExtensionGkey ) )
                    .add( PredicateFactory.eq( OptimizationField.SOLUTION_SOLVE_STRATEGY, inExtensionGkey ) )
                    .add( PredicateFactory.eq( OptimizationField.SOLUTION_CONFIGURATION, inExtensionGkey )) );

            // Disallow the modification if any solution using this extension has a lower scope level than the
            // extension, or the same scope level with a different scope gkey.
            Junction junction = new Disjunction();
            // A lower scope level value is a broader scope. Example: an extension at level 3 is
            // blocked by a solution at level 2, or at level 3 with another gkey. A solution at
            // level 3 with the same gkey, or at level 4, does not block it.
            junction.add( PredicateFactory.lt( OptimizationField.SOLUTION_SCOPE_LEVEL, inExtensionScopeLevel ) );
            junction.add( PredicateFactory.conjunction()
                    .add( PredicateFactory.eq( OptimizationField.SOLUTION_SCOPE_LEVEL, inExtensionScopeLevel ) )
                    .add( PredicateFactory.ne( OptimizationField.SOLUTION_SCOPE_GKEY, inExtensionScopeGkey ) )
            );

            dq.addDqPredicate( junction );
            // Scoping is turned off so solutions at every scope are found, not only those visible
            // to the current user.
            dq.setScopingEnabled( false );

            // Passes only when no such solution exists.
            success = !HibernateApi.getInstance().existsByDomainQuery( dq );
        }

        return success;
    }
}
