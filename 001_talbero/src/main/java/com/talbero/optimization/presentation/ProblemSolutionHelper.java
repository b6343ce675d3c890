/*
 * Decides whether the current user may edit a scoped problem solution record, and supplies default
 * scope values for new ones. checkIfScopedProblemSolverIsModifiable loads the record's problem
 * type, scope level and system-provided flag through METAFIELD_ID_LIST. It then compares the
 * record's scope level with the user's broadest allowed scope level. When the level is missing, it
 * reports an out-of-scope error naming the problem type id, which findProblemTypeId looks up.
 * fetchDefaultValues asks the scoped entity facade for the user's login scope and throws when that
 * call records errors.
 */
package com.talbero.optimization.presentation;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.scope.EntityScoper;
import com.talbero.framework.persistence.scope.IScopedEntityBizFacade;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.query.presentation.QueryUtils;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.MessageCollectorWrapperException;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.optimization.OptimizationField;
import com.talbero.optimization.OptimizationPropertyKeys;
import com.talbero.optimization.web.OptimizationGuiMetafield;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

/**
 * Helper class for {@code ProblemSolution} GUI related stuff.
 *
 */
public class ProblemSolutionHelper {

  // Avoids instantiation
  private ProblemSolutionHelper() {
  }

  /**
   * Checks whether the scoped problem solver can be modified (editable) by the logged-in user.<br/>
   *
   * @param inEntityName the name of the problem solver entity
   * @param inGkey the id-or-gkey of the entity instance
   * @param inShowMsg a flag indicating whether an out-of-scope error is thrown rather than collected
   * @param inMessageCollector the message collector used in getting error messages
   * @return {@code EditStatus.EDITABLE} or {@code EditStatus.NON_EDITABLE}
   */
  public static EditStatus checkIfScopedProblemSolverIsModifiable(
      String inEntityName, Serializable inGkey, boolean inShowMsg,
      MessageCollector inMessageCollector) {
    // Stays false unless the level comparison passes, so every branch that does not throw ends as
    // NON_EDITABLE.
    boolean success = false;
    RequestContext requestContext = getRequestContext();
    // Reads only the three fields in METAFIELD_ID_LIST; a null result means no record was found
    // for the given entity name and key.
    ValueObject voProblemSolution = QueryUtils.retrieveValueObjectForEntity(requestContext,
        inEntityName, inGkey, METAFIELD_ID_LIST);
    if (voProblemSolution != null) {
      Long problemSolverScopeLevel = voProblemSolution.getFieldLong(OptimizationField.SOLUTION_SCOPE_LEVEL);
      if (problemSolverScopeLevel != null) {
        // Editable when the user's broadest level is numerically less than or equal to the
        // solution's level. For example, user level 1 with solution level 3 gives EDITABLE, while
        // user level 3 with solution level 1 gives NON_EDITABLE.
        success =
            (requestContext.getUserContext().getBroadestAllowedScope().getMostSpecificScopeLevel()
                <= problemSolverScopeLevel.intValue());
      } else {
        // With inShowMsg set, the out-of-scope error is thrown as a BizFailure. Otherwise it is
        // appended as SEVERE to the caller's collector and the method returns NON_EDITABLE. In
        // both cases the message parameter is the problem type id, which may be null.
        if (inShowMsg) {
          throw BizFailure.create(
              OptimizationPropertyKeys.ERROR_PROBLEM_SOLUTION_OUT_OF_SCOPE,
              null, findProblemTypeId(requestContext, (Serializable)voProblemSolution.getFieldValue(OptimizationField.SOLUTION_PROBLEM_TYPE)));
        } else {
          inMessageCollector.appendMessage(
              MessageLevel.SEVERE, OptimizationPropertyKeys.ERROR_PROBLEM_SOLUTION_OUT_OF_SCOPE,
              null, new Object[]{ findProblemTypeId(requestContext, (Serializable)voProblemSolution.getFieldValue(OptimizationField.SOLUTION_PROBLEM_TYPE)) });
        }
      }
    } else if (inGkey != null) {
      // A key was given but no record came back, so the record is treated as deleted and a wrapped
      // violation asking for a refresh is thrown. A null key with no record instead falls through
      // to NON_EDITABLE.
      BizViolation bizViolation = BizViolation.create(
          FrameworkPropertyKeys.FAILURE__OBJECT_ALREADY_DELETED_DO_REFRESH, null);
      MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
      messageCollector.appendMessage(bizViolation);
      throw new MessageCollectorWrapperException(messageCollector);
    }
    return success ? EditStatus.EDITABLE : EditStatus.NON_EDITABLE;
  }

  /**
   * Fetches the default scope level and scope gkey values for the logged-in user.
   *
   * @return the default values
   */
  public static ValueHolder fetchDefaultValues() {
    // A local collector gathers any errors from the facade call, and these are checked right after
    // the call.
    MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
    EntityScoper scoper = (EntityScoper) Roastery.getBean("entityScoper");
    IScopedEntityBizFacade facade = (IScopedEntityBizFacade) PortalApplicationContext.getBean("scopedEntityBizFacade");
    // Passes the GUI metafields for scope level and scope gkey, plus the level of the most
    // specific scope the scoper supports.
    ValueObject loginValues =
        facade.getLoginScope(FrameworkPresentationUtils.getUserContext(), messageCollector, OptimizationGuiMetafield.SOLUTION_SCOPE_LEVEL, OptimizationGuiMetafield.SOLUTION_SCOPE_GKEY, scoper.getMostSpecificSupportedScopeEnum().getScopeLevel().intValue());
    if (messageCollector.hasError()) {
      throw new MessageCollectorWrapperException(messageCollector);
    }
    // Returns a new ValueObject with the login values appended, rather than the facade's object
    // itself.
    ValueObject defaultValues = new ValueObject(null);
    defaultValues.appendValueObject(loginValues);
    return defaultValues;
  }

  /**
   * Enumeration containing constants to represent editable, non-editable and viewable-only edit status.
   */
  public enum EditStatus {
    /** non editable.*/
    NON_EDITABLE,
    /** editable. */
    EDITABLE,
    /** viewable only. */
    VIEWABLE_ONLY;
  }

  /**
   * Looks up the ProblemType by gkey, reading only its id; returns null when no problem type is
   * found.
   */
  private static Object findProblemTypeId(RequestContext inRequestContext, Serializable inPTGkey) {
    ValueObject voProblemType =
        QueryUtils.retrieveValueObjectForEntity(inRequestContext, "ProblemType", inPTGkey, METAFIELD_ID_LIST_PT);

    if (voProblemType != null) {
      return voProblemType.getFieldValue(OptimizationField.PROBTYPE_ID);
    }
    return null;
  }

  @Nullable
  private static RequestContext getRequestContext() {
    return PresentationContextUtils.getRequestContext();
  }

  /**
   * Fields loaded for the solution record by checkIfScopedProblemSolverIsModifiable.
   */
  private static final MetafieldIdList METAFIELD_ID_LIST = new MetafieldIdList(new MetafieldId[]{
      OptimizationField.SOLUTION_PROBLEM_TYPE, OptimizationField.SOLUTION_SCOPE_LEVEL,
      OptimizationField.SOLUTION_SYSTEM_PROVIDED});

  /**
   * Only the problem type id is needed to name the type in the out-of-scope message.
   */
  private static final MetafieldIdList METAFIELD_ID_LIST_PT = new MetafieldIdList(new MetafieldId[]{
      OptimizationField.PROBTYPE_ID});


}
