/*
 * Builds the table's data query from the default one, then has the optimization facade narrow it
 * to the problem types allowed for the current user. A facade error becomes an exception, so the
 * table is never built from an unrestricted query.
 */
package com.talbero.optimization.presentation;

import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.framework.util.MessageCollectorWrapperException;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.optimization.portal.IOptimizationBizFacade;

/**
 * Class for overriding DQ to add restrictions based on allowed ProblemTypes
 */
public class ProblemTypeSharedUiTableManager extends DefaultSharedUiTableManager {

  @Override
  public DataQuery createQuery() {
    // The cast relies on the parent building a DomainQuery; any other query type fails here with a
    // ClassCastException.
    DomainQuery query = (DomainQuery) super.createQuery();
    IOptimizationBizFacade facade = (IOptimizationBizFacade) PortalApplicationContext.getBean("optimizationBizFacade");
    MessageCollector mc = MessageCollectorFactory.createMessageCollector();
    DomainQuery dq = facade.decorateDqWithAllowedProblemTypes(getRequestContext().getUserContext(), mc, query);
    if (mc.hasError()) {
      // The collector travels inside the exception, so its messages reach whoever handles the
      // failure.
      throw new MessageCollectorWrapperException(mc);
    }
    return dq;
  }

}
