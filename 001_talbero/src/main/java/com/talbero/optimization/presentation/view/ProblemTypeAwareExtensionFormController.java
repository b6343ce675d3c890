/*
 * Extension form controller that adds a problem-types field, shown and required only for
 * optimization extension types. On load it fills that field with the primary keys of the problem
 * types linked to the extension. On submit it drops the field's change when the selected type is
 * not an optimization type, so the change is passed on only for optimization extensions. A
 * listener on the extension type widget keeps the field's visibility and required flag in step as
 * the user changes the type.
 */
package com.talbero.optimization.presentation.view;

import com.talbero.extension.presentation.ExtensionCodeFormController;
import com.talbero.framework.ExtensionField;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.presentation.IPresentationHelper;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.optimization.OptimizationField;
import com.talbero.optimization.business.OptimizationUtils;
import com.talbero.optimization.portal.IOptimizationBizFacade;
import com.talbero.optimization.web.OptimizationGuiMetafield;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Modifications for Extension Forms to support ProblemTypes
 */
public class ProblemTypeAwareExtensionFormController extends ExtensionCodeFormController {
    /**
     * Facade used for problem type lookups, set once by either constructor.
     */
    private IOptimizationBizFacade _optimizationBizFacade;
    private static final Logger LOGGER = Logger.getLogger(ProblemTypeAwareExtensionFormController.class);

    public ProblemTypeAwareExtensionFormController() {
        // The no-argument constructor resolves the facade bean by name from the application
        // context.
        _optimizationBizFacade = (IOptimizationBizFacade) PortalApplicationContext.getBean("optimizationBizFacade");
    }

    public ProblemTypeAwareExtensionFormController(@NotNull RequestContext inRequestContext,
                                                   @NotNull IPresentationHelper inPresentationHelper,
                                                   @NotNull IOptimizationBizFacade inOptimizationBizFacade) {
        super(inRequestContext, inPresentationHelper);
        _optimizationBizFacade = inOptimizationBizFacade;
    }

    @Override
    protected void createExtensionTypeListener() {
        // The parent's listeners are installed first. The extra listener is added only when both
        // widgets exist on the form, so forms without a problem-types field behave like the parent
        // form.
        super.createExtensionTypeListener();
        final ICarinaWidget problemTypeWidget = getFormWidget(OptimizationGuiMetafield.EXT_PROBLEM_TYPES);
        final ICarinaWidget extTypeWidget = getFormWidget(ExtensionField.EXT_TYPE);
        if (problemTypeWidget != null && extTypeWidget != null) {
            extTypeWidget.addFormValueListener(new AbstractCarinaFormValueListener() {

                // Re-evaluates visibility and the required flag on every value change of the type
                // widget.
                public void safeValueChanged(CarinaFormValueEvent inEvent) {
                    handleExtensionTypeChangedForProblemSolution(problemTypeWidget, extTypeWidget);
                }
            });
        }
    }

    @Override
    public ValueHolder fetchCurrentValues(Serializable inEntityGkey) throws BizViolation {
        // The cast relies on the parent returning a ValueObject; the problem types are added to
        // that same object before it is returned.
        ValueObject vao = (ValueObject) super.fetchCurrentValues(inEntityGkey);
        fetchProblemTypes(vao, inEntityGkey);
        return vao;
    }

    /**
     * Adds the problem type keys to the given value object in place and returns that same object.
     * Nothing is added when the type is not an optimization type, when the lookup reports an error
     * (which is only logged), or when no problem types are linked, so the field stays unset.
     */
    public ValueHolder fetchProblemTypes(ValueObject inVao, Serializable inEntityGkey) {
        String extensionType = (String) inVao.getFieldValue(ExtensionField.EXT_TYPE);
        if (OptimizationUtils.isOptimizationExtensionType(extensionType)) {
            // get the problem types for the extension.
            MessageCollector mc = MessageCollectorFactory.createMessageCollector();
            // Only the problem type primary key field is requested, and the entity key is cast to
            // Long for the facade call.
            List<ValueHolder> problemTypes = getOptimizationBizFacade().getProblemTypesForExtension(getRequestContext().getUserContext(), mc, (Long) inEntityGkey, new MetafieldIdList(new MetafieldId[]{OptimizationField.PROBTYPE_GKEY}));
            if (mc.hasError()) {
                LOGGER.error("fetchProblemTypes: " + mc.toLoggableString(getRequestContext().getUserContext()));
            } else if (!problemTypes.isEmpty()) {
                // For two linked types with keys 7 and 9, the field receives the Serializable
                // array {7, 9}, in the order the facade returned them.
                List<Serializable> probTypeGkeysList = problemTypes.stream().map(vh -> vh.getEntityPrimaryKey()).collect(Collectors.toList());
                inVao.setFieldValue(OptimizationGuiMetafield.EXT_PROBLEM_TYPES, probTypeGkeysList.toArray(new Serializable[probTypeGkeysList.size()]));
            }
        }
        return inVao;
    }

    @Override
    protected void afterValuesAssigned() {
        super.afterValuesAssigned();
    }

    /**
     * Removes the problem types change when the type widget is missing or its value is not an
     * optimization type. For example, if the user switches from an optimization type to another
     * type, selected problem types are not submitted.
     */
    @Override
    public FieldChanges getFieldChanges(boolean inValidate) throws BizViolation {
        FieldChanges fieldChanges = super.getFieldChanges(inValidate);
        // drop the problem types change unless the extension type is an optimization type
        if (fieldChanges.hasFieldChange(OptimizationGuiMetafield.EXT_PROBLEM_TYPES)) {
            ICarinaWidget extTypeWidget = getFormWidget(ExtensionField.EXT_TYPE);
            if (extTypeWidget == null || !OptimizationUtils.isOptimizationExtensionType((String) extTypeWidget.getValue())) {
                fieldChanges.removeFieldChange(OptimizationGuiMetafield.EXT_PROBLEM_TYPES);
            }
        }
        return fieldChanges;
    }

    /**
     * Static and tolerant of null widgets. It shows and requires the problem types widget for
     * optimization types and hides it and clears the flag otherwise, so a hidden field is not left
     * required.
     */
    private static void handleExtensionTypeChangedForProblemSolution(ICarinaWidget inExtProblemTypeWidget, ICarinaWidget inExtTypeWidget) {
        if (inExtProblemTypeWidget == null || inExtTypeWidget == null) {
            return;
        }
        String extTypeId = (String) inExtTypeWidget.getValue();
        if (OptimizationUtils.isOptimizationExtensionType(extTypeId)) {
            inExtProblemTypeWidget.setVisible(true);
            inExtProblemTypeWidget.setRequired(true);
        } else {
            inExtProblemTypeWidget.setVisible(false);
            inExtProblemTypeWidget.setRequired(false);
        }
    }

    public IOptimizationBizFacade getOptimizationBizFacade() {
        return _optimizationBizFacade;
    }
}
