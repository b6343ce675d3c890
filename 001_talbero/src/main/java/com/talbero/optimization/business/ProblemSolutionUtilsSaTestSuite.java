/*
 * Tests the grouping and id helpers of ProblemSolutionUtils against the
 * SystemProvidedProblemSolution beans from the portal bean factory, building transient
 * ProblemSolution objects from them without saving anything. The expected counts assume the beans
 * cover three problem type ids, with TEST_ASC_SCHEDULER holding two solutions and each other id
 * holding one. The id tests grow every group of two or more by a copy of its first member, run the
 * id passes, and then check uniqueness on the flattened groups.
 */
package com.talbero.optimization.business;

import com.talbero.framework.test.ManualHibernateTestCase;
import com.talbero.optimization.business.model.ProblemSolution;
import com.talbero.optimization.business.model.ProblemType;
import com.talbero.optimization.portal.SystemProvidedProblemSolution;
import com.sun.istack.NotNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProblemSolutionUtilsSaTestSuite extends ManualHibernateTestCase {
  public ProblemSolutionUtilsSaTestSuite(String inS) {
    super(inS);
  }

  public void testSystemProvidedSolutionToProblemTypeIdMappings() {
    List<SystemProvidedProblemSolution> sysSols = ProblemSolutionUtils.getSystemProvidedProblemSolutions();
    Map<String, List<SystemProvidedProblemSolution>> mappings = ProblemSolutionUtils.getSystemProvidedSolutionToProblemTypeIdMappings(sysSols);
    // Four beans in three groups satisfy this; the helper then checks each group's size and first
    // member.
    assertFalse(mappings.isEmpty());
    assertEquals(3, mappings.size());
    assertMappingsForSysSolutions(mappings);
  }


  public void testGenerateProblemSolutionIds() {
    // Passing false leaves every solution id null, which the doAllProblemSolutionsHaveNoIds assert
    // below depends on.
    List<ProblemSolution> testProblemSols = createTestProblemSolutionsFrom(ProblemSolutionUtils.getSystemProvidedProblemSolutions(), false);
    Map<String, List<ProblemSolution>> mappings = ProblemSolutionUtils.getSolutionToProblemTypeIdMappings(testProblemSols);
    int entrySetSize = mappings.entrySet().size();
    int keySetSize = mappings.keySet().size();
    // Only the TEST_ASC_SCHEDULER group qualifies, growing from two to three members; the copy
    // takes the first member's id, which is still null. Adding to a list value leaves the map's
    // keys unchanged, as the next two asserts confirm.
    for (Map.Entry<String, List<ProblemSolution>> entry : mappings.entrySet()) {//create multiple solutions for the same problem type id
      if (entry.getValue().size() >= 2) {
        entry.getValue().add(createTestProblemSolutionFrom(entry.getValue().get(0)));
      }
    }
    assertEquals(entrySetSize, mappings.entrySet().size());
    assertEquals(keySetSize, mappings.keySet().size());
    assertTrue(doAllProblemSolutionsHaveNoIds(mappings));
    char appendChar = '_';
    //Generate ids
    ProblemSolutionUtils.generateAndSetProblemSolutionIds(mappings, '_');
    //Append number for multiple solutions
    ProblemSolutionUtils.appendProblemSolutionIdsWithNumber(mappings, '_');
    //Flatten the map
    List<ProblemSolution> flattenedListSols = new ArrayList<>();
    for (Map.Entry<String, List<ProblemSolution>> entry : mappings.entrySet()) {
      flattenedListSols.addAll(entry.getValue());
    }
    // The two passes give TEST_ASC_SCHEDULER_1, TEST_ASC_SCHEDULER_2 and TEST_ASC_SCHEDULER_3 for
    // the three-member group and key_1 for each single-member group, so all ids are distinct.
    assertTrue(ProblemSolutionUtils.areAllProblemSolutionIdsUniqueAndNonNull(flattenedListSols));
  }

  public void testGetSolutionToProblemTypeIdMappings() {
    List<ProblemSolution> testProblemSols = createTestProblemSolutionsFrom(ProblemSolutionUtils.getSystemProvidedProblemSolutions(), false);
    Map<String, List<ProblemSolution>> mappings = ProblemSolutionUtils.getSolutionToProblemTypeIdMappings(testProblemSols);
    assertEquals(3, mappings.size());
    // Ids are not checked because these solutions were built without ids.
    assertMappingsForSolutions(mappings, false);
  }

  public void testAreAllProblemSolutionIdsUnique() {
    List<ProblemSolution> sols = new ArrayList<>();
    ProblemSolution ps1 = new ProblemSolution();
    ps1.setSolutionId("1");
    ProblemSolution ps2 = new ProblemSolution();
    ps2.setSolutionId("2");
    ProblemSolution ps3 = new ProblemSolution();
    ps3.setSolutionId("3");

    sols.add(ps1);
    sols.add(ps2);
    sols.add(ps3);
    assertTrue(ProblemSolutionUtils.areAllProblemSolutionIdsUniqueAndNonNull(sols));

    // The same three objects are reused, with ps1 and ps2 both set to "1".
    sols.clear();
    ps1.setSolutionId("1");
    ps2.setSolutionId("1");
    ps3.setSolutionId("3");
    sols.add(ps1);
    sols.add(ps2);
    sols.add(ps3);
    //It's false as two of the ids are the same.
    assertFalse(ProblemSolutionUtils.areAllProblemSolutionIdsUniqueAndNonNull(sols));
  }

  public void testAppendProblemSolutionIdsWithNumber() {
    List<ProblemSolution> testProblemSols = createTestProblemSolutionsFrom(ProblemSolutionUtils.getSystemProvidedProblemSolutions(), false);
    Map<String, List<ProblemSolution>> mappings = ProblemSolutionUtils.getSolutionToProblemTypeIdMappings(testProblemSols);
    int entrySetSize = mappings.entrySet().size();
    int keySetSize = mappings.keySet().size();
    for (Map.Entry<String, List<ProblemSolution>> entry : mappings.entrySet()) {//create multiple solutions for the same problem type id
      if (entry.getValue().size() >= 2) {
        entry.getValue().add(createTestProblemSolutionFrom(entry.getValue().get(0)));
      }
    }
    assertEquals(entrySetSize, mappings.entrySet().size());
    assertEquals(keySetSize, mappings.keySet().size());
    assertTrue(doAllProblemSolutionsHaveNoIds(mappings));
    char appendChar = '_';
    //no ids are generated. only append number
    ProblemSolutionUtils.appendProblemSolutionIdsWithNumber(mappings, '_');
    //Flatten the map
    List<ProblemSolution> flattenedListSols = new ArrayList<>();
    for (Map.Entry<String, List<ProblemSolution>> entry : mappings.entrySet()) {
      flattenedListSols.addAll(entry.getValue());
    }
    // Without the generate pass each id starts as null and is joined as the text "null". The first
    // member of every group therefore becomes "null_1", so the three groups share that id and the
    // check returns false.
    assertFalse(ProblemSolutionUtils.areAllProblemSolutionIdsUniqueAndNonNull(flattenedListSols));
  }

  private List<ProblemSolution> createTestProblemSolutionsFrom(@NotNull final List<SystemProvidedProblemSolution> inSystemProvidedProblemSolutions, final boolean inSetId) {
    List<ProblemSolution> problemSolutions = new ArrayList<>();
    for (SystemProvidedProblemSolution sysSol : inSystemProvidedProblemSolutions) {
      problemSolutions.add(createTestProblemSolutionFrom(sysSol, inSetId));
    }
    return problemSolutions;
  }

  /**
   * Each call makes a new ProblemType holding only the type id, so grouping relies on the id
   * string; inSetId decides whether the bean's solution id is copied.
   */
  private ProblemSolution createTestProblemSolutionFrom(final @NotNull SystemProvidedProblemSolution inSystemProvidedProblemSolution, final boolean inSetId) {
    ProblemSolution ps = new ProblemSolution();
    ProblemType pt = new ProblemType();
    pt.setProbtypeId(inSystemProvidedProblemSolution.getSolutionProblemTypeId());
    ps.setSolutionProblemType(pt);
    if (inSetId) {
      ps.setSolutionId(inSystemProvidedProblemSolution.getSolutionId());
    }
    return ps;
  }

  /**
   * Copies the type id and solution id into a new object, which adds one more member to the same
   * group.
   */
  private ProblemSolution createTestProblemSolutionFrom(final @NotNull ProblemSolution inProblemSolution) {
    ProblemSolution ps = new ProblemSolution();
    ProblemType pt = new ProblemType();
    pt.setProbtypeId(inProblemSolution.getSolutionProblemType().getProbtypeId());
    ps.setSolutionProblemType(pt);
    ps.setSolutionId(inProblemSolution.getSolutionId());
    return ps;
  }

  /**
   * True when every id is null, including for an empty map.
   */
  private boolean doAllProblemSolutionsHaveNoIds(Map<String, List<ProblemSolution>> inMappings) {
    for (Map.Entry<String, List<ProblemSolution>> entry : inMappings.entrySet()) {
      List<ProblemSolution> sols = entry.getValue();
      for (ProblemSolution sol : sols) {
        if (sol.getSolutionId() != null) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * For each group, only the first member's type id and non-null solution id are checked.
   */
  private void assertMappingsForSysSolutions(Map<String, List<SystemProvidedProblemSolution>> inMappings) {
    Iterator<String> iterator = inMappings.keySet().iterator();
    while (iterator.hasNext()) {
      String key = iterator.next();
      List<SystemProvidedProblemSolution> solutions = inMappings.get(key);
      int expectedListSize = key.equals("TEST_ASC_SCHEDULER") ? 2 : 1;
      assertEquals(expectedListSize, solutions.size());
      assertEquals(key, solutions.get(0).getSolutionProblemTypeId());
      assertNotNull(solutions.get(0).getSolutionId());
    }
  }

  /**
   * Uses the same size rule as for the beans; inCheckId gates the id check, because solutions
   * built with inSetId false have no id.
   */
  private void assertMappingsForSolutions(Map<String, List<ProblemSolution>> inMappings, boolean inCheckId) {
    Iterator<String> iterator = inMappings.keySet().iterator();
    while (iterator.hasNext()) {
      String key = iterator.next();
      List<ProblemSolution> solutions = inMappings.get(key);
      int expectedListSize = key.equals("TEST_ASC_SCHEDULER") ? 2 : 1;
      assertEquals(expectedListSize, solutions.size());
      assertEquals(key, solutions.get(0).getSolutionProblemType().getProbtypeId());
      if (inCheckId) {
        assertNotNull(solutions.get(0).getSolutionId());
      }
    }
  }

}
