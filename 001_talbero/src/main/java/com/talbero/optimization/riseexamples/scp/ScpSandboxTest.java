/*
 * Experiments with a custom multi-measure objective on the tabu search. createShell loads that
 * objective into the shell under its own name and, as a side effect, stores the comparator used to
 * rank removal moves. getObjective then returns the custom objective, and submitSearch builds a
 * command that starts from a heuristic solution, ranks moves with the stored comparator and uses
 * the multithreaded evaluator. Because runSearch calls createShell before submitSearch,
 * _removePreference is already set when the command is built.
 */
package com.talbero.optimization.riseexamples.scp;

import com.google.common.base.Throwables;
import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.rise.objective.BasicObjectiveBuilder;
import com.talbero.optimization.rise.objective.Objective;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.objective.measure.AtLeastConstraint;
import com.talbero.optimization.rise.objective.measure.Measure;
import com.talbero.optimization.rise.objective.multi.IndexedConstraint;
import com.talbero.optimization.rise.objective.multi.MultiValueObjectiveEvaluator;
import com.talbero.optimization.rise.objective.multi.MultiValueObjectiveFields;
import com.talbero.optimization.rise.objective.multi.MultiValueObjectiveParts;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.counts.StopCondition;
import com.talbero.optimization.rise.search.engine.BasicSearchCommand;
import com.talbero.optimization.rise.search.engine.SearchCommand;
import com.talbero.optimization.rise.search.future.SearchFuture;
import com.talbero.optimization.rise.search.heuristic.HeuristicAlgorithm;
import com.talbero.optimization.rise.search.iteration.EveryIterationLogger;
import com.talbero.optimization.rise.search.iteration.NewHighScoreLogger;
import com.talbero.optimization.rise.search.tabu.MultiThreadedFastEvaluator;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.tabu.StaticTabuStrategy;
import com.talbero.optimization.rise.util.typedkey.TypedKey;
import com.talbero.optimization.riseexamples.scp.heuristic.ScpRichnessHeuristic;
import com.talbero.optimization.riseexamples.scp.nbhd.ScpPreferenceProvider;
import com.talbero.optimization.riseexamples.scp.nbhd.ScpSmallNbhdStrategy5;
import com.talbero.optimization.riseexamples.scp.obj.CellCountMeasure;
import com.talbero.optimization.riseexamples.scp.obj.CostMeasure;
import com.talbero.optimization.riseexamples.scp.obj.CoveredCountMeasure;
import com.talbero.optimization.riseexamples.scp.obj.FeatureTotalMeasure;
import com.talbero.optimization.riseexamples.scp.obj.MarginalCostRatioMeasure;
import com.talbero.optimization.riseexamples.scp.obj.MarginalSlackMeasure;
import com.talbero.optimization.riseexamples.scp.obj.MarginalSlackRatioMeasure;
import com.talbero.optimization.riseexamples.scp.obj.SlackOneMeasure;
import com.talbero.optimization.riseexamples.scp.obj.SlackTwoMeasure;
import com.talbero.optimization.riseexamples.scp.obj.UncoveredPenaltyMeasure;
import com.talbero.optimization.riseexamples.scp.obj.UncoveredSlackMeasure;
import com.talbero.optimization.riseexamples.scp.problem.ScpProblemData;

import java.util.Comparator;

import org.junit.Test;

/**
 * this class is for experimenting
 */
public class ScpSandboxTest extends ScpTabuSearchTest {
  /**
   * createSandboxObjective fills this field and createTabuSearchCommand reads it; it stays null
   * until a shell has been created, so the order of those calls matters.
   */
  private Comparator<ObjectiveScore> _removePreference;

  @Test
  @Override
  public void testScp41() throws Exception {
    super.testScp41();
  }

  @Override
  @Test
  public void testRail507() throws Exception {
    super.testRail507();
  }

  @Override
  @Test
  public void testRail2586() throws Exception {
    super.testRail2586();
  }

  protected SearchFuture submitSearch(RiseTestShell inShell, Objective inObjective) {
    SearchCommand command = createTabuSearchCommand(inShell, inObjective);

    return inShell.getSearchService().execute(command);
  }

  protected SearchCommand createTabuSearchCommand(RiseTestShell inShell, Objective inObjective) {
    Solution start = createInitialSolution(inShell);
    StopCondition stop = createStopCondition(inObjective);
    SearchCommand command = new BasicSearchCommand("tabu search", inObjective.getObjectiveName())
        .withStartOption(start)
        .withStopCondition(stop);
    command.putValue(SearchResources.NBHD_STRATEGY, new ScpSmallNbhdStrategy5());
    command.putValue(SearchResources.TABU_STRATEGY, new StaticTabuStrategy(7));
    // The comparator passed here is the removal ranking built in createSandboxObjective;
    // ScpTabuSearchTest builds this provider with no argument.
    command.putValue(SearchResources.PREFERENCE_PROVIDER, new ScpPreferenceProvider(_removePreference));
    command.putValue(SearchResources.NBHD_EVALUATOR, new MultiThreadedFastEvaluator());

    command.putValue(TypedKey.forClass(NewHighScoreLogger.class), new NewHighScoreLogger());
    command.putValue(TypedKey.forClass(EveryIterationLogger.class), new EveryIterationLogger(20_000));
    return command;
  }

