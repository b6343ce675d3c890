/*
 * Reads and maintains problem types, code extensions and optimization results through domain
 * queries against the persistence layer. Problem types and extensions are linked by
 * ProblemTypeExtension rows, which this class adds and removes through the problem type's
 * collection and then saves the problem type. Which system-provided problem types a user may see
 * comes from filterAllowedProblemTypes, checked against the effective license, and
 * decorateDqWithAllowedProblemTypes adds that result as a predicate to any problem-type query. The
 * RTG sequencer and YC balancer lookups share one start-time predicate built from a time-range
 * label.
 */
package com.talbero.optimization.business.model;

import com.talbero.extension.business.Extension;
import com.talbero.framework.ExtensionField;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.Junction;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateFactoryBase;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.portal.security.SecurableProblemType;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.MessageCollectorWrapperException;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.optimization.OptimizationField;
import com.talbero.optimization.business.api.IOptimizationManager;
import com.talbero.security.authorization.IPrivilege;
import com.talbero.security.authorization.securable.ISecuredObjectManager;
import com.talbero.security.license.IActivatedLicense;
import com.talbero.security.license.ILicenseManager;
import com.talbero.security.portal.SecurityBeanUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.springframework.security.ConfigAttributeDefinition;

public class OptimizationManager implements IOptimizationManager {

	/**
	 * Default wiring takes the secured object manager and license manager from SecurityBeanUtils
	 * and the HibernateApi from Roastery; the three-argument constructor lets callers pass their
	 * own collaborators instead.
	 */
	public OptimizationManager() {
		this(SecurityBeanUtils.getSecuredObjectManager(), SecurityBeanUtils.getLicenseManager(), Roastery.getHibernateApi());
	}

	public OptimizationManager(ISecuredObjectManager inSecuredObjectManager,
							   ILicenseManager inLicenseManager, HibernateApi inHibernateApi) {
		_securedObjectManager = inSecuredObjectManager;
		_licenseManager = inLicenseManager;
		_hibernateApi = inHibernateApi;
	}

	/**
	 * This method provides the problem types filtered by the user context.
	 *
	 * @param inUserContext
	 * @param inMessageCollector
	 * @return list of problem types
	 */
	@Override
	public List<ValueHolder> getAllowedProblemTypes(@NotNull UserContext inUserContext, @NotNull MessageCollector inMessageCollector) {
		// The query is first narrowed to the problem types this user may see, and then ordered by
		// id, so the list comes back sorted by PROBTYPE_ID.
		DomainQuery query = QueryUtils.createDomainQuery("ProblemType");
		DomainQuery dq = decorateDqWithAllowedProblemTypes(inUserContext, inMessageCollector, query);
		// The error check runs after the decoration step, so any error collected by then aborts
		// the call with the whole collector wrapped in the exception rather than returning a
		// partial list.
		if (inMessageCollector.hasError()) {
			throw new MessageCollectorWrapperException(inMessageCollector);
		}
		dq.addDqOrderings(new Ordering[]{Ordering.asc(OptimizationField.PROBTYPE_ID)});
		QueryResult queryResult = _hibernateApi.findValuesByDomainQuery(dq);
		// A zero count returns an immutable empty list; otherwise each row's value holder is
		// copied into a new mutable list in query order.
		if (queryResult.getTotalResultCount() == 0) {
			return Collections.emptyList();
		} else {
			List<ValueHolder> vhList = new ArrayList<>();
			for (int i = 0; i < queryResult.getTotalResultCount(); i++) {
				vhList.add(queryResult.getValueHolder(i));
			}
			return vhList;
		}
	}

