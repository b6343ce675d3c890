/*
 * Turns a SearchCommand into a runnable search. createSearchTask first builds a Module: the
 * command is stamped with a fresh unique id, the subclass's default module is validated,
 * components whose locator key the command also holds get the command's supplier, and the
 * command's remaining entries are added either as child components of the root or as plain root
 * resources. The objective and the command itself are then placed in the root's resources. The
 * module is wrapped in LifecycleSearchTask, which loads it as a sub-module only when called, runs
 * the root SEARCH_TASK component and shuts the module down afterwards.
 */
package com.talbero.optimization.rise.search.engine;

import com.google.common.base.Preconditions;
import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.app.AppComponentLifecycle;
import com.talbero.optimization.rise.app.AppShell;
import com.talbero.optimization.rise.app.BasicComponentSupplier;
import com.talbero.optimization.rise.app.BasicModule;
import com.talbero.optimization.rise.app.ComponentSupplier;
import com.talbero.optimization.rise.app.Module;
import com.talbero.optimization.rise.app.ModuleHandle;
import com.talbero.optimization.rise.objective.Objective;
import com.talbero.optimization.rise.objective.ObjectiveService;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.future.SearchResult;
import com.talbero.optimization.rise.search.iteration.IterationListener;
import com.talbero.optimization.rise.util.Predicates;
import com.talbero.optimization.rise.util.typedkey.SupplierMap;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * This class is able to create decorated instances of Callables given optimization options. The Callables created by
 * this class can then be executed in various different ways.
 */
public abstract class AbstractSearchTaskFactory extends AbstractAppComponent implements SearchTaskFactory {

    private static final Logger LOGGER = Logger.getLogger(AbstractSearchTaskFactory.class);

    /**
     * Locator key that the default module's root component must carry; LifecycleSearchTask looks
     * the runnable search up by it.
     */
    protected static final TypedKey<Callable<SearchResult>> SEARCH_TASK = TypedKey.create("SEARCH_TASK", Callable.class);

    protected abstract Module createDefaultSearchModule();

    @Override
    public Callable<SearchResult> createSearchTask(final SearchCommand inCommand) {
        final Module searchModule = createSearchModule(inCommand);
        return createCallable(searchModule);
    }

    /**
     * Order matters: the UID is stamped onto the command before the module is built. As a result,
     * a reused command fails before any other work is done.
     */
    protected Module createSearchModule(final SearchCommand inCommand) {
        setSearchUID(inCommand); // sets the unique id of the search on the search command

        final Module searchModule = createModule(inCommand);
        final ComponentSupplier root = getRootComponent(searchModule);
        root.getComponentResources().putValue(SearchResources.OBJECTIVE, getObjective(inCommand));
        root.getComponentResources().putValue(SearchResources.SEARCH_COMMAND, inCommand);
        return searchModule;
    }

    protected void setSearchUID(final SearchCommand inCommand) {
        final String uid = UUID.randomUUID().toString();
        // putValueIfAbsent returns false when an id is already present, which is how a second use
        // of the same command is rejected.
        if (!inCommand.putValueIfAbsent(SearchResources.SEARCH_UID, uid)) {
            throw new IllegalStateException("search command has already been used " +
                "(a new one must be created for each new search)");
        }
    }

    protected Module createModule(final SearchCommand inCommand) {
        final Module defaultModule = createDefaultSearchModule();
        checkDefaultModule(defaultModule);

        // search module, based on the default one
        final String name = getSearchEngineName() + '-' + inCommand.getObjectiveName() + '-' + "search";
        final BasicModule module = new BasicModule(name);
        // replace components with ones from the command if they are there
        module.addComponents(replaceConfigComponents(defaultModule, inCommand));
        // add the suppliers attached to the command
        injectSearchCommandProperties(module, inCommand);

        return module;
    }

    protected String getSearchEngineName() {
        return findResource(SearchEngine.SEARCH_ENGINE_NAME);
    }

    /**
     * Rejects a default module in which any component lacks a locator key, or whose single root is
     * not the hidden SEARCH_TASK component. Both lookups later in the build rely on these keys.
     */
    protected void checkDefaultModule(final Module inDefaultModule) {
        for (final ComponentSupplier c : inDefaultModule.getComponents()) {
            if (c.getLocatorKey() == null) {
                throw new IllegalStateException("all components must contain a locator key: " + c);
            }
        }
        final ComponentSupplier root = getRootComponent(inDefaultModule);
        if (!SEARCH_TASK.equals(root.getLocatorKey())) {
            throw new IllegalStateException("the root component should have locator key: " + SEARCH_TASK);
        }
        if (ComponentSupplier.Visibility.HIDDEN != root.getVisibility()) {
            throw new IllegalStateException("the root component should have hidden visibility");
        }
    }

