/*
 * Stand-in for the host framework's DomainQueryLov (the host can't be had; see README): the entities a
 * query finds, each by its key, labelled with the query's first field.
 */
package com.talbero.framework.presentation.lovs.list;

import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.LovValue;
import com.talbero.framework.presentation.lovs.Style;
import com.talbero.framework.presentation.lovs.value.LocalizedLovValue;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.ValueObject;

import java.util.ArrayList;
import java.util.List;

public class DomainQueryLov implements Lov {

    private final DomainQuery _query;

    /**
     * @param inStyle how the host shows the entries (the label only, here)
     */
    public DomainQueryLov(DomainQuery inQuery, Style inStyle) {
        _query = inQuery;
    }

    @Override
    public List<LovValue> getLovValues() {
        QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(_query);
        List<LovValue> values = new ArrayList<>();
        for (int row = 0; row < result.getTotalResultCount(); row++) {
            ValueObject vao = (ValueObject) result.getValueHolder(row);
            values.add(new LocalizedLovValue(String.valueOf(vao.getFieldValue(_query.getDqFields().get(0))), vao.getEntityPrimaryKey()));
        }
        return values;
    }
}
