/*
 * Stand-in for the host framework's FormController (the host can't be had; see README): a form on one
 * entity kind: the entities it is opened on, its fields (widgets, by field id), whether it is read
 * only, what it is opened for; it reads the entity's stored values into its fields and hands on
 * the fields whose values changed as field changes.
 */
package com.talbero.framework.presentation.ui;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HiberCache;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FormController {

    private final Map<MetafieldId, ICarinaWidget> _widgets = new LinkedHashMap<>();
    private final Map<MetafieldId, Object> _storedValues = new HashMap<>();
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

    /**
     * @return the stored values of the form's fields that are the entity's own
     */
    public ValueHolder fetchCurrentValues(Serializable inEntityGkey) throws BizViolation {
        List<String> entityFields = Arrays.asList(HiberCache.getClassMetadata(_entityName).getPropertyNames());
        MetafieldIdList fields = new MetafieldIdList();
        _widgets.keySet().stream().filter(f -> entityFields.contains(f.getFieldId())).forEach(fields::add);
        return QueryUtils.retrieveValueObjectForEntity(getRequestContext(), _entityName, inEntityGkey, fields);
    }

    /**
     * Sets the fields to the values; the values of a stored entity (a value object with its key)
     * are those the field changes are told from.
     */
    public void setWidgetValuesFromVao(ValueObject inValues) {
        _widgets.forEach((field, widget) -> {
            Object value = inValues.getFieldValue(field);
            if (inValues.getEntityPrimaryKey() != null) {
                _storedValues.put(field, value);
            }
            if (value != null) {
                widget.setValue(value);
            }
        });
    }

    /**
     * @return the fields whose values changed: from the stored entity's, or from empty for a new one
     */
    public FieldChanges getFieldChanges(boolean inValidate) throws BizViolation {
        FieldChanges changes = new FieldChanges();
        _widgets.forEach((field, widget) -> {
            if (!Objects.deepEquals(widget.getValue(), _storedValues.get(field))) {
                changes.setFieldChange(field, widget.getValue());
            }
        });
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
