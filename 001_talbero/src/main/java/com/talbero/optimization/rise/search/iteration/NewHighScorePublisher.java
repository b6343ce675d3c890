/*
 * Looks up the solution publisher from the app context during initialisation, then passes it each
 * accepted solution that set a new top score.
 */
package com.talbero.optimization.rise.search.iteration;

import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.publish.SolutionPublisher;

/**
 * Publishes any NEW HIGH scores.
 */
public class NewHighScorePublisher extends AbstractAppComponent implements IterationListener {
    protected SolutionPublisher _publisher;

    @Override
    protected void initSub(AppContext inContext) {
        super.initSub(inContext);
        // initSub must run before afterIteration, since _publisher stays null until then.
        _publisher = findResource(SearchResources.PUBLISHER);
    }

    @Override
    public void afterIteration(IterationRecord inRecord) {
        if (inRecord.isNewTopScore()) {
            _publisher.publish(inRecord.getAcceptedSolution());
        }
    }
}
