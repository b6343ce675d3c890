/*
 * Turns list-of-values keys into Lov objects for the optimization screens. fetchLov checks the
 * requested key against the eight constant keys in order and hands off to one private builder per
 * kind. Four keys share getExtensionsLov and differ only in the extension type they pass. Two keys
 * build sorted domain queries, one lists entity names from the metafield dictionary, and one lists
 * the scope levels the user may pick. The class keeps no mutable state; the static logger is used
 * only when extension lookup fails.
 */
package com.talbero.optimization.presentation;

import com.talbero.extension.type.IExtensionTypeId;
import com.talbero.external.framework.util.ExtensionUtils;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.configuration.IScopeEnum;
import com.talbero.framework.metafields.entity.EntityId;
import com.talbero.framework.persistence.scope.EntityScoper;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.LovFactory;
import com.talbero.framework.presentation.lovs.LovValue;
import com.talbero.framework.presentation.lovs.Style;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.lovs.list.BasicLov;
import com.talbero.framework.presentation.lovs.list.DomainQueryLov;
import com.talbero.framework.presentation.lovs.list.DynamicLov;
import com.talbero.framework.presentation.lovs.value.LabelAndValue;
import com.talbero.framework.presentation.lovs.value.LocalizedLovValue;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.optimization.OptimizationField;
import com.talbero.optimization.extension.OptimizationExtensionTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class OptimizationLovFactory implements LovFactory {

  public static final LovKey PROBLEM_TYPES                   = LovKeyFactory.valueOf("optimizationLov.problemTypes");
  public static final LovKey DATA_PROVIDER_EXTENSIONS        = LovKeyFactory.valueOf("optimizationLov.dataProviderExtensions");
  public static final LovKey SOLVE_STRATEGY_EXTENSIONS       = LovKeyFactory.valueOf("optimizationLov.solveStrategyExtensions");
  public static final LovKey CONFIGURATION_PROVIDER_EXTENSION = LovKeyFactory.valueOf("optimizationLov.configurationProviderExtension");
  public static final LovKey JOB_CONFIGURATIONS               = LovKeyFactory.valueOf("optimizationLov.jobConfigurations");
  public static final LovKey ALL_ENTITIES                     = LovKeyFactory.valueOf("optimizationLov.allEntities");
  public static final LovKey SOLVE_STATUS_HANDLER_EXTENSION   = LovKeyFactory.valueOf("optimizationLov.solveStatusHandlerExtension");
  public static final LovKey OPTIMIZATION_CRUD_SCOPES                = LovKeyFactory.valueOf("optimizationLov.extension.crud.scopes");

  /**
   * The first matching key wins, and a key that matches none of the constants returns null rather
   * than an empty list, so callers must handle null.
   */
  @Override
  public Lov fetchLov(LovKey inLovKey, RequestContext inRequestContext) {
    if (DATA_PROVIDER_EXTENSIONS.equals(inLovKey)) {
      return getExtensionsLov(inRequestContext, OptimizationExtensionTypes.OPT_DATA_PROVIDER);
    } else if (SOLVE_STRATEGY_EXTENSIONS.equals(inLovKey)) {
      return getExtensionsLov(inRequestContext, OptimizationExtensionTypes.OPT_SOLVE_STRATEGY);
    } else if (CONFIGURATION_PROVIDER_EXTENSION.equals(inLovKey)) {
      return getExtensionsLov(inRequestContext, OptimizationExtensionTypes.OPT_CONFIGURATION_PROVIDER);
    } else if (SOLVE_STATUS_HANDLER_EXTENSION.equals(inLovKey)) {
      // The solve status handler key is served from the OPT_RESULT_HANDLER extension type.
      return getExtensionsLov(inRequestContext, OptimizationExtensionTypes.OPT_RESULT_HANDLER);
    } else if (PROBLEM_TYPES.equals(inLovKey)) {
      return getProblemTypesLov();
    } else if (JOB_CONFIGURATIONS.equals(inLovKey)){
      return getJobConfigurationLov();
    } else if(ALL_ENTITIES.equals(inLovKey)) {
      return getAllEntitiesLov(inRequestContext);
    } else if(OPTIMIZATION_CRUD_SCOPES.equals(inLovKey)) {
      return createOptimizationCrudScopes(inRequestContext);
    }

    // unknown
    return null;
  }

  /**
   * Builds a dynamic list from the effective scoped extensions of one type for the requesting
   * user's context. When the utility returns null, or throws BizViolation (which is logged), an
   * empty BasicLov is returned instead, so this path never yields null.
   */
  private Lov getExtensionsLov(RequestContext inRequestContext,
                               IExtensionTypeId inExtensionType) {
    try {
      // find all the registered extensions of the given type.  if any registered, add to lov, return list
      LinkedHashMap extensions = ExtensionUtils.getEffectiveScopedExtensionsGkeyAndValueList(
          inRequestContext.getUserContext(), inExtensionType);
      if (extensions != null) {
        // found effective extensions ascribed to various scopes
        return DynamicLov.create(extensions);
      }
    } catch (BizViolation inBizViolation) {
      LOGGER.error(inBizViolation);
    }
    return new BasicLov();
  }

  @Nullable
  private Lov getProblemTypesLov() {
    // Queries ProblemType for its id and description, sorted ascending by id, and wraps the query
    // in a DomainQueryLov with Style.LABEL_ONLY.
    DomainQuery       dq  = QueryUtils.createDomainQuery("ProblemType")
        .addDqField(OptimizationField.PROBTYPE_ID)
        .addDqField(OptimizationField.PROBTYPE_DESCRIPTION);

    dq.addDqOrderings(new Ordering[]{Ordering.asc(OptimizationField.PROBTYPE_ID)});
    return new DomainQueryLov(dq, Style.LABEL_ONLY);
  }

  /**
   * Same pattern as the problem type list, but selects only the job configuration id and sorts on
   * it.
   */
  private Lov getJobConfigurationLov(){
    DomainQuery       dq  = QueryUtils.createDomainQuery("JobConfiguration")
        .addDqField(OptimizationField.JOBCONFIG_ID);

    dq.addDqOrderings(new Ordering[]{Ordering.asc(OptimizationField.JOBCONFIG_ID)});
    return new DomainQueryLov(dq, Style.LABEL_ONLY);
  }

  /**
   * Lists every entity id known to the request's metafield dictionary, passing each entity name as
   * both arguments of the lov value.
   */
  private Lov getAllEntitiesLov(RequestContext inRequestContext){
    BasicLov basicLov = new BasicLov();
    List<EntityId> entityIds = inRequestContext.getIMetafieldDictionary().getAllEntityIds();
    for(EntityId entityId: entityIds){
      String entityName = entityId.getEntityName();
      // The prefix test is case-sensitive, so a name such as ArchiveJob is dropped while
      // archiveJob would still be listed.
      if(!entityName.startsWith("Archive") && !entityName.startsWith("Abstract")){
        basicLov.addLovEntry(new LocalizedLovValue(entityName, entityName));
      }
    }
    return basicLov;
  }

  /**
   * Offers the flexible scopes supported by the entityScoper bean, keeping only those the user's
   * broadest allowed scope permits. Each entry's label is the scope's description property key and
   * its value is the scope level as a string.
   */
  private Lov createOptimizationCrudScopes(RequestContext inRequestContext) {
    ScopeCoordinates broadestAllowedScopeCoordinates = inRequestContext.getUserContext().getBroadestAllowedScope();
    int broadestScopeLevel = broadestAllowedScopeCoordinates.getMostSpecificScopeLevel();
    final EntityScoper scoper = (EntityScoper) Roastery.getBean("entityScoper");
    Collection<LovValue> lovOfNodes = new ArrayList<>(5);
    List<IScopeEnum> scopes = scoper.getSupportedFlexibleScopeEnumList();
    BasicLov list = new BasicLov();
    // only offer scopes at or below the broadest scope the user is allowed
    for(IScopeEnum scopeEnum : scopes){
      // A scope is kept when its level is numerically at least the user's broadest level. For
      // example, with a broadest level of 2 and supported levels 1, 2 and 3, only levels 2 and 3
      // are offered.
      if(broadestScopeLevel <= scopeEnum.getScopeLevel().intValue()){
        lovOfNodes.add(new LabelAndValue(scopeEnum.getDescriptionPropertyKey(),
            String.valueOf(scopeEnum.getScopeLevel())));
      }
    }
    // The filtered values replace the list's collection in one step; when no scope qualifies, the
    // list is set to an empty collection.
    list.setCollection(lovOfNodes);
    return list;
  }

  /**
   * Used only by getExtensionsLov to log a BizViolation before it falls back to an empty list.
   */
  private static final Logger LOGGER = Logger.getLogger(OptimizationLovFactory.class);
}
