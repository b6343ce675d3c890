package com.talbero.optimization.rise;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.app.AppNode;
import com.talbero.optimization.rise.app.BasicAppComponentManager;
import com.talbero.optimization.rise.app.BasicComponentSupplier;
import com.talbero.optimization.rise.app.BasicModule;
import com.talbero.optimization.rise.app.ComponentSupplier;
import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.dv.DecisionVariableService;
import com.talbero.optimization.rise.nbhd.NbhdService;
import com.talbero.optimization.rise.objective.Objective;
import com.talbero.optimization.rise.objective.ObjectiveService;
import com.talbero.optimization.rise.problem.ProblemData;
import com.talbero.optimization.rise.problem.ProblemSetup;
import com.talbero.optimization.rise.search.SearchService;
import com.talbero.optimization.rise.search.engine.SearchCommand;
import com.talbero.optimization.rise.search.future.SearchResult;
import com.talbero.optimization.rise.soln.CheckedSolutionService;
import com.talbero.optimization.rise.soln.RandomSolutionGenerator;
import com.talbero.optimization.rise.soln.ResultsBuilder;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.soln.SolutionService;
import com.talbero.optimization.rise.util.Suppliers;
import com.talbero.optimization.rise.util.typedkey.SupplierMap;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;

/**
 * A self-bootstrapping and self-cleaning shell for hosting Rise components, typically this should be a final instance variable
 * instantiated in a unit test.
 */
public final class RiseTestShell extends RiseShell implements RandomSolutionGenerator {
    /**
     * holds instances until shutdown() is called
     */
    static final List<RiseTestShell> REGISTERED = new LinkedList<>();

    /**
     * ensures that any shutdown() calls for all registered instances
     */
    static void ensureShutdown() {
        // Each shell is removed from the list before its shutdown runs, so the remove in
        // shutdown() finds nothing and does not disturb the iteration. If a shutdown throws, the
        // remaining shells stay registered.
        Iterables.consumingIterable(REGISTERED).forEach(RiseTestShell::shutdown);
    }

    final BasicModule _extraComponents = new BasicModule("extraComponents");

    public RiseTestShell(ProblemSetup inProblemSetup) {
        // The override manager must be in place from construction, since getOverrideComponents
        // casts the manager back to it.
        super(inProblemSetup, new OverrideComponents());

        // tracked so that ensureShutdown() can clean up
        REGISTERED.add(this);
    }

    /**
     * Replaces the problem setup; only allowed before the problem is loaded.
     * @param inProblemSetup
     */
    void setProblemSetup(ProblemSetup inProblemSetup){
        // A null setup is accepted here and only rejected later by ensureLoaded.
        checkNotLoaded();
        _problemSetup = inProblemSetup;
    }

    @Override
    public void shutdown() {
        try {
            // shutdown overrides nothing except that the tracked instance is removed
            super.shutdown();
        } finally {
            // Unregisters even when the base shutdown throws.
            REGISTERED.remove(this);
        }
    }

    /**
     * Sets the random solution generator
     */
    public void setSolutionGenerator(RandomSolutionGenerator inGenerator) {
        checkNotLoaded();
        _extraComponents.addComponent(new BasicComponentSupplier(RandomSolutionGenerator.KEY, Suppliers.ofInstance(inGenerator)));
    }

    @Override
    protected void innerLoad() {
        // Overrides enter the root context before any standard component is created, so services
        // built during load can resolve them. This call also keeps the context that onReplacement
        // needs.
        getOverrideComponents().beforeLoad(getRootContext());
        super.innerLoad();
        // load test components
        loadExtraComponents();
    }

    /**
     * Extra components load after all standard ones, so a generator set by setSolutionGenerator
     * exists only once the base load has finished.
     */
    protected void loadExtraComponents() {
        if (!_extraComponents.getComponents().isEmpty()) {
            loadModule(_extraComponents);
        }
    }

    /**
     * Build a solution from the specified state
     *
     * @param inState state to get solution from
     * @return new solution built from state
     */
    public Solution buildSolution(DecisionState inState) {
        ensureLoaded();
        return getSolutionService().build(inState);
    }

    public SearchResult execute(SearchCommand inCommand) {
        try {
            // Blocks until the search finishes. Interruption and task failure are rethrown as
            // RuntimeException.
            return getSearchService().execute(inCommand).get();
        } catch (InterruptedException | ExecutionException e) {
            throw Throwables.propagate(e);
        }
    }


    protected RandomSolutionGenerator getTestGenerator() {
        ensureLoaded();
        return findResource(RandomSolutionGenerator.KEY);
    }

    /**
     * Induct incoming  method calls to solution generator, which must be set
     */
    @Override
    public List<DecisionState> createUniqueDecisionStates(int inHowMany) {
        // Each generator method needs a generator registered through setSolutionGenerator before
        // load.
        ensureLoaded();
        return getTestGenerator().createUniqueDecisionStates(inHowMany);
    }

    @Override
    public List<Solution> createUniqueSolutions(int inHowMany) {
        ensureLoaded();
        return getTestGenerator().createUniqueSolutions(inHowMany);
    }

    @Override
    public Solution createRandomSolution() {
        ensureLoaded();
        return getTestGenerator().createRandomSolution();
    }

    @Override
    public DecisionState createRandomDecisionState() {
        ensureLoaded();
        return getTestGenerator().createRandomDecisionState();
    }

    @SuppressWarnings({"unchecked"})
    public <T extends ProblemData> T getProblemData() {
        // Reads the setup directly and does not trigger a load. The cast is unchecked, so a wrong
        // T fails with ClassCastException at the caller's assignment.
        return (T)_problemSetup.getProblemData();
    }