	/**
	 * This method provides the available problem types associated with an extension.
	 *
	 * @param inExtensionGkey
	 * @return list of problem types
	 */
	@Override
	public List<ValueHolder> getProblemTypesForExtension(@NotNull Long inExtensionGkey, @NotNull MetafieldIdList inProblemTypeMfidList) {
		List<ValueHolder> vhList = new ArrayList<>();
		/**
		 * Get All ProblemTypeExtension's corresponding to the Extension entity.
		 */
		DomainQuery ptExtQuery = QueryUtils.createDomainQuery("ProblemTypeExtension");
		// Scoping is turned off so that link rows are found for the extension whatever scope they
		// were stored under.
		ptExtQuery.setScopingEnabled(false);
		ptExtQuery.addDqPredicate(PredicateFactory.eq(OptimizationField.PTEXT_EXTENSION, inExtensionGkey));
		List<ProblemTypeExtension> probTypeExtensions = _hibernateApi.findEntitiesByDomainQuery(ptExtQuery);
		List<Serializable> problemTypeGkeys = getProblemTypeGkeys(probTypeExtensions);
		// With no linked problem types there is nothing to look up; without this return the later
		// IN predicate would be given an empty key list.
		if (problemTypeGkeys.isEmpty()) {
			return Collections.emptyList();
		}

		// When the caller asks only for the gkey field, the keys already taken from the link rows
		// answer the request, so value objects are built directly and the second query is skipped.
		if (inProblemTypeMfidList.containsSameFields(new MetafieldIdList(new MetafieldId[]{OptimizationField.PROBTYPE_GKEY}))) {
			for (Serializable problemTypeGkey : problemTypeGkeys) {
				ValueObject valueObject = new ValueObject("ProblemType");
				valueObject.setEntityPrimaryKey(problemTypeGkey);
				valueObject.setFieldValue(OptimizationField.PROBTYPE_GKEY, problemTypeGkey);
				vhList.add(valueObject);
			}
			return vhList;
		} else {
			// For any other field list, a second query loads the requested fields of the problem
			// types whose gkeys were found on the link rows.
			DomainQuery dq = QueryUtils.createDomainQuery("ProblemType");
			dq.addDqFields(inProblemTypeMfidList);
			dq.addDqPredicate(PredicateFactory.in(OptimizationField.PROBTYPE_GKEY, problemTypeGkeys));
			QueryResult queryResult = _hibernateApi.findValuesByDomainQuery(dq);
			if (queryResult.getTotalResultCount() == 0) {
				return Collections.emptyList();
			} else {
				for (int i = 0; i < queryResult.getTotalResultCount(); i++) {
					vhList.add(queryResult.getValueHolder(i));
				}
				return vhList;
			}
		}
	}

	/**
	 * This method provides the available extensions associated with a problem type.
	 *
	 * @param inProblemTypeGkey
	 * @return list of extensions
	 */
	@Override
	public List<ValueHolder> getExtensionsForProblemType(@NotNull Long inProblemTypeGkey, @NotNull MetafieldIdList inExtensionMfidList) {
		List<ValueHolder> vhList = new ArrayList<>();
		/**
		 * Get All ProblemTypeExtension's corresponding to the ProblemType entity.
		 */
		DomainQuery ptExtQuery = QueryUtils.createDomainQuery("ProblemTypeExtension");
		// Same two-step lookup as getProblemTypesForExtension, run the other way: link rows are
		// matched on the problem type, and extension keys are collected from them.
		ptExtQuery.setScopingEnabled(false);
		ptExtQuery.addDqPredicate(PredicateFactory.eq(OptimizationField.PTEXT_PROBTYPE, inProblemTypeGkey));
		List<ProblemTypeExtension> probTypeExtensions = _hibernateApi.findEntitiesByDomainQuery(ptExtQuery);
		List<Serializable> extensionGkeys = getExtensionGkeys(probTypeExtensions);
		if (extensionGkeys.isEmpty()) {
			return Collections.emptyList();
		}

		// A request for just the extension gkey is answered from the link rows without a second
		// query.
		if (inExtensionMfidList.containsSameFields(new MetafieldIdList(new MetafieldId[]{ExtensionField.EXT_GKEY}))) {
			for (Serializable extensionGkey : extensionGkeys) {
				ValueObject valueObject = new ValueObject("Extension");
				valueObject.setEntityPrimaryKey(extensionGkey);
				valueObject.setFieldValue(ExtensionField.EXT_GKEY, extensionGkey);
				vhList.add(valueObject);
			}
			return vhList;
		} else {
			DomainQuery dq = QueryUtils.createDomainQuery("Extension");
			dq.addDqFields(inExtensionMfidList);
			dq.addDqPredicate(PredicateFactory.in(ExtensionField.EXT_GKEY, extensionGkeys));
			QueryResult queryResult = _hibernateApi.findValuesByDomainQuery(dq);
			if (queryResult.getTotalResultCount() == 0) {
				return Collections.emptyList();
			} else {
				for (int i = 0; i < queryResult.getTotalResultCount(); i++) {
					vhList.add(queryResult.getValueHolder(i));
				}
				return vhList;
			}
		}
	}

