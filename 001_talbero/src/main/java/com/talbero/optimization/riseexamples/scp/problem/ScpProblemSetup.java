package com.talbero.optimization.riseexamples.scp.problem;

import com.google.common.collect.Lists;
import com.google.common.collect.Range;
import com.talbero.optimization.rise.dv.bitsetdv.BitSetAddNbhd;
import com.talbero.optimization.rise.dv.bitsetdv.BitSetDvFactory;
import com.talbero.optimization.rise.dv.bitsetdv.BitSetFlipMove;
import com.talbero.optimization.rise.dv.bitsetdv.BitSetFlipNbhd;
import com.talbero.optimization.rise.dv.bitsetdv.BitSetRemoveNbhd;
import com.talbero.optimization.rise.dv.bitsetdv.BitSetTabuRestriction;
import com.talbero.optimization.rise.objective.BasicObjectiveBuilder;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.objective.measure.AtLeastConstraint;
import com.talbero.optimization.rise.objective.measure.Measure;
import com.talbero.optimization.rise.objective.multi.IndexedConstraint;
import com.talbero.optimization.rise.objective.multi.MultiValueObjectiveEvaluator;
import com.talbero.optimization.rise.objective.multi.MultiValueObjectiveFields;
import com.talbero.optimization.rise.objective.multi.MultiValueObjectiveParts;
import com.talbero.optimization.rise.objective.multi.ScaledSumEvaluator;
import com.talbero.optimization.rise.problem.AbstractProblemSetup;
import com.talbero.optimization.rise.soln.ResultsBuilder;
import com.talbero.optimization.rise.util.Suppliers;
import com.talbero.optimization.rise.util.piecewise.BasicPiecewiseFunction;
import com.talbero.optimization.rise.util.piecewise.PiecewiseFunction;
import com.talbero.optimization.riseexamples.scp.obj.CellCountMeasure;
import com.talbero.optimization.riseexamples.scp.obj.CostMeasure;
import com.talbero.optimization.riseexamples.scp.obj.CoveredCountMeasure;
import com.talbero.optimization.riseexamples.scp.obj.FeatureTotalMeasure;
import com.talbero.optimization.riseexamples.scp.obj.MarginalSlackMeasure;
import com.talbero.optimization.riseexamples.scp.obj.SlackOneMeasure;
import com.talbero.optimization.riseexamples.scp.obj.SlackTwoMeasure;
import com.talbero.optimization.riseexamples.scp.soln.ScpResultsBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * Basic set cover problem setup in Rise. Provides two objectives: a minimal set cover
 * and a minimal cost cover.
 */
public class ScpProblemSetup extends AbstractProblemSetup {

  private static final Logger LOGGER = Logger.getLogger(ScpProblemSetup.class);

  /* objective names */
  public static final String OBJECTIVE_MINIMAL_SET_COVER = "minimal set cover";
  public static final String OBJECTIVE_MINIMAL_COST_COVER = "minimal cost cover";

  /**
   * the problem data -- cells, features, and everything else
   */
  private final ScpProblemData _problemData;

  /**
   * Constructor.
   * @param inProblemData the problem data
   */
  public ScpProblemSetup(ScpProblemData inProblemData) {
    _problemData = inProblemData;
  }

  @Override
  public ScpProblemData getProblemData() {
    return _problemData;
  }

