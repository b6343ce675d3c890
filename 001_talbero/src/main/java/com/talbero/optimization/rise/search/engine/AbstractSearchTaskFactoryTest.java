/*
 * Unit tests for the module-building steps of AbstractSearchTaskFactory. Each test calls a
 * protected step directly on an anonymous subclass and checks how the module or the returned key
 * set changes. The helpers supply a one-component module whose root carries SEARCH_TASK, and a
 * command holding a stop condition and the best-known start option.
 */
package com.talbero.optimization.rise.search.engine;

import com.google.common.util.concurrent.Callables;
import com.talbero.optimization.rise.app.AppComponentLifecycle;
import com.talbero.optimization.rise.app.BasicComponentSupplier;
import com.talbero.optimization.rise.app.BasicModule;
import com.talbero.optimization.rise.app.ComponentSupplier;
import com.talbero.optimization.rise.app.Module;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.counts.StopCondition;
import com.talbero.optimization.rise.search.iteration.IterationListener;
import com.talbero.optimization.rise.util.Predicates;
import com.talbero.optimization.rise.util.Suppliers;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import org.easymock.EasyMock;
import org.junit.Assert;
import org.junit.Test;

public class AbstractSearchTaskFactoryTest {

    @Test
    public void testCheckDefaultModuleNoLocatorKey() {
        final AbstractSearchTaskFactory f = createTaskFactory();
        try {
            // A lone BasicComponentSupplier is passed as the module; it has no locator key, so the
            // first check fails.
            f.checkDefaultModule(new BasicComponentSupplier());
            Assert.fail("should have thrown exception");
        } catch (final IllegalStateException e) {
            Assert.assertTrue(e.getMessage().contains("locator key"));
        }
    }

    @Test
    public void testCheckDefaultModuleDoesNotHaveSearchTask() {
        final BasicComponentSupplier c = new BasicComponentSupplier();
        c.setLocatorKey(TypedKey.create("something", Object.class));
        final AbstractSearchTaskFactory f = createTaskFactory();
        try {
            f.checkDefaultModule(c);
            Assert.fail("should have thrown exception");
        } catch (final IllegalStateException e) {
            Assert.assertTrue(e.getMessage().contains(AbstractSearchTaskFactory.SEARCH_TASK.getName()));
        }
    }

    @Test
    public void testCheckDefaultModuleIncorrectVisibility() {
        final BasicComponentSupplier c = new BasicComponentSupplier();
        c.setLocatorKey(AbstractSearchTaskFactory.SEARCH_TASK);
        // Key and root are right here, so only the visibility check can fail.
        c.setVisibility(ComponentSupplier.Visibility.SHARED);
        final AbstractSearchTaskFactory f = createTaskFactory();
        try {
            f.checkDefaultModule(c);
            Assert.fail("should have thrown exception");
        } catch (final IllegalStateException e) {
            Assert.assertTrue(e.getMessage().contains("hidden"));
        }
    }

    @Test
    public void testInjectSearchProperty() {
        final BasicModule module = createValidModule();
        final SearchCommand searchCommand = createSearchCommand();
        final TypedKey<Integer> key = TypedKey.integerKey("SOME_INTEGER");
        searchCommand.putValue(key, 4);
        // The command holds SOME_INTEGER and the stop condition. The integer is a plain value and
        // lands in the root's resources, while the stop condition needs a lifecycle and becomes a
        // second component, which gives a size of 2.
        final AbstractSearchTaskFactory f = createTaskFactory(Suppliers.ofInstance(module));
        final Set<TypedKey> keys = f.injectSearchCommandProperties(module, searchCommand);
        Assert.assertTrue(keys.contains(key));
        Assert.assertTrue(module.getComponents().get(0).getComponentResources().containsKey(key));
        Assert.assertEquals(2, module.getComponents().size());
        Assert.assertTrue(keys.contains(SearchResources.STOP_CONDITION));
    }