	@Override
	public List<Serializable> getProblemTypeGkeys(List<ProblemTypeExtension> inProbTypeExtensions) {
		// Link rows whose problem type is null are skipped, so the result can be shorter than the
		// input; an empty input returns an immutable empty list.
		if (inProbTypeExtensions.isEmpty()) {
			return Collections.emptyList();
		}
		List<Serializable> problemTypeGkeys = new ArrayList<>();
		for (ProblemTypeExtension probTypeExtension : inProbTypeExtensions) {
			ProblemType problemType = probTypeExtension.getPtextProbtype();
			if (problemType != null) {
				problemTypeGkeys.add(problemType.getPrimaryKey());
			}
		}
		return problemTypeGkeys;
	}

	/**
	 * If extension has any problem type extension then delete that record also.
	 * @param inExtensionGkey
	 */
	@Override
	public void deleteExtension(@NotNull Serializable inExtensionGkey) {
		// The extension is loaded before its links are removed, and deleted last, so its problem
		// types no longer hold links to it when it goes.
		Extension extension = hydrateExtension(inExtensionGkey);
		deleteProblemTypeExtension(inExtensionGkey);
		_hibernateApi.delete(extension, true);
	}

	/**
	 * Package-private counterpart of getProblemTypeGkeys for the extension side; link rows without
	 * an extension are skipped.
	 */
	List<Serializable> getExtensionGkeys(List<ProblemTypeExtension> inProbTypeExtensions) {
		if (inProbTypeExtensions.isEmpty()) {
			return Collections.emptyList();
		}
		List<Serializable> extensionGkeys = new ArrayList<>();
		for (ProblemTypeExtension probTypeExtension : inProbTypeExtensions) {
			Extension extension = probTypeExtension.getPtextExtension();
			if (extension != null) {
				extensionGkeys.add(extension.getPrimaryKey());
			}
		}
		return extensionGkeys;
	}

	/**
	 * Create the Extension entity along with the ProblemTypeExtension's.
	 *
	 * @param inExtProblemTypes
	 * @param inFieldChanges
	 * @return extension extGkey
	 */
	@Override
	public Serializable createExtensionWithProblemTypes(@NotNull FieldChange inExtProblemTypes, @NotNull FieldChanges inFieldChanges) {
		Extension extension = new Extension();
		// Field changes are applied and the extension saved before any links are made, so the new
		// ProblemTypeExtension rows point at a persisted extension, whose primary key is then
		// returned.
		extension.applyFieldChanges(inFieldChanges);
		_hibernateApi.save(extension);
		setProblemTypesForExtension(inExtProblemTypes, extension);
		return extension.getPrimaryKey();
	}

	/**
	 * Loads the extension by its gkey and updates it along with its problem types.
	 *
	 * @param inExtensionGkey
	 * @param inExtProblemTypes
	 * @param inFieldChanges
	 */
	@Override
	public void updateExtensionWithProblemTypes(@NotNull Serializable inExtensionGkey, @NotNull FieldChange inExtProblemTypes, @NotNull FieldChanges inFieldChanges) {
		// The extension is loaded by gkey and passed to the entity-based overload; its return
		// value is not used here.
		Extension extension = hydrateExtension(inExtensionGkey);
		updateExtensionWithProblemTypes(extension, inExtProblemTypes, inFieldChanges);
	}

