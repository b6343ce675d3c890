/*
 * Assembles the default component module for a tabu search task by pairing each search resource
 * key with a supplier that constructs its implementation. createDefaultSearchModule registers the
 * components. createSearchTaskComponent then puts every supplier that has no parent under the
 * search task's name and adds the search task supplier itself, marked hidden. Either method can be
 * overridden. The reparenting step must come after all other components are added, because it only
 * sees suppliers already in the module.
 */
package com.talbero.optimization.rise.search.tabu;

import com.talbero.optimization.rise.app.BasicComponentSupplier;
import com.talbero.optimization.rise.app.BasicModule;
import com.talbero.optimization.rise.app.ComponentSupplier;
import com.talbero.optimization.rise.app.Module;
import com.talbero.optimization.rise.nbhd.strategy.CycleNbhdStrategy;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.counts.MutableSearchCounters;
import com.talbero.optimization.rise.search.counts.NeverStopCondition;
import com.talbero.optimization.rise.search.engine.AbstractSearchTaskFactory;
import com.talbero.optimization.rise.search.history.HashMapSearchHistory;
import com.talbero.optimization.rise.search.iteration.InitialSolutionHandler;
import com.talbero.optimization.rise.search.publish.BasicSolutionPublisher;
import com.talbero.optimization.rise.search.publish.BasicTopScoreTracker;
import com.talbero.optimization.rise.tabu.ReactiveTabuStrategy;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

public class TabuSearchTaskFactory extends AbstractSearchTaskFactory
{

  @Override
  protected Module createDefaultSearchModule()
  {
    // getClass() gives the runtime class, so a subclass names the module after itself rather than
    // after this factory.
    BasicModule module = new BasicModule(getClass().getSimpleName());
    module.addComponent(new BasicComponentSupplier(SearchResources.ITERATION_RECORD, TabuSearchIterationRecord::new));
    module.addComponent(new BasicComponentSupplier(TypedKey.forClass(InitialSolutionHandler.class), InitialSolutionHandler::new));
    // Both history size resources are set to 8192 and belong to this one supplier only.
    module.addComponent(new BasicComponentSupplier(SearchResources.SEARCH_HISTORY, HashMapSearchHistory::new)
        .withResource(HashMapSearchHistory.VISITED_SIZE, 8192)
        .withResource(HashMapSearchHistory.EXPLORED_SIZE, 8192));
    module.addComponent(new BasicComponentSupplier(SearchResources.TOP_SCORE_TRACKER, BasicTopScoreTracker::new));
    module.addComponent(new BasicComponentSupplier(SearchResources.SEARCH_COUNTERS, MutableSearchCounters::new));
    module.addComponent(new BasicComponentSupplier(SearchResources.NBHD_STRATEGY, CycleNbhdStrategy::new));
    module.addComponent(new BasicComponentSupplier(SearchResources.TABU_STRATEGY, ReactiveTabuStrategy::new));
    module.addComponent(new BasicComponentSupplier(SearchResources.PUBLISHER, BasicSolutionPublisher::new));
    module.addComponent(new BasicComponentSupplier(SearchResources.PREFERENCE_PROVIDER, TabuSearchPreferenceProvider::new));
    module.addComponent(new BasicComponentSupplier(SearchResources.NBHD_EVALUATOR, SingleThreadedFastEvaluator::new));

    // The default stop condition registered here never signals a stop.
    module.addComponent(new BasicComponentSupplier(SearchResources.STOP_CONDITION, NeverStopCondition::new));

    // This must stay after every addComponent call above, because the reparenting loop only
    // reaches suppliers already in the module.
    createSearchTaskComponent(module);

    return module;
  }

  protected void createSearchTaskComponent(final BasicModule inModule)
  {
    // Reparenting runs before the task supplier is added, so the task supplier never becomes its
    // own child. Suppliers that already have a parent keep it.
    for(ComponentSupplier c : inModule)
      if(!c.hasParent())
        c.setParentName(SEARCH_TASK.getName());

    BasicComponentSupplier searchTask = new BasicComponentSupplier(SEARCH_TASK, TabuSearchCallable::new);
    searchTask.setVisibility(ComponentSupplier.Visibility.HIDDEN);
    inModule.addComponent(searchTask);
  }

}