  @Override
  protected void createDecisionVariables() {
    ScpProblemData pData = getProblemData();
    int cellCount = pData.getCellCount();
    // One bit per cell, so a cell's index is its bit position.
    addDv(new BitSetDvFactory("selected cells", nextDvIndex(), cellCount));
    createNbhds();

    BitSetTabuRestriction tabu = new BitSetTabuRestriction(0,pData.getCellCount());
    addTabu(Suppliers.ofInstance(tabu));
  }

/**
 * Convenience method to create and add all neighborhoods for this problem.
 */
  protected void createNbhds() {
    List<BitSetFlipMove> allMoves = createAllFlipMoves();
    int nbhdCount = getNbhdCount(allMoves.size());
    LOGGER.debug("creating "+nbhdCount+" neighborhoods");
    int groupNumber = 0;
    // Each group gets one flip and one add neighborhood. The groups share no moves, and together
    // they cover every move once.
    for (List<BitSetFlipMove> group : evenlySizedLists(allMoves, nbhdCount)) {
      // Copied so each neighborhood owns a plain list rather than a subList view backed by
      // allMoves.
      final List<BitSetFlipMove> myList = Lists.newArrayList(group);
      // One flip neighborhood instance is shared by every caller of this supplier, while the add
      // supplier below builds a new one per call.
      addNbhd(Suppliers.ofInstance(new BitSetFlipNbhd("flipNbhd-"+groupNumber, 0,myList)));
      // The lambda below needs an effectively final name, and groupNumber changes on every pass.
      String nbhdName = "addNbhd-"+groupNumber;
      addNbhd(() -> new BitSetAddNbhd(nbhdName, 0, myList));
      ++groupNumber;
    }
    // These three neighborhoods span all moves, in addition to the per-group ones.
    BitSetFlipNbhd n = new BitSetFlipNbhd("allFlips",0,allMoves);
    addNbhd(Suppliers.ofInstance(n));
    addNbhd(() -> new BitSetAddNbhd("allAdds",0,allMoves));
    addNbhd(() -> new BitSetRemoveNbhd("allRemovals", 0, allMoves));
  }

/**
 * Creates all bit-flip moves for this problem, for cells that have at least one feature,
 * ordered by cost per feature.
 * @return the flip moves
 */
  protected List<BitSetFlipMove> createAllFlipMoves() {
    ScpProblemData data = getProblemData();
    // Cells without features are dropped, which also keeps the division below off zero. The sort
    // is ascending cost per feature: cost 6 with 3 features (2.0) comes before cost 5 with 2
    // features (2.5). The stream sort is stable, so ties keep cell-list order.
    return data.getCells().stream()
      .filter(c -> c.getFeatureTotal() > 0)
      .sorted(Comparator.comparingDouble(c -> ((double) c.getCost())/c.getFeatureTotal()))
      .map(c -> new BitSetFlipMove(0, c.getCellIndex()))
      .collect(Collectors.toList());
  }

/**
 * A utility method to create a number of lists of a given element by breaking up a given list
 * into approximately equal piece lists (sizes differ by at most one, the later pieces being the
 * larger). The elements of the given list are partitioned into the new lists, with no elements
 * repeated or skipped.
 * @param inList the list to partition into new lists
 * @param inCount the number of lists to create
 * @param <E> the element type that appears in the lists
 * @return a list of the constructed lists
 */
  public static <E> List<List<E>> evenlySizedLists(List<E> inList, int inCount) {
    // Returns subList views backed by inList. An inCount of zero or less gives an empty result.
    List<List<E>> subLists = new ArrayList<>(inCount);
    int remainingElements = inList.size();
    int startIndex = 0;
    for (int i = inCount; i > 0; --i) {
      // Dividing what remains by the lists still to fill lets the remainder fall on the later
      // lists. For example, 10 into 3 gives sizes 3, 3, 4, and 2 into 3 gives 0, 1, 1.
      int mySize = remainingElements/i;
      remainingElements -= mySize;
      int endIndex = startIndex+mySize;
      subLists.add(inList.subList(startIndex, endIndex));
      startIndex = endIndex;
    }
    return subLists;
  }

  /**
   * Below 2,000 moves this gives 10, and from 500,000 up to 1,000,000 it gives 50. Line segments
   * join those values in between. From 1,000,000 on it is x/20,000, which matches the 50 at the
   * boundary and gives 100 at 2,000,000.
   */
  final PiecewiseFunction _sizingFunction = new BasicPiecewiseFunction()
    .addConstantSegment(Range.closedOpen(0.0, 2_000.0), 10.0)
    .addLineSegment(Range.closedOpen(2_000.0, 100_000.0), 10.0, 20.0)
    .addLineSegment(Range.closedOpen(100_000.0, 500_000.0), 20.0, 50.0)
    .addConstantSegment(Range.closedOpen(500_000.0, 1_000_000.0), 50.0)
    .addSegment(Range.atLeast(1_000_000.0), x -> x/20_000.0)
    ;

/**
 * Returns the number of neighborhoods to implement with the given number of moves. To avoid the
 * overhead of creating many small neighborhoods on runs with very few moves, more neighborhoods are
 * allocated as the problem size grows.
 * @param inCellCount the number of moves
 * @return the number of neighborhoods
 */
  protected int getNbhdCount(int inCellCount) {
    // The cast truncates toward zero. The count never exceeds the number of moves, so no group is
    // empty.
    return (int) Math.min(_sizingFunction.evaluate(inCellCount), inCellCount);
  }

