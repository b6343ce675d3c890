/*
 * Form controller for problem types that refuses to open a system-provided problem type. For an
 * existing entity, initForm queries the type's flag and id through isProblemTypeSystemProvided,
 * which stores the id in _problemId. A system-provided type makes the form read-only and then
 * throws a BizFailure naming that id. Any other existing type opens with the UPDATE action.
 */
package com.talbero.optimization.presentation.view;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizFailure;
import com.talbero.optimization.OptimizationField;
import com.talbero.optimization.OptimizationPropertyKeys;

import org.apache.log4j.Logger;

/**
 * ProblemTypeFormController
 *
 * Form viewer for entering basic information for Problem Type
 *
 */
public  class ProblemTypeFormController extends FormController{
	/**
	 * Set as a side effect of isProblemTypeSystemProvided and used only in the error text.
	 */
	private String _problemId;
	@Override
	public boolean initForm(){
		if(getEntityGkey() != null){
			boolean isSystemProvided = isProblemTypeSystemProvided();
			// The read-only flag is set just before the throw, so base initialization never runs
			// for a system-provided type.
			setReadOnly(isSystemProvided);

			if (isReadOnly()) {
				LOGGER.info(getEntityGkey() + " is system created and cannot be updated.");
				// The problem id appears in brackets in the failure message.
				throw BizFailure.create(OptimizationPropertyKeys.CANNOT_UPDATE_PT_AS_IT_SYSTEM_CREATED, null, "["+_problemId+"]", null);
			}
			setFormAction(FormAction.UPDATE);
		}
		return super.initForm();
	}

	/**
	 * isProblemTypeSystemProvided
	 * @return true if the problem type is system provided
	 */
	public boolean isProblemTypeSystemProvided() {
		// Selects the system-provided flag as column 0 and the id as column 1 for the row with
		// this gkey.
		DomainQuery domainQuery = QueryUtils.createDomainQuery("ProblemType").addDqPredicate(PredicateFactory.eq(OptimizationField.PROBTYPE_GKEY, getEntityGkey()))
				.addDqField(OptimizationField.PROBTYPE_SYSTEM_PROVIDED).addDqField(OptimizationField.PROBTYPE_ID);
		// The query runs under the system user context, not the current user's.
		BizResponse response = CrudDelegate.doDomainQuery(UserContextUtils.getSystemUserContext(), domainQuery);
		QueryResult queryResult = response.getQueryResult();
		// With no result the method returns false and _problemId keeps its previous value.
		if (queryResult != null && queryResult.getTotalResultCount() > 0) {
			_problemId = queryResult.getValue(0,1).toString();
      if (queryResult.getValue(0, 0) == Boolean.TRUE) {
      
      return true;
      }
		}
		return false;
	}

	private static Logger  LOGGER=Logger.getLogger(ProblemTypeFormController.class);
}
