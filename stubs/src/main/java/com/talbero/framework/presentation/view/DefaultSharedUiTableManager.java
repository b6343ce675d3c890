/*
 * Stand-in for the host framework's DefaultSharedUiTableManager (the host can't be had; see README): a
 * table of one entity kind: its query, which actions security grants (those the secured object
 * manager puts no privilege on), its delete command.
 */
package com.talbero.framework.presentation.view;

import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.command.ShowDeleteFormCommand;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.security.portal.SecurityBeanUtils;

import java.util.Map;

public class DefaultSharedUiTableManager {

    private String _entityName;

    /**
     * Names the kind the table shows (the host takes it from the table's definition).
     */
    public void setEntityName(String inEntityName) {
        _entityName = inEntityName;
    }

    public DataQuery createQuery() {
        return QueryUtils.createDomainQuery(_entityName);
    }

    public boolean isGrantedBySecurity(UserAction inAction) {
        return SecurityBeanUtils.getSecuredObjectManager().getPrivileges(inAction) == null;
    }

    protected IEntityCommand getEntityDeleteCommand(String inFormId, Map inArgs) {
        return new ShowDeleteFormCommand(inFormId);
    }

    public RequestContext getRequestContext() {
        return PresentationContextUtils.getRequestContext();
    }
}
