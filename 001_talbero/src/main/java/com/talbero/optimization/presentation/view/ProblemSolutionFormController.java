/*
 * Form controller for problem solutions. initForm uses the helper's edit status to decide whether
 * an existing solution is read-only. configure wires two listeners: a scope-key change refreshes
 * four extension lookup fields, and an entity change rebuilds the predicate field list from the
 * entity's Hibernate properties. afterValuesAssigned loads default values on create.
 * configureField makes most fields view-only for a system-provided solution.
 */
package com.talbero.optimization.presentation.view;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.Metafield;
import com.talbero.framework.metafields.MetafieldEntry;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HiberCache;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.metafields.OverriddenFieldUsage;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.ScopeEnabledFormController;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.query.presentation.QueryUtils;
import com.talbero.framework.ulc.server.application.view.form.widget.PredicateFormWidget;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.MessageCollectorWrapperException;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.optimization.OptimizationField;
import com.talbero.optimization.OptimizationPropertyKeys;
import com.talbero.optimization.extension.OptimizationExtensionTypes;
import com.talbero.optimization.presentation.ProblemSolutionHelper;
import com.talbero.optimization.web.OptimizationGuiMetafield;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.metadata.ClassMetadata;

/**
 * ProblemSolutionFormController
 *
 * Form viewer for entering basic information for Problem Solution
 *
 */
public class ProblemSolutionFormController extends ScopeEnabledFormController {