  @Override
  protected void createObjectives() {
    ScpProblemData data = getProblemData();
    int featureCount = data.getFeatureCount();
    int cellCount = data.getCellCount();
  Measure measureCoveredCount = new CoveredCountMeasure();
  Measure measureCellCount = new CellCountMeasure();
  Measure measureSlackOne = new SlackOneMeasure();
  Measure measureSlackTwo = new SlackTwoMeasure();
  Measure measureMarginalSlack = new MarginalSlackMeasure();
  Measure measureTotalCost = new CostMeasure();
  Measure measureTotalCoverage = new FeatureTotalMeasure();
  /* Cover all features, then minimize the number of cells, then maximize the slack and the
  * total feature coverage. */
  MultiValueObjectiveParts parts = new MultiValueObjectiveParts();
  // Using featureCount as the bound means a solution must cover every feature.
  IndexedConstraint constraint = parts.addConstraint(new AtLeastConstraint(measureCoveredCount, featureCount));
  // The ordering is lexicographic: the constraint decides first, and each later part only breaks
  // ties left by the earlier ones.
  Comparator<ObjectiveScore
    > comparator = constraint
    .thenComparing(parts.minimize(measureCellCount))
    .thenComparing(parts.maximize(measureSlackOne))
    .thenComparing(parts.maximize(measureTotalCoverage))
    ;
  BasicObjectiveBuilder builder = new BasicObjectiveBuilder();
  builder.setObjectiveName(OBJECTIVE_MINIMAL_SET_COVER);
  builder.setObjectiveEvaluator(new MultiValueObjectiveEvaluator(parts));
  builder.setObjectiveFields(new MultiValueObjectiveFields(parts));
  builder.setOutcomePreference(comparator);
  addObjective(builder);

  /* Cover all features at minimal cost. The outcome preference ranks by cost, then slack and
  * coverage; the revealed preference ranks by marginal slack first, then as the outcome preference.
  */
  MultiValueObjectiveParts parts1 = new MultiValueObjectiveParts();
  // The second objective needs its own parts and constraint, though the measure instances are
  // shared with the first objective.
  IndexedConstraint constraint1 = parts1.addConstraint(new AtLeastConstraint(measureCoveredCount, featureCount));
  Comparator<ObjectiveScore> comparator2 = constraint1
    .thenComparing(parts1.minimize(measureTotalCost))
    .thenComparing(parts1.maximize(measureSlackOne))
    .thenComparing(parts1.maximize(measureSlackTwo))
    .thenComparing(parts1.maximize(measureTotalCoverage));
  Comparator<ObjectiveScore> revealedPreference = constraint1
    .thenComparing(parts1.minimize(measureMarginalSlack))
    .thenComparing(parts1.minimize(measureTotalCost))
    .thenComparing(parts1.maximize(measureSlackOne))
    .thenComparing(parts1.maximize(measureSlackTwo))
    .thenComparing(parts1.maximize(measureTotalCoverage));

  BasicObjectiveBuilder builder2 = new BasicObjectiveBuilder();
  builder2.setObjectiveName(OBJECTIVE_MINIMAL_COST_COVER);
  builder2.setObjectiveEvaluator(new ScaledSumEvaluator(parts1));
  builder2.setObjectiveFields(new MultiValueObjectiveFields(parts1));
  builder2.setOutcomePreference(comparator2);
  builder2.setRevealedPreference(revealedPreference);
  addObjective(builder2);

  }

  @Override
  public ResultsBuilder createResultsBuilder() {
    return new ScpResultsBuilder(getProblemData());
  }
}