	/**
	 * Applies the field changes to the given extension and replaces its problem type associations.
	 *
	 * @param inExtension
	 * @param inExtProblemTypes
	 * @param inFieldChanges
	 */
	@Override
	public Serializable updateExtensionWithProblemTypes(@NotNull Extension inExtension, @NotNull FieldChange inExtProblemTypes, @NotNull FieldChanges inFieldChanges) {
		/**
		 * If the extension already exists, delete its earlier ProblemTypeExtension records before adding the new ones.
		 */
		if (inExtension.getExtGkey() != null) {
			// Existing links are removed only when the extension already has a gkey; a new
			// extension has none to clear.
			deleteProblemTypeExtension(inExtension.getExtGkey());
		}
		// An empty change set leaves the extension's fields untouched, but the problem type links
		// are still replaced.
		if (inFieldChanges.getFieldChangeCount() > 0) {
			inExtension.applyFieldChanges(inFieldChanges);
		}
		// Because old links are removed first, passing a null or empty problem type array leaves
		// the extension linked to no problem type at all.
		setProblemTypesForExtension(inExtProblemTypes, inExtension);
		return inExtension.getExtGkey();
	}

	private void setProblemTypesForExtension(@NotNull FieldChange inExtProblemTypes, @NotNull Extension inExtension) {
		// The field change's new value must be a Serializable array of problem type gkeys; null or
		// an empty array adds no links.
		Serializable[] problemTypeIds = (Serializable[]) inExtProblemTypes.getNewValue();
		if (problemTypeIds != null && problemTypeIds.length > 0) {
			DomainQuery query = QueryUtils.createDomainQuery("ProblemType");
			query.addDqPredicate(PredicateFactory.in(OptimizationField.PROBTYPE_GKEY, problemTypeIds));
			// Only problem types that exist are linked; a gkey in the array with no matching row
			// is silently dropped, so three ids with one unknown produce two links.
			List<ProblemType> problemTypes = _hibernateApi.findEntitiesByDomainQuery(query);
			for (ProblemType problemType : problemTypes) {
				ProblemTypeExtension problemTypeExtension = new ProblemTypeExtension();
				problemTypeExtension.setPtextExtension(inExtension);
				problemTypeExtension.setPtextProbtype(problemType);

				// The problem type's collection may be null on a problem type that has never been
				// linked, so it is created before the new link is added.
				if(problemType.getProbtypeProblemTypeExtensions() == null) {
					problemType.setProbtypeProblemTypeExtensions(new HashSet<>());
				}
				problemType.getProbtypeProblemTypeExtensions().add(problemTypeExtension);
				// The link is saved by saving the problem type that owns the collection; no direct
				// save is made on the ProblemTypeExtension.
				_hibernateApi.saveOrUpdate(problemType);
			}
		}
	}

	/**
	 * Fetches the ids and gkeys of all system-provided problem types.
	 */
	@Override
	public QueryResult getAllSystemSeededProblemTypes() {
		DomainQuery query = QueryUtils.createDomainQuery("ProblemType");
		query.addDqPredicate(PredicateFactory.eq(OptimizationField.PROBTYPE_SYSTEM_PROVIDED, Boolean.TRUE));
		// Only the id and gkey columns are loaded, which is all decorateDqWithAllowedProblemTypes
		// reads from each row.
		query.addDqField(OptimizationField.PROBTYPE_ID).addDqField(OptimizationField.PROBTYPE_GKEY);
		return _hibernateApi.findValuesByDomainQuery(query);
	}


	@Override
	public DomainQuery decorateDqWithAllowedProblemTypes(@NotNull UserContext inUserContext, @NotNull MessageCollector inMessageCollector, @NotNull DomainQuery inDomainQuery) {
		// Each system-provided problem type is turned into a value object that carries its id as a
		// field and its gkey as the entity key, the shape filterAllowedProblemTypes expects.
		QueryResult queryResult = getAllSystemSeededProblemTypes();
		List<ValueObject> problemTypesVaoList = new ArrayList<>(queryResult.getTotalResultCount());
		if (queryResult.getTotalResultCount() > 0) {
			for (int i = 0; i < queryResult.getTotalResultCount(); i++) {
				ValueObject vao = new ValueObject("ProblemType");
				vao.setFieldValue(OptimizationField.PROBTYPE_ID, (String) queryResult.getValue(i, OptimizationField.PROBTYPE_ID));
				vao.setEntityPrimaryKey((Serializable) queryResult.getValue(i, OptimizationField.PROBTYPE_GKEY));
				problemTypesVaoList.add(vao);
			}
		}

		List<Serializable> problemTypeGkeys = filterAllowedProblemTypes(problemTypesVaoList, inUserContext);
		// With allowed system types the query matches them plus every non-system type; for
		// example, with system types A allowed and B not, the rows returned are A and all rows
		// with system-provided false.
		if (!problemTypeGkeys.isEmpty()) {
			/* (allowed SystemProblemType AND isSystemProvided = TRUE ) OR (isSystemProvided = FALSE ) */
			Junction privProblemTypes = PredicateFactoryBase.disjunction();
			Junction privSystemProblemType = PredicateFactoryBase.conjunction()
					.add(PredicateFactory.in(OptimizationField.PROBTYPE_GKEY, problemTypeGkeys))
					.add(PredicateFactory.eq(OptimizationField.PROBTYPE_SYSTEM_PROVIDED, Boolean.TRUE));
			privProblemTypes.add(privSystemProblemType).add(PredicateFactory.eq(OptimizationField.PROBTYPE_SYSTEM_PROVIDED, Boolean.FALSE));
			inDomainQuery.addDqPredicate(privProblemTypes);
		} else {
			/* !SystemProblemType */
			inDomainQuery.addDqPredicate(PredicateFactory.eq(OptimizationField.PROBTYPE_SYSTEM_PROVIDED, Boolean.FALSE));
		}
		return inDomainQuery;
	}