	/**
	 * Makes the form read only when the problem solution cannot be edited.
	 */
	@Override
	public boolean initForm() {
		// Only existing entities are checked; a new form keeps its default editability.
		if (getEntityGkey() != null) {
			_editable = ProblemSolutionHelper.checkIfScopedProblemSolverIsModifiable(getEntityName(), getEntityGkey(), true, MessageCollectorFactory.createMessageCollector());
			// Any status other than EDITABLE makes the form read-only.
			setReadOnly(_editable != ProblemSolutionHelper.EditStatus.EDITABLE);
			if (isReadOnly()) {
				// A read-only existing solution is opened with the UPDATE action.
				setFormAction(FormAction.UPDATE);
			}
		}
		// The base initialization runs last, so it sees the read-only flag and form action set
		// above.
		return super.initForm();
	}
	@Override
	public void configure() {
		super.configure();
		ICarinaWidget scopeGkeyWidget = getFormWidget(OptimizationGuiMetafield.SOLUTION_SCOPE_GKEY);
		// A missing widget means the field is not on this form, and its listener is skipped.
		if (scopeGkeyWidget != null) {
			// Any change of the scope key re-runs the lookup setup of the four extension fields.
			scopeGkeyWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
				public void safeValueChanged(CarinaFormValueEvent inEvent) {
					createExtensionNameQuery();
				}
			});
		}
		// Declared final so that the anonymous listener can capture the dictionary fetched once
		// here.
		final IMetafieldDictionary metafieldDictionary = FrameworkPresentationUtils.getIMetafieldDictionary();
		final ICarinaWidget entityWidget = getFormWidget(OptimizationGuiMetafield.SOLUTION_ENTITY);
		if (entityWidget != null) {
			entityWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
				public void safeValueChanged(CarinaFormValueEvent inEvent) {
					String entityName = (String) inEvent.getSourceCarinaWidget().getValue();
					PredicateFormWidget predicateWidget = (PredicateFormWidget) getFormWidget(OptimizationGuiMetafield.SOLUTION_PREDICATE_VAO);
					// An empty or null entity clears the predicate fields.
					if (StringUtils.isEmpty(entityName)) {
						predicateWidget.setPredicateFields(new MetafieldIdList(), false);
					} else {
						// Candidate fields are the persistent property names from the entity's
						// Hibernate class metadata.
						ClassMetadata classMetadata = HiberCache.getClassMetadata(entityName);
						String[] propertyNames = classMetadata.getPropertyNames();
						MetafieldIdList predicateFields = new MetafieldIdList();
						for (int i = 0; i < propertyNames.length; i++) {
							MetafieldId mfid = MetafieldIdFactory.valueOf(propertyNames[i]);
							Metafield mfd = metafieldDictionary.findMetafield(mfid);
							// A property is kept only when its dictionary entry is a
							// MetafieldEntry with merge sources; for a property with no dictionary
							// entry, findMetafield's result fails instanceof and the property is
							// skipped.
							if (mfd instanceof MetafieldEntry && !((MetafieldEntry) mfd).getMergeSources().isEmpty()) {
								predicateFields.add(mfid);
							}
						}
						// StackBlock and TrackPlan each get one extra named field, which must pass
						// the same merge-source test.
						if ("StackBlock".equals(entityName)) {
							MetafieldId mfid  = MetafieldIdFactory.valueOf("yardIsActive");
							Metafield mfd = metafieldDictionary.findMetafield(mfid);
							if (mfd instanceof MetafieldEntry && !((MetafieldEntry) mfd).getMergeSources().isEmpty()) {
								predicateFields.add(mfid);
							}
						}
						if ("TrackPlan".equals(entityName)) {
							MetafieldId mfid  = MetafieldIdFactory.valueOf("yardIsActiveForTrackPlan");
							Metafield mfd = metafieldDictionary.findMetafield(mfid);
							if (mfd instanceof MetafieldEntry && !((MetafieldEntry) mfd).getMergeSources().isEmpty()) {
								predicateFields.add(mfid);
							}
						}
						predicateWidget.setPredicateFields(predicateFields, true);
					}
				}
			});
		}
	}

	/**
	 * @param inEntityName entity name
	 * @param inGkey       entity key
	 * @return is modifiable
	 */
	private boolean checkIfScopedProblemSolutionIsModifiable(String inEntityName, Serializable inGkey) {
		// Returns true only when the record exists, is not system-provided, and the user's
		// broadest allowed scope level is no higher than the solution's level. Example: broadest
		// level 1 with solution level 2 succeeds; broadest level 3 with solution level 2 throws
		// the out-of-scope failure.
		boolean success = false;
		MetafieldIdList metafieldIdList = new MetafieldIdList(new MetafieldId[]{OptimizationField.SOLUTION_PROBLEM_TYPE, OptimizationField.SOLUTION_SCOPE_LEVEL,
				OptimizationField.SOLUTION_SCOPE_GKEY, OptimizationField.SOLUTION_SYSTEM_PROVIDED});
		ValueObject valueObject = QueryUtils.retrieveValueObjectForEntity(getRequestContext(), inEntityName, inGkey, metafieldIdList);
		if (valueObject != null) {
			// A system-provided solution fails before its scope is looked at.
			if (Boolean.TRUE.equals(valueObject.getFieldValue(OptimizationField.SOLUTION_SYSTEM_PROVIDED))) {
				LOGGER.warn(getEntityGkey() + " has already exists.");
				throw BizFailure.create(OptimizationPropertyKeys.CANNOT_UPDATE_PS_AS_IT_SYSTEM_CREATED, null, null);
			}

			Long problemSolutionScopeLevel = valueObject.getFieldLong(OptimizationField.SOLUTION_SCOPE_LEVEL);
			// A null scope level leaves success false, which leads to the out-of-scope failure.
			if (problemSolutionScopeLevel != null) {
				success = (getRequestContext().getUserContext().getBroadestAllowedScope().getMostSpecificScopeLevel() <= problemSolutionScopeLevel.intValue());
			}
			if (!success) {
				LOGGER.warn(getEntityGkey() + " problem solution is out of scope.");
				throw BizFailure.create(OptimizationPropertyKeys.ERROR_PROBLEM_SOLUTION_OUT_OF_SCOPE, null, null);
			}
		} else if (inGkey != null) {
			BizViolation bizViolation = BizViolation.create(FrameworkPropertyKeys.FAILURE__OBJECT_ALREADY_DELETED_DO_REFRESH, null);
			MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
			messageCollector.appendMessage(bizViolation);
			throw new MessageCollectorWrapperException(messageCollector);
		}
		return success;
	}

	/**
	 * @return problem solution scope gkey
	 */
	protected MetafieldId getScopeGkeyMetafieldId() {
		return OptimizationGuiMetafield.SOLUTION_SCOPE_GKEY;
	}

	/**
	 * @return problem solution scope level
	 */
	protected MetafieldId getScopeLevelMetafieldId() {
		return OptimizationGuiMetafield.SOLUTION_SCOPE_LEVEL;
	}

	/**
	 * This method invoke whenever there's change in scope level value.
	 */
	private void createExtensionNameQuery() {
		// Each call checks the scope level on its own and returns early if it is empty.
		generateExtension(OptimizationExtensionTypes.OPT_DATA_PROVIDER.getTypeId(), OptimizationGuiMetafield.SOLUTION_DATA_PROVIDER);
		generateExtension(OptimizationExtensionTypes.OPT_SOLVE_STRATEGY.getTypeId(), OptimizationGuiMetafield.SOLUTION_SOLVE_STRATEGY);
		generateExtension(OptimizationExtensionTypes.OPT_CONFIGURATION_PROVIDER.getTypeId(), OptimizationGuiMetafield.SOLUTION_CONFIGURATION);
		generateExtension(OptimizationExtensionTypes.OPT_RESULT_HANDLER.getTypeId(), OptimizationGuiMetafield.SOLUTION_STATUS_HANDLER);
	}

	/**
	 * @param inValue          extension type id
	 * @param inMetafieldId    lov field id
	 */
	private void generateExtension(String inValue, MetafieldId inMetafieldId) {
		Long triggerScopeLevel = (Long) getFormWidget(OptimizationGuiMetafield.SOLUTION_SCOPE_LEVEL).getValue();
		// With no scope level chosen yet, the extension lookup is left as it is.
		if (triggerScopeLevel == null) {
			return;
		}
		Serializable triggerScopeGkey = (Serializable) getFormWidget(OptimizationGuiMetafield.SOLUTION_SCOPE_GKEY).getValue();
		// The scope key may still be null here; it is passed on as it is.
		setExtensionWidgetLovKeyIfApplicable(inValue, inMetafieldId, triggerScopeLevel, triggerScopeGkey);
	}
	/*
	 * Sets default values on the form when a problem solution is created.
	 */
	@Override
	public void afterValuesAssigned() {
		super.afterValuesAssigned();
		// Defaults apply only when creating; an existing entity keeps its stored values.
		if (FormAction.CREATE == getFormAction()) {
			ValueObject valueObject = (ValueObject) ProblemSolutionHelper.fetchDefaultValues();
			setWidgetValuesFromVao(valueObject);
		}
	}

	/**
	 * Makes the fields of a system provided problem solution view only, except job configuration, predicate and job group.
	 * @param inFieldUsage      field useage to configure
	 * @return                  customize field usage
	 */
	protected FieldUsage configureField(FieldUsage inFieldUsage) {
		// The base configuration is applied first, and any override wraps its result.
		FieldUsage fu = super.configureField(inFieldUsage);
		String fid = fu.getFieldId();

		MetafieldIdList metafieldIdList = new MetafieldIdList(new MetafieldId[]{OptimizationField.SOLUTION_SYSTEM_PROVIDED});
		// A new entity has no stored flag, so its field usage stays unchanged.
		if (getEntityGkey() == null) return fu;

		// The flag is read again for each configured field.
		ValueObject vo = QueryUtils.retrieveValueObjectForEntity(getRequestContext(), getEntityName(), getEntityGkey(), metafieldIdList);
		// A missing record gives null, which leaves the field unchanged.
		Boolean systemSeeded = vo == null ? null : (Boolean)vo.getFieldValue(OptimizationField.SOLUTION_SYSTEM_PROVIDED);

		// Example: for a system-provided solution, the job configuration stays editable, while the
		// scope key field becomes view-only.
		if (Boolean.TRUE.equals(systemSeeded) && !(fid.equals(OptimizationGuiMetafield.SOLUTION_JOB_CONFIGURATION.getFieldId())) && !(fid.equals(OptimizationGuiMetafield.SOLUTION_PREDICATE_VAO.getFieldId())) && !(fid.equals(OptimizationGuiMetafield.SOLUTION_JOB_GROUP.getFieldId()))) {
			// The base usage is wrapped so that the display mode can be set on the override.
			fu = new OverriddenFieldUsage(fu);
			((OverriddenFieldUsage)fu).setDisplayMode(DisplayMode.VIEW_ONLY);
			return fu;
		}
		return fu;
	}

	private static final Logger LOGGER = Logger.getLogger(ProblemSolutionFormController.class);
	/**
	 * Edit status from initForm; stays null for new entities.
	 */
	private ProblemSolutionHelper.EditStatus _editable;
}
