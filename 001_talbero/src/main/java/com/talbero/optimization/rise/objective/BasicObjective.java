/*
 * Serves as an objective whose parts are all looked up as resources when the component starts:
 * name, storage, evaluator, fields and two score comparators. After start, score queries and
 * additions go to the storage, new empty scores come from the evaluator, and the other getters
 * return the resolved values. Start must run before any other method, since every field stays null
 * until then.
 */
package com.talbero.optimization.rise.objective;

import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.soln.Solution;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

/**
 * Generic objective implementation
 */
public class BasicObjective extends AbstractAppComponent implements Objective,Serializable {

    protected String _name;
    protected String _uuid;
    protected ObjectiveStorage _storage;
    protected ObjectiveEvaluator<ObjectiveScore> _evaluator;
    protected ObjectiveFields<ObjectiveScore> _fields;
    protected Comparator<ObjectiveScore> _outcomePreference;
    protected Comparator<ObjectiveScore> _revealedPreference;



    @Override
    public void start() {
        super.start();
        _name = findResource(OBJECTIVE_NAME);
        // The name is reused as the UUID, so two objectives with one name would share it;
        // BasicObjectiveService rejects a duplicate name before loading.
        _uuid = _name;
        _storage = findResource(OBJECTIVE_STORAGE);
        _evaluator = findResource(OBJECTIVE_EVALUATOR);
        _fields = findResource(OBJECTIVE_FIELDS);
        _outcomePreference = findResource(OUTCOME_PREFERENCE);
        // Revealed preference is optional: when no such resource is found the outcome comparator
        // is used in its place, so both getters may then return the same object.
        _revealedPreference = findResource(REVEALED_PREFERENCE, _outcomePreference);
    }


    @Override
    public String getObjectiveName() {
        return _name;
    }


    @Override
    public String getUUID() {
        return _uuid;
    }


    @Override
    public ObjectiveScore getTopScore() {
        return _storage.getTopScore();
    }


    @Override
    public List<? extends ObjectiveScore> getTopScores(int inHowMany) {
        return _storage.getTopScores(inHowMany);
    }


    @Override
    public ObjectiveScore evaluateAndAdd(Solution inSolution) {
        return _storage.evaluateAndAdd(inSolution);
    }


    @Override
    public ObjectiveScore add(ObjectiveScore inScore) {
        return _storage.add(inScore);
    }


    @Override
    public ObjectiveScore createScore() {
        return _evaluator.createScore();
    }


    @Override
    public int size() {
        return _storage.size();
    }


    @Override
    public Comparator<ObjectiveScore> getOutcomePreference() {
        return _outcomePreference;
    }


    @Override
    public Comparator<ObjectiveScore> getRevealedPreference() {
        return _revealedPreference;
    }


    @Override
    public ObjectiveFields<ObjectiveScore> getFields() {
        return _fields;
    }


    @Override
    public ObjectiveEvaluator<ObjectiveScore> getEvaluator() {
        return _evaluator;
    }


    @Override
    public ObjectiveStorage getStorage() {
        return _storage;
    }

}