	@Override
	public List<Serializable> filterAllowedProblemTypes(List<ValueObject> inProblemTypesVaoList, UserContext inUserContext) {
		// The license is looked up once for the user's scope coordinate and reused for every
		// problem type in the list.
		IActivatedLicense effectiveLicense = getLicenseManager().getEffectiveLicense(inUserContext.getScopeCoordinate());
		List<Serializable> problemTypeGkeys = new ArrayList<>();
		for (ValueObject problemTypeVao : inProblemTypesVaoList) {
			String problemType = problemTypeVao.getFieldString(OptimizationField.PROBTYPE_ID);
			Serializable problemTypeGkey = problemTypeVao.getEntityPrimaryKey();
			// Entries without an id are skipped, and so are problem types whose privilege
			// definition is null or has no privileges, so each of these cases leaves the type out
			// of the result.
			if (problemType != null) {
				ConfigAttributeDefinition privDef = getSecuredObjectManager().getPrivileges(SecurableProblemType.valueOf(problemType));
				if (privDef == null) {
					continue;
				}
				Collection<IPrivilege> privileges = privDef.getConfigAttributes();
				boolean allowed = false;
				if (privileges != null) {
					// A problem type is allowed as soon as any one of its privileges is permitted
					// by the effective license; the loop stops at the first match.
					for (IPrivilege privilege : privileges) {
						if (!effectiveLicense.allowsPrivilege(privilege)) {
							continue;
						} else {
							allowed = true;
							if (LOGGER.isDebugEnabled()) {
								LOGGER.debug("decorateDqWithAllowedProblemTypes: Problem Type [" + problemType + "] will be displayed as privilege[" + privilege.getNameKey() + "] is allowed");
							}
							break;
						}
					}
					if (allowed) {
						problemTypeGkeys.add(problemTypeGkey);
					}
				}
			}
		}
		return problemTypeGkeys;
	}

	/**
	 * Removes the ProblemTypeExtension records of the given extension from their problem types.
	 *
	 * @param inExtensionGkey
	 */
	@Override
	public void deleteProblemTypeExtension(@NotNull Serializable inExtensionGkey) {
		DomainQuery ptExtQuery = QueryUtils.createDomainQuery("ProblemTypeExtension");
		// Link rows are found across all scopes, as in the lookups above.
		ptExtQuery.setScopingEnabled(false);
		ptExtQuery.addDqPredicate(PredicateFactory.eq(OptimizationField.PTEXT_EXTENSION, inExtensionGkey));
		List<ProblemTypeExtension> problemTypeExtensions = _hibernateApi.findEntitiesByDomainQuery(ptExtQuery);
		if (problemTypeExtensions.isEmpty()) {
			// With no links there is nothing to remove; the log line still loads the extension by
			// gkey to print its name.
			LOGGER.debug("deleteProblemTypeExtension : Code extension not associated with any problem type.." + hydrateExtension(inExtensionGkey).getExtensionName());
			return;
		}
		Iterator<ProblemTypeExtension> problemTypeExtensionIterator = problemTypeExtensions.iterator();
		while (problemTypeExtensionIterator.hasNext()) {
			ProblemTypeExtension ptExt = problemTypeExtensionIterator.next();
			ProblemType problemType = ptExt.getPtextProbtype();
			// Each link is removed from its problem type's collection and the problem type is
			// saved, the reverse of how setProblemTypesForExtension adds links. This uses the
			// static HibernateApi instance rather than the one given to the constructor.
			problemType.getProbtypeProblemTypeExtensions().remove(ptExt);
			HibernateApi.getInstance().saveOrUpdate(problemType);
		}
	}