  @Override
  protected Solution createInitialSolution(RiseTestShell inShell) {
    // Uses a heuristic start that is also passed to the sandbox objective's evaluateAndAdd before
    // use.
    return evaluateHeuristicSolution(inShell);
  }

  protected Solution evaluateHeuristicSolution(RiseTestShell inShell) {
    SearchCommand command = new BasicSearchCommand("heuristic search", getObjective(inShell).getObjectiveName());
    command.putSupplier(HeuristicAlgorithm.KEY, ScpRichnessHeuristic::new);
    try {
      // The heuristic runs under the sandbox objective's name, so the heuristic and the tabu
      // search use the same objective. Throwables.propagate rethrows checked failures as unchecked
      // ones.
      Solution solution = inShell.execute(command).getBestSolution();
      Objective objective = getObjective(inShell);
      objective.evaluateAndAdd(solution);
      return solution;
    } catch (Exception e) {
      throw Throwables.propagate(e);
    }
  }

  @Override
  protected StopCondition createStopCondition(Objective inObjective) {
    // Runs for twice the 30 second limit of ScpTabuSearchTest: the search stops once runtime
    // passes 60,000 ms.
    return StopCondition.when(c -> c.getRuntimeMillis() > 60_000);
  }

  /**
   * Redirects every objective lookup, including the one runSearch uses for assertions, to the
   * sandbox objective.
   */
  @Override
  protected Objective getObjective(RiseTestShell inShell) {
    return inShell.getObjective(OBJECTIVE_NAME);
  }

  @Override
  protected RiseTestShell createShell() throws Exception {
    RiseTestShell shell = super.createShell();
    createSandboxObjective(shell);
    return shell;
  }

  protected void createSandboxObjective(RiseTestShell inShell) {
    // The cast relies on the shell having been built from ScpProblemData, as ScpTestFactory does;
    // the feature count becomes the coverage target.
    ScpProblemData data = (ScpProblemData) inShell.getProblemData();
    int featureCount = data.getFeatureCount();
    Measure measureTotalCost = new CostMeasure();
    Measure measureCellCount = new CellCountMeasure();
    Measure measureCoveredCount = new CoveredCountMeasure();
    Measure measureFeatureTotal = new FeatureTotalMeasure();
    Measure measureSlackOne = new SlackOneMeasure();
    Measure measureUncoveredPenalty = new UncoveredPenaltyMeasure();
    Measure measureMarginalCostRatio = new MarginalCostRatioMeasure();
    Measure measureUncoveredSlack = new UncoveredSlackMeasure();
    Measure measureMarginalSlack = new MarginalSlackMeasure();
    Measure measureMarginalSlackRatio = new MarginalSlackRatioMeasure();
    Measure measureSlackTwo = new SlackTwoMeasure();



    MultiValueObjectiveParts parts = new MultiValueObjectiveParts();
    // The covered-count measure must reach at least the instance's feature count, which is 200 for
    // scp41. The returned constraint also serves as a comparator below.
    IndexedConstraint constraint = parts.addConstraint(
        new AtLeastConstraint(measureCoveredCount, featureCount)
    );
    parts.addMeasure(measureTotalCost);
    parts.addMeasure(measureUncoveredPenalty);
    parts.addMeasure(measureCellCount);


    // Outcome ranking: constraint satisfaction decides first, and only solutions tied on it are
    // compared by lower total cost.
    Comparator<ObjectiveScore> outcomePreference = constraint
        .thenComparing(parts.minimize(measureTotalCost));


    // Keys are compared in order: a later key only breaks ties left by all earlier ones. The
    // marginal cost ratio therefore dominates, and feature total matters only when every other key
    // is equal.
    Comparator<ObjectiveScore> addPreference =  parts.maximize(measureMarginalCostRatio)
        .thenComparing(parts.minimize(measureUncoveredPenalty))
        .thenComparing(parts.minimize(measureTotalCost))
        .thenComparing(parts.maximize(measureSlackOne))
        .thenComparing(parts.minimize(measureUncoveredSlack))
        .thenComparing(parts.maximize(measureFeatureTotal));

    // The removal ranking differs from the add ranking in three ways: the marginal slack ratio
    // becomes the third key, slack two comes before feature total, and uncovered slack is dropped.
    _removePreference = parts.maximize(measureMarginalCostRatio)
        .thenComparing(parts.minimize(measureUncoveredPenalty))
        .thenComparing(parts.maximize(measureMarginalSlackRatio))
        .thenComparing(parts.minimize(measureTotalCost))
        .thenComparing(parts.maximize(measureSlackOne))
        .thenComparing(parts.maximize(measureSlackTwo))
        .thenComparing(parts.maximize(measureFeatureTotal));


    BasicObjectiveBuilder builder = new BasicObjectiveBuilder();
    builder.setObjectiveName(OBJECTIVE_NAME);
    builder.setObjectiveEvaluator(new MultiValueObjectiveEvaluator(parts));
    builder.setObjectiveFields(new MultiValueObjectiveFields(parts));
    // The outcome comparator becomes the outcome preference and the add ranking the revealed
    // preference. The removal ranking reaches the search only through ScpPreferenceProvider.
    builder.setOutcomePreference(outcomePreference);
    builder.setRevealedPreference(addPreference);
    // Loading registers the objective with the shell, so the lookup by OBJECTIVE_NAME works only
    // after this call.
    inShell.getObjectiveService().loadObjective(builder);
  }

  private static final String OBJECTIVE_NAME = "sandbox_objective";
}
