/*
 * Helpers for ProblemSolution records and for the SystemProvidedProblemSolution beans in the
 * portal bean factory. Solutions are grouped into maps keyed by problem type id. Those maps then
 * get ids in two passes: generateAndSetProblemSolutionIds sets each id from the key, and
 * appendProblemSolutionIdsWithNumber adds a per-group number so members of a group differ.
 * areAllProblemSolutionIdsUniqueAndNonNull checks the result. The remaining methods run domain
 * queries through HibernateApi to load every solution, or the keys that a solution's entity and
 * predicate select.
 */
package com.talbero.optimization.business;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.query.business.SavedPredicate;
import com.talbero.framework.util.BeanFactoryUtil;
import com.talbero.optimization.business.model.ProblemSolution;
import com.talbero.optimization.portal.SystemProvidedProblemSolution;
import com.sun.istack.NotNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ProblemSolutionUtils {
  /**
   * Finds and returns the primary keys of entities that correspond to ProblemSolution's solution entity and predicate.
   * @param inProblemSolution - ProblemSolution
   * @return a list of serializable containing the primary keys of entities returned from execution of ProblemSolution's solutionEntity and predicate.
   * If entity is null or empty, return an empty list.
   */
  public static List<Serializable> findEntityKeys(@NotNull ProblemSolution inProblemSolution) {
    String entityName = inProblemSolution.getSolutionEntity();
    SavedPredicate predicate = inProblemSolution.getSolutionPredicate();
    // StringUtils.isEmpty is true for both null and "", so neither one runs a query; both fall
    // through to the empty list below.
    if(!StringUtils.isEmpty(entityName)) {
      DomainQuery dq = QueryUtils.createDomainQuery(entityName);
      if (predicate != null) {
        dq.addDqPredicate(predicate.getExecutablePredicate());
      }
      Serializable[] keys = HibernateApi.getInstance().findPrimaryKeysByDomainQuery(dq);
      // Arrays.asList gives a fixed-size list backed by the key array, so callers cannot add or
      // remove elements.
      return Arrays.asList(keys);
    }
    return Collections.emptyList();
  }

  @NotNull
  public static List<SystemProvidedProblemSolution> getSystemProvidedProblemSolutions() {
    List<SystemProvidedProblemSolution> sysSols = new ArrayList<>();
    // Names come from the portal bean factory and its ancestors, and each bean is then fetched by
    // name, so the result holds one entry per returned name in that order.
    String[] beanNames = BeanFactoryUtil.beanNamesIncludingAncestors(PortalApplicationContext.getBeanFactory(), SystemProvidedProblemSolution.class);
    for (String bean : beanNames) {
      SystemProvidedProblemSolution sysProblemSolution = (SystemProvidedProblemSolution) PortalApplicationContext.getBean(bean);
      sysSols.add(sysProblemSolution);
    }
    return sysSols;
  }

  @NotNull
  public static Map<String, List<SystemProvidedProblemSolution>> getSystemProvidedSolutionToProblemTypeIdMappings(@NotNull final List<SystemProvidedProblemSolution> inSystemProvidedProblemSolutions) {
    // Groups by problem type id and keeps input order within each group; HashMap allows a null
    // key, so solutions with a null type id share one group.
    Map<String, List<SystemProvidedProblemSolution>> mappings = new HashMap<>();
    for (SystemProvidedProblemSolution sysProblemSolution : inSystemProvidedProblemSolutions) {
      String solProbTypeId = sysProblemSolution.getSolutionProblemTypeId();
      if (mappings.get(solProbTypeId) != null) {
        List<SystemProvidedProblemSolution> list = mappings.get(solProbTypeId);
        list.add(sysProblemSolution);
      } else {
        List<SystemProvidedProblemSolution> list = new ArrayList<>();
        list.add(sysProblemSolution);
        mappings.put(solProbTypeId, list);
      }
    }
    return mappings;
  }

  /**
   * First id pass: in each group the first solution gets the key itself and every later one gets
   * the key plus inToAppend, so key "A" with '_' over three solutions gives "A", "A_", "A_". These
   * repeats only become distinct once appendProblemSolutionIdsWithNumber runs afterwards.
   */
  public static void generateAndSetProblemSolutionIds(@NotNull final Map<String, List<ProblemSolution>> inOutMappings, final char inToAppend) {
    for (Map.Entry<String, List<ProblemSolution>> entry : inOutMappings.entrySet()) {
      List<ProblemSolution> sols = entry.getValue();
      int counter = 0;
      for (ProblemSolution sol : sols) {
        if (counter == 0) {
          sol.setSolutionId(entry.getKey());
        } else {
          sol.setSolutionId(entry.getKey() + inToAppend);
        }
        counter++;
      }
    }
  }

  /**
   * Returns false at the first null id or at the first id that HashSet.add rejects as already
   * seen; an empty list returns true.
   */
  public static boolean areAllProblemSolutionIdsUniqueAndNonNull(@NotNull List<ProblemSolution> inProblemSolutions) {
    HashSet<String> solutionIds = new HashSet<>();
    for (ProblemSolution sol : inProblemSolutions) {
      if (sol.getSolutionId() == null) {
        return false;
      }
      if (!solutionIds.add(sol.getSolutionId())) {
        return false;
      }
    }
    return true;
  }

  @NotNull
  public static Map<String, List<ProblemSolution>> getSolutionToProblemTypeIdMappings(@NotNull final List<ProblemSolution> inSolutions) {
    Map<String, List<ProblemSolution>> mappings = new HashMap<>();
    for (ProblemSolution solution : inSolutions) {
      // Every solution must have a problem type set, since the id is read through it; grouping is
      // by the id string, not by the ProblemType object.
      String solProbTypeId = solution.getSolutionProblemType().getProbtypeId();
      if (mappings.get(solProbTypeId) != null) {
        List<ProblemSolution> list = mappings.get(solProbTypeId);
        list.add(solution);
      } else {
        List<ProblemSolution> list = new ArrayList<>();
        list.add(solution);
        mappings.put(solProbTypeId, list);
      }
    }
    return mappings;
  }

  @NotNull
  public static void appendProblemSolutionIdsWithNumber(@NotNull final Map<String, List<ProblemSolution>> inOutMappings, final char inToAppend) {
    Collection<List<ProblemSolution>> values = inOutMappings.values();
    for (List<ProblemSolution> problemSolutions : values) {
      // Numbering restarts at 1 in each group; the first member gets inToAppend plus 1 and the
      // rest get only the number, so "A", "A_", "A_" become "A_1", "A_2", "A_3". A null id is
      // concatenated as the text "null", giving "null_1".
      int counter = 1;
      for (ProblemSolution problemSolution : problemSolutions) {
        if (counter == 1) {
          problemSolution.setSolutionId(problemSolution.getSolutionId() + inToAppend + counter);
        } else {
          problemSolution.setSolutionId(problemSolution.getSolutionId() + counter);
        }
        counter++;
      }
    }
  }

  @NotNull
  public static List<ProblemSolution> loadAllProblemSolutions() {
    // No predicate is added, so every ProblemSolution row is loaded.
    DomainQuery domainQuery = QueryUtils.createDomainQuery("ProblemSolution");
    return HibernateApi.getInstance().findEntitiesByDomainQuery(domainQuery);
  }
}