	public Extension hydrateExtension(@NotNull Serializable inExtensionGkey) {
		// Loads the extension through the static HibernateApi instance and casts the result to
		// Extension.
		return (Extension) HibernateApi.getInstance().get(Extension.class, inExtensionGkey);
	}

	private ISecuredObjectManager getSecuredObjectManager() {
		return _securedObjectManager;
	}

	private ILicenseManager getLicenseManager() {
		return _licenseManager;
	}

	/**
	 * This method get the lane names of all the RTG sequencers for the given yard
	 *
	 * @param inYardGkey
	 * @return
	 */
	@Override
	@SuppressWarnings({"rawtypes", "unchecked"})
	public List<String> getRtgSequencerLanes(@NotNull Long inYardGkey) {
		// Distinct friendly names of RTG_SEQUENCER results for this yard, sorted ascending; the
		// yard gkey is compared as a string, and the scope level is fixed at 5.
		DomainQuery lanesQuery = QueryUtils.createDomainQuery("OptimizationResults")
				.addDqField(OptimizationField.RESULTS_SOLUTION_FRIENDLY_NAME).setDqFieldsDistinct()
				.addDqPredicate(PredicateFactory.eq(OptimizationField.RESULTS_PROBLEM_TYPE, "RTG_SEQUENCER"))
				.addDqPredicate(PredicateFactory.eq(OptimizationField.RESULTS_SCOPE_LEVEL, 5L))
				.addDqPredicate(PredicateFactory.eq(OptimizationField.RESULTS_SCOPE_GKEY, String.valueOf(inYardGkey)))
				.addDqOrdering(Ordering.asc(OptimizationField.RESULTS_SOLUTION_FRIENDLY_NAME));

		List<String> laneNames = new ArrayList<>();
		QueryResult queryResult = HibernateApi.getInstance().findValuesByDomainQuery(lanesQuery);
		for (int r = 0; r < queryResult.getTotalResultCount(); r++) {
			String lane = (String) queryResult.getValueHolder(r).getFieldValue(OptimizationField.RESULTS_SOLUTION_FRIENDLY_NAME);
			if (lane != null) {
				// strip the "RTG_SEQUENCER-" prefix
				laneNames.add(lane.substring(14));
			}
		}
		return laneNames;
	}

	@Override
	@SuppressWarnings({"rawtypes", "unchecked"})
	public List<ValueHolder> getRtgSequencerResults(@NotNull Long inYardGkey, @NotNull String inLaneName, @NotNull String inTimeRange) {
		// The lane name is matched by putting the same prefix back in front of it, so it is the
		// reverse of getRtgSequencerLanes; rows come newest gkey first, within the chosen time
		// window.
		DomainQuery lanesQuery = QueryUtils.createDomainQuery("OptimizationResults")
				.addDqField(OptimizationField.RESULTS_GKEY).addDqField(OptimizationField.RESULTS_START_TIME).addDqField(OptimizationField.RESULTS_DECISION_TIME).addDqField(OptimizationField.RESULTS_EXECUTION_TIME)
				.addDqPredicate(PredicateFactory.eq(OptimizationField.RESULTS_PROBLEM_TYPE, "RTG_SEQUENCER"))
				.addDqPredicate(PredicateFactory.eq(OptimizationField.RESULTS_SCOPE_LEVEL, 5L))
				.addDqPredicate(PredicateFactory.eq(OptimizationField.RESULTS_SCOPE_GKEY, String.valueOf(inYardGkey)))
				.addDqPredicate(PredicateFactory.eq(OptimizationField.RESULTS_SOLUTION_FRIENDLY_NAME, "RTG_SEQUENCER-" + inLaneName))
				.addDqPredicate(getTimeRangePredicate(inTimeRange))
				.addDqOrdering(Ordering.desc(OptimizationField.RESULTS_GKEY));

		List<ValueHolder> rtgSequencerResults = new ArrayList<>();
		QueryResult queryResult = HibernateApi.getInstance().findValuesByDomainQuery(lanesQuery);
		for (int r = 0; r < queryResult.getTotalResultCount(); r++) {
			rtgSequencerResults.add(queryResult.getValueHolder(r));
		}
		return rtgSequencerResults;
	}