    @SuppressWarnings({"unchecked"})
    public <T extends ObjectiveService> T getObjectiveService() {
        ensureLoaded();
        return (T) findResource(RiseResources.OBJECTIVE_SERVICE);
    }

    @SuppressWarnings({"unchecked"})
    public <T extends DecisionVariableService> T getDecisionVariableService() {
        ensureLoaded();
        return (T) findResource(RiseResources.DV_SERVICE);
    }

    @SuppressWarnings({"unchecked"})
    public <T extends Objective> T getObjective(String inObjName) {
        ensureLoaded();
        return (T) getObjectiveService().getObjective(inObjName);
    }

    @SuppressWarnings({"unchecked"})
    public <T extends SearchService> T getSearchService() {
        ensureLoaded();
        return (T) findResource(RiseResources.SEARCH_SERVICE);
    }

    @SuppressWarnings("unchecked")
    public <T extends ProblemSetup> T getProblemSetup(){
        ensureLoaded();
        return (T) findResource(RiseResources.PROBLEM_SETUP);
    }

    @SuppressWarnings({"unchecked"})
    public <T extends SolutionService> T getSolutionService(){
        ensureLoaded();
        return (T) findResource(RiseResources.SOLN_SERVICE);
    }

    @SuppressWarnings({"unchecked"})
    public <T extends NbhdService> T getNbhdService(){
        ensureLoaded();
        return (T) findResource(RiseResources.NBHD_SERVICE);
    }

    public <T extends ResultsBuilder> T createResultsBuilder(){
        ensureLoaded();
        return getSolutionService().createResultsBuilder();
    }

    protected void checkNotLoaded() {
        Preconditions.checkState(!_problemLoaded.get(), "problem has already been loaded");
    }

    public RiseTestShell withAllChecksEnabled(){
        // Must be called before load, like every override.
        withOverride(RiseResources.SOLN_SERVICE, new CheckedSolutionService());
        return this;
    }

    protected OverrideComponents getOverrideComponents(){
        return (OverrideComponents)_componentManager;
    }

    public <T> RiseTestShell withOverride(TypedKey<T> inKey, T inValue){
        // should overrides be honored if shell is already "loaded"?
        checkNotLoaded();
        // would be nice if unused entries were reported at shutdown()
        OverrideComponents c = getOverrideComponents();
        // The value replaces any component whose locator key is inKey and any packaged resource
        // with that key.
        c._overrides.putValue(inKey, inValue);
        return this;
    }

    static class OverrideComponents extends BasicAppComponentManager {
        /**
         * keeps a registry of overrides. this is because a single {@link ComponentSupplier}
         * might contain 1 or more components named by keys. We need to check the overrides
         * against both the locator key when creating components and the component resource keys
         * when copying resources, and not use the original incoming supplier
         */
        final SupplierMap _overrides = SupplierMap.create();
        AppContext _context;
        /**
         * keys of overrides which have been accessed through the context
         */
        final Set<TypedKey> _used = Sets.newHashSet();

        /**
         * Called from innerLoad before any component is created. _context stays null until then.
         */
        protected void beforeLoad(AppContext inContext){
            // hold reference to context so onReplacement() can remove resources after creation
            _context = inContext;
            // ensure presence of overrides and flag when accessed
            for (Map.Entry<TypedKey<?>,Supplier<?>> e : _overrides.asSupplierMap().entrySet()){
                // Wrapped so that any read of the override through the context records its key in
                // _used.
                TypedKey myKey = e.getKey();
                // mark usage on get
                Supplier mySupplier = Suppliers.withConsumer(e.getValue(), s -> _used.add(myKey));
                // will allow access during context load if not referenced during bootstrap
                inContext.addResourceSupplier(myKey, mySupplier);
            }
        }
        /**
         * Any override use to/from a resource implies it was used prior to creation of the service
         * that would otherwise consume it.
         *
         * @param inKey resource override being used
         * @throws IllegalStateException if linked override was accessed prior to its loading
         */
        protected void onReplacement(TypedKey<?> inKey){
            // An override reached through the root context before the component it replaces was
            // created is refused here. Otherwise the root copy is removed, so later lookups
            // resolve through the replacing component.
            if (_used.contains(inKey)){
                // this component was replaced
                throw new IllegalStateException("override resource was used before it was loaded: "+inKey);
            }
            // clear the override resource, it is in use
            _context.removeResource(inKey);
        }

        @Override
        public Object createComponent(ComponentSupplier inSupplier) {
            // check to see if this component is substituted by override
            TypedKey<?> locator = inSupplier.getLocatorKey();
            // if the locator key was overridden
            if (locator != null && _overrides.containsKey(locator)) {
                // when a component is replaced, the substitute value cannot be used in a resource dependency
                onReplacement(locator);
                // The same override instance is returned every time, and the supplier's own
                // factory is never called.
                return _overrides.getValue(locator);
            }
            // otherwise, component creation proceeds as normal
            return super.createComponent(inSupplier);
        }

        @Override
        protected void copyResourcesToContext(AppNode inAppNode) {
            // need this to resolve overrides when creating resources
            ComponentSupplier supplier = inAppNode.getSupplier();
            // all resources packaged with this supplier
            SupplierMap map = supplier.getComponentResources();
            AppContext context = inAppNode.getAppContext();
            for (Map.Entry<TypedKey<?>,Supplier<?>> e : map.asSupplierMap().entrySet()){
                TypedKey myKey = e.getKey();
                // check resource overrides first
                if (_overrides.containsKey(myKey)){
                    // Overrides take precedence over resources packaged with the supplier.
                    onReplacement(myKey);
                    // get from the override
                    context.addResourceSupplier(myKey, _overrides.getSupplier(myKey));
                }
                else {
                    // get from the component package
                    context.addResourceSupplier(myKey, e.getValue());
                }
            }
        }
    }
}