    /**
     * Keeps the module's component order. Each component whose locator key is present in the
     * command is swapped for a copy that uses the command's supplier, and every other component is
     * kept as is.
     */
    protected List<ComponentSupplier> replaceConfigComponents(final Module inConfig, final SearchCommand inSearchCommand) {
        final List<ComponentSupplier> copyList = new LinkedList<>();
        for (final ComponentSupplier c : inConfig.getComponents()) {
            if (inSearchCommand.containsKey(c.getLocatorKey())) {
                copyList.add(copyComponent(c, inSearchCommand.getSupplier(c.getLocatorKey())));
            } else {
                copyList.add(c);
            }
        }
        return copyList;
    }

    protected Set<TypedKey> injectSearchCommandProperties(final BasicModule inModule, final SearchCommand inCommand) {
        final ComponentSupplier root = getRootComponent(inModule);
        final String parentName = root.getName();
        final SupplierMap rootResources = root.getComponentResources();
        // Starts with every locator key already in the module. keys.add below then returns false
        // for command entries that replaceConfigComponents has already applied, so those entries
        // are skipped.
        final Set<TypedKey> keys = inModule.getComponents().stream()
            .map(ComponentSupplier::getLocatorKey)
            .filter(Predicates.isNotNull())
            .collect(Collectors.toSet());
        for (final Map.Entry<TypedKey<?>, Supplier<?>> e : inCommand.asSupplierMap().entrySet()) {
            if (keys.add(e.getKey())) {
                LOGGER.debug("processing search command; " + e);
                // Entries that need a lifecycle become child components of the root, linked
                // through its name. Every other entry is only a supplier in the root's resources.
                if (isLifecycleRequired(e.getKey())) {
                    final BasicComponentSupplier component = new BasicComponentSupplier();
                    component.setLocatorKey(e.getKey());
                    component.setComponentSupplier(e.getValue());
                    component.setComponentName(e.getKey().getName());
                    component.setParentName(parentName);
                    inModule.addComponent(component);
                } else {
                    rootResources.putSupplier(e.getKey(), e.getValue());
                }
            }
        }
        return keys;
    }

    /**
     * True when the key's value class is an IterationListener or AppComponentLifecycle type, or
     * when the key is the stop condition key itself.
     */
    protected boolean isLifecycleRequired(final TypedKey<?> inKey) {
        final Class<?> c = inKey.getValueClass();
        return IterationListener.class.isAssignableFrom(c)
            || AppComponentLifecycle.class.isAssignableFrom(c)
            || SearchResources.STOP_CONDITION.equals(inKey);
    }

    protected ComponentSupplier getRootComponent(final Module inModule) {
        // finds the single component in the module without a parent
        final List<ComponentSupplier> list = inModule.getComponents().stream()
            .filter(Predicates.not(ComponentSupplier::hasParent))
            .limit(2)
            .collect(Collectors.toList());
        if (list.size() != 1) {
            throw new IllegalStateException("should only contain one root element (without a parent)");
        }
        return list.get(0);
    }

    /**
     * The copy keeps the locator key, parent, visibility and name, so only what the component
     * creates changes.
     */
    protected ComponentSupplier copyComponent(final ComponentSupplier inComponent, final Supplier<?> inReplacement) {
        final BasicComponentSupplier c = new BasicComponentSupplier();
        c.setLocatorKey(inComponent.getLocatorKey());
        c.setParentName(inComponent.getParentName());
        c.setVisibility(inComponent.getVisibility());
        c.setComponentName(inComponent.getName());
        // replace component supplier
        c.setComponentSupplier(inReplacement);
        return c;
    }

    protected Objective getObjective(final SearchCommand inCommand) {
        final ObjectiveService objectiveService = findResource(RiseResources.OBJECTIVE_SERVICE);
        final String objectiveName = inCommand.getObjectiveName();
        return objectiveService.getObjective(objectiveName);
    }

    protected Callable<SearchResult> createCallable(final Module inModule) {
        final AppShell shell = findResource(RiseResources.APP_SHELL);
        final SearchEngine searchEngine = findResource(SearchEngine.KEY);
        return new LifecycleSearchTask(inModule, shell, searchEngine);
    }

    /**
     * A callable, created from the loading of a given module, that manages the lifecycle of the search being run.
     */
    static class LifecycleSearchTask implements Callable<SearchResult> {

        private final Module _module;
        private final AppShell _appShell;
        private final Object _parent;

        LifecycleSearchTask(final Module inModule, final AppShell inAppShell, final Object inParent) {
            _module = Preconditions.checkNotNull(inModule);
            _appShell = Preconditions.checkNotNull(inAppShell);
            _parent = Preconditions.checkNotNull(inParent);
        }

        @Override
        public SearchResult call() throws Exception {
            final ModuleHandle handle = _appShell.loadSubModule(_module, _parent);
            try {
                final Callable<SearchResult> c = handle.findResource(SEARCH_TASK);
                return c.call();
            } finally {
                handle.shutdown();
            }
        }
    }

}