	@Override
	@SuppressWarnings({"rawtypes", "unchecked"})
	public List<ValueHolder> getYcbOptimizationResults(@NotNull Long inYardGkey, @NotNull String inTimeRange) {
		// Same yard, scope and time-window filters as the RTG lookup, but for YC_BALANCER results
		// with no lane filter and no ordering.
		DomainQuery query = QueryUtils.createDomainQuery("OptimizationResults")
				.addDqField(OptimizationField.RESULTS_GKEY).addDqField(OptimizationField.RESULTS_START_TIME).addDqField(OptimizationField.RESULTS_DECISION_TIME).addDqField(OptimizationField.RESULTS_EXECUTION_TIME)
				.addDqPredicate(PredicateFactory.eq(OptimizationField.RESULTS_PROBLEM_TYPE, "YC_BALANCER"))
				.addDqPredicate(PredicateFactory.eq(OptimizationField.RESULTS_SCOPE_LEVEL, 5L))
				.addDqPredicate(PredicateFactory.eq(OptimizationField.RESULTS_SCOPE_GKEY, String.valueOf(inYardGkey)))
				.addDqPredicate(getTimeRangePredicate(inTimeRange));

		List<ValueHolder> ycbOptimizationResults = new ArrayList<>();
		QueryResult queryResult = HibernateApi.getInstance().findValuesByDomainQuery(query);
		for (int r = 0; r < queryResult.getTotalResultCount(); r++) {
			ycbOptimizationResults.add(queryResult.getValueHolder(r));
		}
		return ycbOptimizationResults;
	}

	private PredicateIntf getTimeRangePredicate(String inTimeRange) {
		// A null or empty label, and any label not listed below, both fall back to the last
		// minute.
		if (inTimeRange == null || inTimeRange.isEmpty()) {
			inTimeRange = "Last 1 Minute";
		}
		long minsCutoff = 0;
		long timeNow = new Date().getTime();
		// Listed labels set a lower bound on start time; for "Last 5 Minutes" the cutoff is now
		// minus 5 × 60 × 1000 = 300000 ms, and results starting at or after it match.
		switch (inTimeRange) {
			case "Last 1 Minute":
				minsCutoff = 1;
				break;
			case "Last 5 Minutes":
				minsCutoff = 5;
				break;
			case "Last 10 Minutes":
				minsCutoff = 10;
				break;
			// This label flips the direction: results starting at or before now minus 600000 ms
			// match, and the method returns before the shared lower-bound code.
			case "Older than 10 Minutes":
				Date cutoff = new Date(timeNow - 10 * 60 * 1000);
				return PredicateFactory.le(OptimizationField.RESULTS_START_TIME, cutoff);
			default:
				minsCutoff = 1;
		}
		// The product is computed in long because minsCutoff is long, so it cannot overflow int.
		Date cutoff = new Date(timeNow - minsCutoff * 60 * 1000);
		return PredicateFactory.ge(OptimizationField.RESULTS_START_TIME, cutoff);
	}
	/**
	 * Used by filterAllowedProblemTypes for allowed-privilege debug lines and by
	 * deleteProblemTypeExtension when an extension has no links.
	 */
	private static final Logger LOGGER = Logger.getLogger(OptimizationManager.class);

	/**
	 * Collaborators set once in the constructor: the secured object manager supplies privilege
	 * definitions per problem type, the license manager supplies the effective license, and the
	 * HibernateApi runs the extension and problem type queries and saves.
	 */
	private final ISecuredObjectManager _securedObjectManager;
	private final ILicenseManager _licenseManager;
	private final HibernateApi _hibernateApi;
}