    @Test
    public void testInjectSearchComponent() {
        // The mock is replayed with no expectations, so verify at the end also proves the supplier
        // was never called while the module was built.
        final Supplier<IterationListener> supplier = EasyMock.createMock(Supplier.class);
        EasyMock.replay(supplier);
        // builds the module
        final BasicModule module = createValidModule();
        final SearchCommand searchCommand = createSearchCommand();
        final TypedKey<IterationListener> key = TypedKey.forClass(IterationListener.class);
        searchCommand.putSupplier(key, supplier);
        final AbstractSearchTaskFactory f = createTaskFactory();
        final Set<TypedKey> keys = f.injectSearchCommandProperties(module, searchCommand);
        Assert.assertTrue(keys.contains(key));
        Assert.assertFalse(module.getComponents().get(0).getComponentResources().containsKey(key));
        // The root, the stop condition component and the listener component give 3, and the
        // listener key is absent from the root's resources.
        Assert.assertEquals(3, module.getComponents().size());
        EasyMock.verify(supplier);
    }

    @Test
    public void replaceComponentUsingValueFromSearchCommand() {
        // builds the module
        final BasicModule module = createValidModule();
        final TypedKey<Integer> key = TypedKey.integerKey("myKey");
        final BasicComponentSupplier component = new BasicComponentSupplier();
        component.setComponentName("someName");
        component.setLocatorKey(key);
        component.setComponentSupplier(Suppliers.ofInstance(1));
        // Added last, so its replacement is the last element of the order-preserving list checked
        // below.
        module.addComponent(component);
        final SearchCommand c = createSearchCommand();
        c.putValue(key, 3);
        final AbstractSearchTaskFactory f = createTaskFactory(Suppliers.ofInstance(module));
        final List<ComponentSupplier> components = f.replaceConfigComponents(module, c);
        final ComponentSupplier lastComponent = components.get(components.size() - 1);
        // The command's value of 3 replaced the component's own supplier of 1.
        Assert.assertEquals((Integer) 3, lastComponent.createComponent()); // check that injection occurred.
        Assert.assertEquals("someName", lastComponent.getName()); // check that name preserved.
    }

    @Test
    public void testIsLifecycleRequired() {
        final AbstractSearchTaskFactory f = createTaskFactory();
        Assert.assertTrue(f.isLifecycleRequired(SearchResources.STOP_CONDITION));
        Assert.assertTrue(f.isLifecycleRequired(TypedKey.forClass(IterationListener.class)));
        Assert.assertTrue(f.isLifecycleRequired(TypedKey.forClass(AppComponentLifecycle.class)));
    }

    /**
     * Creates a task factory.
     */
    protected AbstractSearchTaskFactory createTaskFactory() {
        // The supplier throws, so tests using this factory must not reach
        // createDefaultSearchModule.
        return createTaskFactory(() -> {
            throw new UnsupportedOperationException(); // should never be invoked
        });
    }

    /**
     * Creates a task factory that provides the passed module.
     */
    protected AbstractSearchTaskFactory createTaskFactory(final Supplier<Module> inModuleSupplier) {
        return new AbstractSearchTaskFactory() {
            @Override
            protected Module createDefaultSearchModule() {
                return inModuleSupplier.get();
            }
        };
    }

    /**
     * Creates a valid module that can be used for testing.
     */
    public BasicModule createValidModule() {
        final BasicModule module = new BasicModule();
        final BasicComponentSupplier c = new BasicComponentSupplier();
        c.setComponentName("searchTask");
        c.setLocatorKey(AbstractSearchTaskFactory.SEARCH_TASK);
        // The root creates a Callable that returns null, which is enough for tests that never run
        // the search.
        c.setComponentSupplier(() -> Callables.returning(null));
        module.addComponent(c);
        return module;
    }

    /**
     * Creates a valid search command that can be used for testing.
     */
    public SearchCommand createSearchCommand() {
        // The stop condition is always true; tests only need one to be present as an entry in the
        // command.
        final StopCondition stop = StopCondition.when(Predicates.alwaysTrue());
        return new BasicSearchCommand("searchEngine", "objName")
            .withStartAtBestKnown()
            .withStopCondition(stop);
    }

}
