package com.talbero.optimization.rise;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.talbero.optimization.rise.app.AppComponentManager;
import com.talbero.optimization.rise.app.BasicAppComponentManager;
import com.talbero.optimization.rise.app.BasicAppShell;
import com.talbero.optimization.rise.app.BasicComponentSupplier;
import com.talbero.optimization.rise.app.BasicModule;
import com.talbero.optimization.rise.app.ComponentSupplier;
import com.talbero.optimization.rise.app.Module;
import com.talbero.optimization.rise.dv.BasicDecisionVariableService;
import com.talbero.optimization.rise.nbhd.BasicNbhdService;
import com.talbero.optimization.rise.objective.BasicObjectiveService;
import com.talbero.optimization.rise.problem.ProblemSetup;
import com.talbero.optimization.rise.search.BasicSearchService;
import com.talbero.optimization.rise.search.engine.BasicSearchEngine;
import com.talbero.optimization.rise.search.engine.SearchEngine;
import com.talbero.optimization.rise.search.engine.SearchTaskFactory;
import com.talbero.optimization.rise.search.heuristic.HeuristicSearchTaskFactory;
import com.talbero.optimization.rise.search.sa.SimAnnealingTaskFactory;
import com.talbero.optimization.rise.search.tabu.TabuSearchTaskFactory;
import com.talbero.optimization.rise.soln.BasicSolutionService;
import com.talbero.optimization.rise.tabu.BasicTabuService;
import com.talbero.optimization.rise.util.Suppliers;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shell that loads the problem setup, the problem services and three search engines into its
 * contexts. close() only delegates to shutdown(), so the shell can be used in try-with-resources.
 */
public class RiseShell extends BasicAppShell implements AutoCloseable {
    /**
     * flag to prevent unintended reload
     */
    protected final AtomicBoolean _problemLoaded = new AtomicBoolean();
    /**
     * the problem we are solving
     */
    protected ProblemSetup _problemSetup;
    /**
     * holds exception caused during load
     */
    Throwable _caughtDuringLoad;

    public RiseShell(ProblemSetup inProblemSetup) {
        this(inProblemSetup, new BasicAppComponentManager());
    }

    protected RiseShell(ProblemSetup inProblemSetup, AppComponentManager inComponentManager) {
        super(inComponentManager);
        _problemSetup = Preconditions.checkNotNull(inProblemSetup);
    }

    @Override
    public void close() {
        shutdown();
    }


    /**
     * @return true if all problem components have been loaded. Loading may still be in process
     */
    public boolean isLoaded() {
        return _problemLoaded.get();
    }


    /**
     * Load all services for the currently specified {@link #_problemSetup}. If already loaded, this method
     * has no effect.
     */
    public final void loadProblem() {
        ensureLoaded();
    }

    /**
     * The flag is set before innerLoad runs, so only the first caller loads. A concurrent caller
     * returns at once, possibly while loading is still under way.
     */
    protected final void ensureLoaded() {
        // This only fails after a subclass has replaced the setup with null, since the constructor
        // already rejects null.
        Preconditions.checkState(_problemSetup != null, "problemSetup has not been provided");
        // prevent unintended reload
        if (_problemLoaded.compareAndSet(false, true)) {
            // load proceeds only once
            try {
                innerLoad();
            } catch (Throwable t) {
                // The flag stays set after a failure, so innerLoad never reruns. Every later call
                // rethrows this same throwable, with checked ones wrapped in RuntimeException.
                _caughtDuringLoad = t;
            }
        }
        if (_caughtDuringLoad != null) {
            // repeated attempts to load problem yield same stacktrace

            // propagate the exception to all awaiting callers
            Throwables.propagate(_caughtDuringLoad);
        }
    }

    /**
     * performs the actual loading of all components to convey the {@link #_problemSetup}
     */
    protected void innerLoad() {
        // ensure AppShell is accessible
        getRootContext().addResource(RiseResources.APP_SHELL, this);
        // must be loaded first
        loadProblemSetup();
        // this will use the problem data and build all problem-specific services
        loadProblemServices();
        // load different engines
        loadTabuSearchEngine();
        loadSimAnnealingEngine();
        loadHeuristicSearchEngine();
    }

    protected void loadProblemSetup() {
        BasicModule module = new BasicModule("problemSetup");
        module.addComponent(new BasicComponentSupplier(RiseResources.PROBLEM_SETUP, Suppliers.ofInstance(_problemSetup)));
        // This is a method reference, so getProblemData is called when the resource is supplied,
        // not while the module is built.
        module.addComponent(new BasicComponentSupplier(RiseResources.PROBLEM_DATA, _problemSetup::getProblemData));
        loadModule(module);
    }

    protected void loadProblemServices() {
        // keep it simple stupid. but keep services in dependency order if contained in same module
        BasicModule module = new BasicModule("problemServices");
        module.addComponent(new BasicComponentSupplier(RiseResources.DV_SERVICE, BasicDecisionVariableService::new));
        module.addComponent(new BasicComponentSupplier(RiseResources.NBHD_SERVICE, BasicNbhdService::new));
        module.addComponent(new BasicComponentSupplier(RiseResources.OBJECTIVE_SERVICE, BasicObjectiveService::new));
        module.addComponent(new BasicComponentSupplier(RiseResources.TABU_SERVICE, BasicTabuService::new));
        module.addComponent(new BasicComponentSupplier(RiseResources.SOLN_SERVICE, BasicSolutionService::new));
        module.addComponent(new BasicComponentSupplier(RiseResources.SEARCH_SERVICE, BasicSearchService::new));
        // create all things registered in this module
        loadModule(module);
    }

    protected void loadTabuSearchEngine() {
        Module module = createSearchEngine("tabu search", new TabuSearchTaskFactory());
        // Engines are loaded as sub-modules of the search service, so loadProblemServices must
        // have run first.
        loadSubModule(module, findResource(RiseResources.SEARCH_SERVICE));
    }

    protected void loadHeuristicSearchEngine() {
        Module module = createSearchEngine("heuristic search", new HeuristicSearchTaskFactory());
        loadSubModule(module, findResource(RiseResources.SEARCH_SERVICE));
    }

    protected void loadSimAnnealingEngine() {
        Module module = createSearchEngine("simulated annealing", new SimAnnealingTaskFactory());
        loadSubModule(module, findResource(RiseResources.SEARCH_SERVICE));
    }


    /**
     * Creates a basic module containing a single search engine
     *
     * @param inName    name of search engine and also the module
     * @param inFactory factory to use for each task execution
     * @return the module holding a new {@link BasicSearchEngine} which uses the given factory
     */
    protected BasicModule createSearchEngine(String inName, SearchTaskFactory inFactory) {
        BasicModule module = new BasicModule(inName);
        // The engine is hidden and located by SearchEngine.KEY. Every engine shares that key and
        // differs only in its name resource.
        module.addComponent(new BasicComponentSupplier()
                .withComponentName(inName)
                .withComponentSupplier(BasicSearchEngine::new)
                .withLocatorKey(SearchEngine.KEY)
                .withVisibility(ComponentSupplier.Visibility.HIDDEN)
                .withResource(SearchEngine.SEARCH_ENGINE_NAME, inName));
        // The factory is attached under the engine component by name, so inName must match the
        // component name given above. Each engine therefore gets its own factory.
        module.addComponent(new BasicComponentSupplier(BasicSearchEngine.SEARCH_TASK_FACTORY, Suppliers.ofInstance(inFactory))
                .withParentName(inName));
        return module;
    }

}
