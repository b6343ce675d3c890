/*
 * Assembles a module describing one objective from three components: a hidden root that supplies a
 * BasicObjective, a storage component defaulting to BasicObjectiveStorage, and an evaluator
 * component that has no supplier until one is set. Setters either replace a component's supplier
 * or put values into the root component's resources, which the objective and its storage later
 * read through findResource. Any component added without a parent is attached under the root, so
 * callers can add extra components without naming one.
 */
package com.talbero.optimization.rise.objective;

import com.talbero.optimization.rise.app.BasicComponentSupplier;
import com.talbero.optimization.rise.app.BasicModule;
import com.talbero.optimization.rise.app.ComponentSupplier;
import com.talbero.optimization.rise.util.Suppliers;
import com.talbero.optimization.rise.util.typedkey.TypedMap;

import java.util.Comparator;

/**
 * Provide a module for building objectives
 */
public class BasicObjectiveBuilder<O extends ObjectiveScore> extends BasicModule implements ObjectiveBuilder<O> {

    private static final String ROOT_COMPONENT_NAME = "objectiveContainer";
    private final BasicComponentSupplier _rootComponent  = new BasicComponentSupplier();
    private final BasicComponentSupplier _evaluatorComponent  = new BasicComponentSupplier();
    private final BasicComponentSupplier _storageComponent  = new BasicComponentSupplier();



    /**
     * Create the standard module components
     *          Root
     *          Evaluator (default is null, this is required)
     *          Storage (default is not-null, can be replaced)
     */
    public BasicObjectiveBuilder() {
        initModuleComponents();
    }


    private void initModuleComponents() {
        _rootComponent.setComponentName(ROOT_COMPONENT_NAME);
        _rootComponent.setComponentSupplier(Suppliers.ofInstance(new BasicObjective()));
        _rootComponent.setVisibility(ComponentSupplier.Visibility.HIDDEN);
        addComponent(_rootComponent);

        // Storage is given no parent here, so addComponent places it under the root.
        _storageComponent.setComponentName(Objective.OBJECTIVE_STORAGE.getName());
        _storageComponent.setLocatorKey(Objective.OBJECTIVE_STORAGE);
        _storageComponent.setComponentSupplier(Suppliers.fromConstructor(BasicObjectiveStorage.class));
        addComponent(_storageComponent);

        _evaluatorComponent.setComponentName(Objective.OBJECTIVE_EVALUATOR.getName());
        _evaluatorComponent.setLocatorKey(Objective.OBJECTIVE_EVALUATOR);
        // The evaluator is parented under storage rather than the root; because hasParent is then
        // true, addComponent leaves it there.
        _evaluatorComponent.setParentName(_storageComponent.getName());
        addComponent(_evaluatorComponent);
    }



    /**
     * we're ensuring here that any added component is added under the root component
     * @param inComponent
     */
    @Override
    public void addComponent(ComponentSupplier inComponent) {
        // The root itself is excluded so it never becomes its own child, and components that
        // already name a parent keep it.
        if ( ! inComponent.hasParent() && inComponent != _rootComponent) {
            inComponent.setParentName(_rootComponent.getName());
        }
        super.addComponent(inComponent);
    }



    /**
     * We will use the objective name as the module name
     * @param inName has to be unique
     */
    @Override
    public void setObjectiveName(String inName) {
        // The name goes both to the module and to the OBJECTIVE_NAME resource that
        // BasicObjective.start reads.
        setModuleName(inName);
        getResources().putValue(Objective.OBJECTIVE_NAME, inName);
    }



    @Override
    public void setObjectiveEvaluator(ObjectiveEvaluator<O> inEvaluator) {
        // Supplies the evaluator component, which has no supplier until this is called.
        _evaluatorComponent.setComponentSupplier(Suppliers.ofInstance(inEvaluator));
    }



    @Override
    public void setObjectiveStorage(ObjectiveStorage inStorage) {
        _storageComponent.setComponentSupplier(Suppliers.ofInstance(inStorage));
    }



    @Override
    public void setObjectiveFields(ObjectiveFields<O> inFields) {
        getResources().putValue(Objective.OBJECTIVE_FIELDS, inFields);
    }



    @Override
    public void setOutcomePreference(Comparator<O> inOutcomePreference) {
        // BasicObjectiveStorage also reads this comparator to order its sorted set of scores.
        getResources().putValue(Objective.OUTCOME_PREFERENCE, inOutcomePreference);
    }



    @Override
    public void setRevealedPreference(Comparator<O> inRevealedPreference) {
        // When this is never set, BasicObjective falls back to the outcome preference.
        getResources().putValue(Objective.REVEALED_PREFERENCE, inRevealedPreference);
    }



    @Override
    public TypedMap getResources() {
        // Every resource setter above writes to this same map on the root component, so callers
        // can also edit or remove entries here before the builder is loaded.
        return _rootComponent.getComponentResources();
    }
}
