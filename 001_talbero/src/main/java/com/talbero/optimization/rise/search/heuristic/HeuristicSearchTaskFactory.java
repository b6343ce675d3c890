package com.talbero.optimization.rise.search.heuristic;

import com.talbero.optimization.rise.app.BasicComponentSupplier;
import com.talbero.optimization.rise.app.BasicModule;
import com.talbero.optimization.rise.app.ComponentSupplier;
import com.talbero.optimization.rise.app.Module;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.engine.AbstractSearchTaskFactory;
import com.talbero.optimization.rise.search.publish.BasicSolutionPublisher;

/**
 * Factory for searches that run a single heuristic algorithm. The algorithm is not part of the
 * default module; the command supplies it under {@link HeuristicAlgorithm#KEY}.
 */
public class HeuristicSearchTaskFactory extends AbstractSearchTaskFactory {

  @Override
  protected Module createDefaultSearchModule() {
    BasicModule module = new BasicModule(getClass().getSimpleName());

    module.addComponent(new BasicComponentSupplier(SearchResources.PUBLISHER, BasicSolutionPublisher::new));

    // Must follow every addComponent above, since only components already in the module get
    // SEARCH_TASK as parent.
    createSearchTaskComponent(module);

    return module;
  }

  // -------------------------------------------------------------------------

  protected void createSearchTaskComponent(BasicModule inModule) {
    for (ComponentSupplier c : inModule) {
      if (!c.hasParent()) {
        c.setParentName(SEARCH_TASK.getName());
      }
    }

    BasicComponentSupplier searchTask = new BasicComponentSupplier(SEARCH_TASK, HeuristicAlgorithmCallable::new);
    searchTask.setVisibility(ComponentSupplier.Visibility.HIDDEN);
    inModule.addComponent(searchTask);
  }
}
