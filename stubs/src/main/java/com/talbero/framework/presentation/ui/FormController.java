/*
 * Stand-in for the host framework's FormController (the host can't be had; see README): a form on one
 * entity kind: the entities it is opened on, its fields (widgets, by field id), whether it is read
 * only, what it is opened for; it reads the stored values into its fields and hands their values
 * on as field changes.
 */
package com.talbero.framework.presentation.ui;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.IPresentationHelper;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.query.presentation.QueryUtils;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class FormController {

    private final Map<MetafieldId, ICarinaWidget> _widgets = new LinkedHashMap<>();
    private RequestContext _requestContext;
    private String _entityName;
    private Serializable[] _primaryKeys = new Serializable[0];
    private boolean _readOnly;
    private FormAction _formAction;

    public FormController() {
    }

    /**
     * @param inPresentationHelper the host's helper (the stand-in's form reads through the request context)
     */
    public FormController(RequestContext inRequestContext, IPresentationHelper inPresentationHelper) {
        _requestContext = inRequestContext;
    }

    /**
     * Opens the form on the entities of the kind; none for a new one.
     */
    public void setEntity(String inEntityName, Serializable... inPrimaryKeys) {
        _entityName = inEntityName;
        _primaryKeys = inPrimaryKeys.clone();
    }

    public void addFormWidget(MetafieldId inFieldId, ICarinaWidget inWidget) {
        _widgets.put(inFieldId, inWidget);
    }

    /**
     * @return whether the form opens: for a new entity it creates, else it updates
     */
    public boolean initForm() {
        if (_formAction == null) {
            _formAction = getEntityGkey() == null ? FormAction.CREATE : FormAction.UPDATE;
        }
        return true;
    }

    public void configure() {
    }

    protected void afterValuesAssigned() {
    }

    protected FieldUsage configureField(FieldUsage inFieldUsage) {
        return inFieldUsage;
    }

    public ValueHolder fetchCurrentValues(Serializable inEntityGkey) throws BizViolation {
        MetafieldIdList fields = new MetafieldIdList();
        _widgets.keySet().forEach(fields::add);
        return QueryUtils.retrieveValueObjectForEntity(getRequestContext(), _entityName, inEntityGkey, fields);
    }

    public void setWidgetValuesFromVao(ValueObject inValues) {
        _widgets.forEach((field, widget) -> {
            Object value = inValues.getFieldValue(field);
            if (value != null) {
                widget.setValue(value);
            }
        });
    }

    /**
     * @return every field's value
     */
    public FieldChanges getFieldChanges(boolean inValidate) throws BizViolation {
        FieldChanges changes = new FieldChanges();
        _widgets.forEach((field, widget) -> changes.setFieldChange(field, widget.getValue()));
        return changes;
    }

    public ICarinaWidget getFormWidget(MetafieldId inFieldId) {
        return _widgets.get(inFieldId);
    }

    public RequestContext getRequestContext() {
        return _requestContext != null ? _requestContext : PresentationContextUtils.getRequestContext();
    }

    public String getEntityName() {
        return _entityName;
    }

    public Serializable[] getPrimaryKeys() {
        return _primaryKeys.clone();
    }

    public Serializable getEntityGkey() {
        return _primaryKeys.length > 0 ? _primaryKeys[0] : null;
    }

    public boolean isReadOnly() {
        return _readOnly;
    }

    public void setReadOnly(boolean inReadOnly) {
        _readOnly = inReadOnly;
    }

    public FormAction getFormAction() {
        return _formAction;
    }

    public void setFormAction(FormAction inFormAction) {
        _formAction = inFormAction;
    }
}
