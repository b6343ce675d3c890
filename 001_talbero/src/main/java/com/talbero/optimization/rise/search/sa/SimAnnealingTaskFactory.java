/*
 * Builds the default module for a simulated annealing search. It registers suppliers for the
 * iteration record, initial solution handler, mutable counters, neighbourhood strategy, top score
 * tracker and publisher. It then places every supplier that has no parent under the search task
 * and adds the hidden search task supplier, which constructs SimAnnealingCallable.
 */
package com.talbero.optimization.rise.search.sa;

import com.talbero.optimization.rise.app.BasicComponentSupplier;
import com.talbero.optimization.rise.app.BasicModule;
import com.talbero.optimization.rise.app.ComponentSupplier;
import com.talbero.optimization.rise.app.Module;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.counts.MutableSearchCounters;
import com.talbero.optimization.rise.search.engine.AbstractSearchTaskFactory;
import com.talbero.optimization.rise.search.iteration.InitialSolutionHandler;
import com.talbero.optimization.rise.search.publish.BasicSolutionPublisher;
import com.talbero.optimization.rise.search.publish.BasicTopScoreTracker;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

/**
 * Basic factory for Simulated Annealing.
 *
 */
public class SimAnnealingTaskFactory extends AbstractSearchTaskFactory {

  @Override
  protected Module createDefaultSearchModule() {
    BasicModule module = new BasicModule(getClass().getSimpleName());

    module.addComponent(new BasicComponentSupplier(SearchResources.ITERATION_RECORD, SimAnnealingIterationRecord::new));
    module.addComponent(new BasicComponentSupplier(TypedKey.forClass(InitialSolutionHandler.class), InitialSolutionHandler::new));
    module.addComponent(new BasicComponentSupplier(SearchResources.SEARCH_COUNTERS, MutableSearchCounters::new));
    module.addComponent(new BasicComponentSupplier(SearchResources.NBHD_STRATEGY, SimAnnealingNbhdStrategy::new));
    module.addComponent(new BasicComponentSupplier(SearchResources.TOP_SCORE_TRACKER, BasicTopScoreTracker::new));
    module.addComponent(new BasicComponentSupplier(SearchResources.PUBLISHER, BasicSolutionPublisher::new));

    // This must follow all the addComponent calls above, because the parenting loop only sees
    // suppliers already in the module.
    createSearchTaskComponent(module);

    return module;
  }

  // -------------------------------------------------------------------------

  protected void createSearchTaskComponent(BasicModule inModule) {
    // Only suppliers without a parent are reassigned, so a parent set elsewhere is kept.
    for (ComponentSupplier c : inModule) {
      if (!c.hasParent()) {
        c.setParentName(SEARCH_TASK.getName());
      }
    }

    // The search task is added after the loop, so it is never made a child of itself.
    BasicComponentSupplier searchTask = new BasicComponentSupplier(SEARCH_TASK, SimAnnealingCallable::new);
    searchTask.setVisibility(ComponentSupplier.Visibility.HIDDEN);
    inModule.addComponent(searchTask);
  }

  // -------------------------------------------------------------------------
}
