/*
 * Runs a discrete-event simulation: agents sit in three maps by kind, timed events wait on a
 * calendar, and each step takes the next batch of events and feeds them, together with the agents,
 * to up to three Drools rule bases. One atomic state moves from INITIAL to STARTED, where the rule
 * bases are compiled, and then to RUNNING. From there it can switch between RUNNING and PAUSED and
 * ends in STOPPED. Agents can be added or removed only in INITIAL, and events can be scheduled or
 * cancelled in any state except STOPPED. run hands a stepping loop to a single-thread executor,
 * while step does one step on the caller's thread. Before each step, once the simulation time
 * reaches the save threshold, the world model, the agent maps and the pending events are
 * serialized to a backup file that restore can read back.
 */
package com.talbero.optimization.portal.simulation;

import com.talbero.optimization.portal.simulation.api.IControllerAware;
import com.talbero.optimization.portal.simulation.api.IModelHolder;
import com.talbero.optimization.portal.simulation.api.IReportable;
import com.talbero.optimization.portal.simulation.api.ISimulationAgent;
import com.talbero.optimization.portal.simulation.api.ISimulationController;
import com.talbero.optimization.portal.simulation.api.ISimulationEventFilter;
import com.talbero.optimization.portal.simulation.api.ISimulationMetrics;
import com.talbero.optimization.portal.simulation.api.ISimulationWorldModel;
import com.talbero.workflow.business.util.JbpmUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.log4j.Logger;
import org.drools.KnowledgeBase;
import org.drools.runtime.StatelessKnowledgeSession;

public class SimulationControllerImpl implements ISimulationController {

    public boolean registerAgent(ISimulationAgent inAgent) {
        // Joined first, as the agent's toString (logged below) needs its controller.
        joinController( inAgent );
        boolean success = false;
        // The agent has already been joined to this controller at this point, even when
        // registration is refused.
        if (!SimulatorState.INITIAL.equals(_state.get())) {
            // can't alter agents while the system is running
            LOGGER.debug( "Register failed because simulator is not in INITIAL state:" + inAgent );
            return false;
        }
        // Model holders are checked first, so an agent that is both an IModelHolder and an
        // IReportable is filed only as a model agent; reportAll and getAllMetrics still reach it
        // through their instanceof test.
        if (inAgent instanceof IModelHolder) {
            IModelHolder mh = (IModelHolder) inAgent;
            // A model holder is refused if either its model id is already in the world model or
            // its agent id is already a model agent, so one model id maps to exactly one agent.
            if (!_worldModel.containsKey( mh.getModelId() ) && !_modelAgents.containsKey( inAgent.getId() )) {
                // The model data is cast to Serializable so backups can write it; data that is not
                // Serializable throws ClassCastException here, after the agent has been joined.
                if (_worldModel.put( mh.getModelId(), (Serializable) mh.getModelData() ) == null) {
                    success = _modelAgents.put( inAgent.getId(), inAgent ) == null;
                }
            }
        } else if (inAgent instanceof IReportable) {
            success = _monitorAgents.put( inAgent.getId(), inAgent ) == null;
        } else {
            // Map put returns the previous value, so registering an id that is already present
            // replaces that agent but reports false.
            success = _processAgents.put( inAgent.getId(), inAgent ) == null;
        }
        return success;
    }

    public boolean registerAgent(String inModelId) {
        return false;
    }

    /**
     * The agent is removed from the map chosen by its type, not by wherever its id happens to be
     * stored. For a model holder, the world-model entry is removed even when no model agent had
     * that id.
     */
    public boolean removeAgent(ISimulationAgent inAgent) {
        boolean success;
        if (!SimulatorState.INITIAL.equals(_state.get())) {
            // can't alter agents while the system is running
            LOGGER.debug( "Remove failed because simulator is not in INITIAL state:" + inAgent );
            return false;
        }
        if (inAgent instanceof IModelHolder) {
            IModelHolder mh = (IModelHolder) inAgent;
            _worldModel.remove( mh.getModelId() );
            success = _modelAgents.remove( inAgent.getId() ) != null;
        } else if (inAgent instanceof IReportable) {
            success = _monitorAgents.remove( inAgent.getId() ) != null;
        } else {
            success = _processAgents.remove( inAgent.getId() ) != null;
        }
        return success;
    }

    /**
     * The lookup order is process, then monitor, then model, so if one id is present in more than
     * one map the first map in that order wins.
     */
    public ISimulationAgent getAgent(String inAgentId) {
        ISimulationAgent agent = _processAgents.get( inAgentId );
        if (agent != null) {
            return agent;
        }
        agent = _monitorAgents.get( inAgentId );
        if (agent != null) {
            return agent;
        }
        agent = _modelAgents.get( inAgentId );
        if (agent != null) {
            return agent;
        }
        return null;
    }

    /**
     * The only check is for STOPPED, so events can be queued in INITIAL before start, as well as
     * while running or paused.
     */
    public boolean scheduleEvent(SimulationEvent inEvent) {
        if (SimulatorState.STOPPED.equals( _state.get() )) {
            throw new IllegalStateException( "Simulation not started or is stopped!" );
        }
        LOGGER.debug("Adding "+inEvent+" "+inEvent.getAttributes());
        return _eventCalendar.add( inEvent );
    }

    /**
     * Cancels every event in the batch that the calendar's next() returns; each one goes through
     * the single-event rule below.
     */
    public void cancelEvent() {
        for (SimulationEvent event : _eventCalendar.next()) {
            cancelEvent( event );
        }
    }

    public boolean cancelEvent(SimulationEvent inEvent) {
        if (SimulatorState.STOPPED.equals( _state.get() )) {
            throw new IllegalStateException( "Simulation not started or is stopped!" );
        }
        // Only events at or after the current simulation time can be withdrawn. For example, at
        // time 100 an event at 100 or 150 is removed, but one at 90 is refused and false is
        // returned.
        if (_simulationTime <= inEvent.getEventTime()) {
            return _eventCalendar.remove( inEvent );
        } else {
            LOGGER.debug( "Retract failed because simulation time is greater than event time:" + inEvent );
        }
        return false;
    }

    /**
     * Returns only the events that were actually removed, in calendar order; an empty list means
     * nothing matched or everything that matched lay in the past.
     */
    public List<SimulationEvent> cancelEvent(ISimulationEventFilter inFilter) {
        List<SimulationEvent> canceledEvents = new ArrayList<SimulationEvent>();
        if (SimulatorState.STOPPED.equals( _state.get() )) {
            throw new IllegalStateException( "Simulation not started or is stopped!" );
        }
        boolean success = false;
        List<SimulationEvent> events = _eventCalendar.getEvents();
        for (SimulationEvent event : events) {
            if (inFilter.filter( event ) && _simulationTime <= event.getEventTime()) {
                success = _eventCalendar.remove( event );
                if (success) {
                    LOGGER.debug( "Event retracted due to filter match:" + event );
                    canceledEvents.add( event );
                }
            }
        }
        return canceledEvents;
    }

    public void updateFact(Object inFact) {
    }

    public String getSimulationName() {
        return _simulationName;
    }

    public void setSimulationName(String inName) {
        _simulationName = inName;
    }

    public long getSimulationTime() {
        return _simulationTime;
    }

    public Date getSimulationStartTime() {
        return _simulationStart;
    }

    /**
     * Reads the simulation time as seconds after the start date. For example, a time of 90 gives a
     * date 1 minute 30 seconds after _simulationStart.
     */
    public Date getSimulationRelativeTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime( _simulationStart );
        calendar.add( Calendar.SECOND, new Long( _simulationTime ).intValue() );
        return calendar.getTime();
    }

    private void updateSimulationTime(long inTime) {
        _simulationTime = inTime;
    }

    public void setSimulationLogger(Logger inLogger) {
        _simulationLogger = inLogger;
    }

    /**
     * Rule sessions get this logger as the "logger" global, falling back to the class logger when
     * none has been set.
     */
    protected Logger getSimulationLogger() {
        if (_simulationLogger == null) {
            return LOGGER;
        }
        return _simulationLogger;
    }

    /**
     * The compare-and-set from INITIAL makes a second start, or a start after stop, throw instead
     * of rebuilding the rule bases.
     */
    public void start() {
        if (!_state.compareAndSet( SimulatorState.INITIAL, SimulatorState.STARTED )) {
            throw new IllegalStateException( "Simulation already started!" );
        }
        // make sure the simulation objects are ready to be executed
        if (!_modelAgentResources.isEmpty()) {
            // A rule base is compiled only when its resource list is non-empty; doStep applies the
            // same test, so a null rule base is never executed.
            _modelKnowledgeBase = JbpmUtils.createKnowledgeBaseFromList( _modelAgentResources );
        }
        if (!_processAgentResources.isEmpty()) {
            _processKnowledgeBase = JbpmUtils.createKnowledgeBaseFromList( _processAgentResources );
        }
        if (!_monitorAgentResources.isEmpty()) {
            _monitorKnowledgeBase = JbpmUtils.createKnowledgeBaseFromList( _monitorAgentResources );
        }
        // STARTED lasts only while the rule bases compile; on normal completion, start leaves the
        // state at RUNNING.
        _state.set( SimulatorState.RUNNING );
    }

    public boolean isStarted() {
        return SimulatorState.STARTED.equals( _state.get() ) || SimulatorState.RUNNING.equals( _state.get() );
    }

    public boolean isRunning() {
        return SimulatorState.RUNNING.equals( _state.get() );
    }

    /**
     * Starts the simulator first if it is still in INITIAL. The loop runs on one single-thread
     * executor, made anew only once stop has shut the previous one down.
     */
    public Future<?> run() {
        // run also works from INITIAL by starting first; from STOPPED, the submitted loop sees the
        // state and exits at once.
        if (SimulatorState.INITIAL.equals( _state.get() )) {
            this.start();
        }
        // stop shuts the pool down, so a later run gets a fresh executor rather than submitting to
        // a terminated one.
        if (_pool == null || _pool.isShutdown()) {
            _pool = Executors.newSingleThreadExecutor();
        }
        return _pool.submit( new SimulationRun() );
    }

    /**
     * Pausing is only possible from RUNNING; the loop then keeps re-reading the state without
     * stepping until resume or stop changes it.
     */
    public void pause() {
        if (!_state.compareAndSet( SimulatorState.RUNNING, SimulatorState.PAUSED )) {
            throw new IllegalStateException( "Simulation is not running! It is at state " + _state );
        }
    }

    public boolean isPaused() {
        return SimulatorState.PAUSED.equals( _state.get() );
    }

    /**
     * Allowed in STARTED, RUNNING and PAUSED, so a paused simulation can be advanced one step at a
     * time by the caller.
     */
    public void step() {
        if (!SimulatorState.INITIAL.equals( _state.get() ) && !SimulatorState.STOPPED.equals( _state.get() )) {
            this.doStep();
        } else {
            throw new IllegalStateException( "Simulation is not started or has stopped! It is at state " + _state );
        }
    }

    public void resume() {
        if (!_state.compareAndSet( SimulatorState.PAUSED, SimulatorState.RUNNING )) {
            throw new IllegalStateException( "Simulation is not paused! It is at state " + _state );
        }
    }

    public boolean isStopped() {
        return SimulatorState.STOPPED.equals( _state.get() );
    }

    /**
     * The three compare-and-set attempts accept any state that start has produced, and only
     * INITIAL or an already stopped simulation throws.
     */
    public void stop() {
        if (
                !_state.compareAndSet( SimulatorState.RUNNING, SimulatorState.STOPPED )
                && !_state.compareAndSet( SimulatorState.STARTED, SimulatorState.STOPPED )
                && !_state.compareAndSet( SimulatorState.PAUSED, SimulatorState.STOPPED )
        ) {
            throw new IllegalStateException( "Simulation has not been started!" );
        }
        // shutdown lets the current loop finish its step; the loop then reads STOPPED and returns.
        if (_pool != null) {
            _pool.shutdown();
        }
    }

    public String reportStatus() {
        return "Current Status: " + _state.get();
    }

    /**
     * Reports only IReportable agents, each one's id followed by its own report text.
     */
    public String reportAll() {
        StringBuilder sb = new StringBuilder(
                "Simulation Report\n\tName: " + this.getSimulationName() + "\n" +
                "\tTime: " + this.getSimulationTime() + "\n"
        );
        // The three maps are merged by id, so an id found in several maps keeps the agent from the
        // map added last (monitor). Iteration order of the merged map is not fixed.
        Map<String, ISimulationAgent> allAgents = new ConcurrentHashMap<String, ISimulationAgent>();
        allAgents.putAll( _modelAgents );
        allAgents.putAll( _processAgents );
        allAgents.putAll( _monitorAgents );
        for (ISimulationAgent agent : allAgents.values()) {
            if (agent instanceof IReportable) {
                IReportable r = (IReportable) agent;
                sb.append( "Agent: " + agent.getId() + "\n\t" ).append( r.report() );
            }
        }
        return sb.toString();
    }

    /**
     * Collects metrics from every reportable agent into one list, using the same merge by id as
     * reportAll.
     */
    public Collection<ISimulationMetrics> getAllMetrics() {
        Collection<ISimulationMetrics> metrics = new ArrayList<ISimulationMetrics>();
        Map<String, ISimulationAgent> allAgents = new ConcurrentHashMap<String, ISimulationAgent>();
        allAgents.putAll( _modelAgents );
        allAgents.putAll( _processAgents );
        allAgents.putAll( _monitorAgents );
        for (ISimulationAgent agent : allAgents.values()) {
            if (agent instanceof IReportable) {
                IReportable r = (IReportable) agent;
                metrics.addAll( r.getMetrics() );
            }
        }
        return metrics;
    }

    public ISimulationWorldModel getWorldModel() {
        return _worldModel;
    }

    /**
     * A step processes one batch from the calendar. It saves a backup, advances the clock to the
     * batch's time, and then runs the model, process and monitor rule bases in that fixed order.
     */
    private void doStep() {
        if (_eventCalendar.getEvents().isEmpty()) {
            LOGGER.debug( " Nothing left on event calendar... stopping" );
            this.stop();
        }
        // The backup is taken before the batch is removed, so the file still holds the events
        // about to be processed.
        this.save( this.getBackupPath() );
        List<SimulationEvent> nextEvents = _eventCalendar.next();
        if (nextEvents != null && !nextEvents.isEmpty()) {
            // The clock takes the time of the first event in the batch; the rest of the batch is
            // processed at that same time.
            SimulationEvent event = nextEvents.get( 0 );
            updateSimulationTime( event.getEventTime() );
            for (SimulationEvent aEvent : nextEvents) {
                LOGGER.debug( "Processing "+aEvent+" "+aEvent.getAttributes() );
            }

            // The rule files must declare globals with these three names to reach the controller,
            // the world model and the simulation logger.
            Map<String, Object> globalObjects = new HashMap<String, Object>();
            globalObjects.put( CONTROLLER, this );
            globalObjects.put( WORLD_MODEL, _worldModel );
            globalObjects.put( SIM_LOGGER, getSimulationLogger() );

            // Each pass puts its own agents after the events and then adds the other kinds, so
            // every rule base sees the events and all agents; only the list order differs.
            if (!_modelAgents.isEmpty() && !_modelAgentResources.isEmpty()) {
                List<Object> facts = new ArrayList<Object>( nextEvents.size() + _modelAgents.size() );
                facts.addAll( nextEvents );
                facts.addAll( _modelAgents.values() );
                if (!_processAgents.isEmpty()) {
                    facts.addAll( _processAgents.values() );
                }
                if (!_monitorAgents.isEmpty()) {
                    facts.addAll( _monitorAgents.values() );
                }
                this.execute( _modelKnowledgeBase, globalObjects, facts );
            }

            // Changes the model pass made to the world model or to agents are visible here because
            // the same objects are passed again.
            if (!_processAgents.isEmpty() && !_processAgentResources.isEmpty()) {
                List<Object> facts = new ArrayList<Object>( nextEvents.size() + _processAgents.size() );
                facts.addAll( nextEvents );
                facts.addAll( _processAgents.values() );
                if (!_modelAgents.isEmpty()) {
                    facts.addAll( _modelAgents.values() );
                }
                if (!_monitorAgents.isEmpty()) {
                    facts.addAll( _monitorAgents.values() );
                }
                this.execute( _processKnowledgeBase, globalObjects, facts );
            }

            // The monitor pass runs last, so its rules see what the model and process passes did
            // in this step.
            if (!_monitorAgents.isEmpty() && !_monitorAgentResources.isEmpty()) {
                List<Object> facts = new ArrayList<Object>( nextEvents.size() + _monitorAgents.size() );
                facts.addAll( nextEvents );
                facts.addAll( _monitorAgents.values() );
                if (!_modelAgents.isEmpty()) {
                    facts.addAll( _modelAgents.values() );
                }
                if (!_processAgents.isEmpty()) {
                    facts.addAll( _processAgents.values() );
                }
                this.execute( _monitorKnowledgeBase, globalObjects, facts );
            }
        }
    }

    /**
     * A new stateless session is built for each pass, so no working memory carries over between
     * passes or steps; state persists only in the controller, the world model and the agents.
     */
    private void execute(KnowledgeBase inKnowledgeBase, Map<String, Object> inGlobalObjects, List<Object> inFacts) {
        StatelessKnowledgeSession statelessKnowledgeSession =
                inKnowledgeBase.newStatelessKnowledgeSession();

        if (inGlobalObjects != null) {
            for (Map.Entry<String, Object> globalObject : inGlobalObjects.entrySet()) {
                statelessKnowledgeSession.setGlobal( globalObject.getKey(), globalObject.getValue() );
            }
        }

        // A stateless session inserts each element of the list as a fact and fires the rules in
        // one call.
        statelessKnowledgeSession.execute( inFacts );
    }

    public String toString() {
        return "SimulationController[name=" + getSimulationName() + "]";
    }

    private enum SimulatorState {
        INITIAL, STARTED, RUNNING, PAUSED, STOPPED
    }

    private class SimulationRun implements Runnable {

        /**
         * Each turn re-reads the state and attempts a compare-and-set from the value it read to
         * RUNNING. If pause or stop has intervened since the read, the set fails and no step runs.
         * A STARTED state is moved on to RUNNING here.
         */
        public void run() {
            SimulatorState state = _state.get();
            while (!SimulatorState.STOPPED.equals( state ) && !SimulatorState.INITIAL.equals( state )) {
                if ( !SimulatorState.PAUSED.equals( state )) {
                    if (_state.compareAndSet( state, SimulatorState.RUNNING )) {
                        doStep();
                    }
                }
                state = _state.get();
            }
        }
    }

    /**
     * Each resource setter copies the given list; it must be called before start, since start
     * compiles the rule bases only once.
     */
    public void setProcessAgentResources(List<String> inProcessAgentResources) {
        _processAgentResources = new ArrayList<String>();
        _processAgentResources.addAll( inProcessAgentResources );
    }

    public void setModelAgentResources(List<String> inModelAgentResources) {
        _modelAgentResources = new ArrayList<String>();
        _modelAgentResources.addAll( inModelAgentResources );
    }

    public void setMonitorAgentResources(List<String> inMonitorAgentResources) {
        _monitorAgentResources = new ArrayList<String>();
        _monitorAgentResources.addAll( inMonitorAgentResources );
    }

    public ISimulationAgent getMonitorAgent(String inMonitorAgentName) {
        return _monitorAgents.get( inMonitorAgentName );
    }

    public String getBackupPath() {
        return _backupPath;
    }

    public void setBackupPath(String inBackupPath) {
        _backupPath = inBackupPath;
    }

    public void save(String inSavePath) {
        // The save threshold grows by one interval per save. For example, with an interval of 300,
        // saves happen at times 0 and 700, and the threshold then moves to 600 and 900, so a step
        // at 710 does not save.
        if (this.getSimulationTime() >= _simulationSaveTime) {
            _simulationSaveTime += _backupInterval;
            LOGGER.debug("Saving Simulation to "+inSavePath+this.getSimulationName()+"."+this.getSimulationTime()+".sim");
            // The file name is the path, the simulation name, the time and ".sim"; for instance,
            // path "backups/", name "demo" and time 300 give "backups/demo.300.sim".
            try (
                FileOutputStream out = new FileOutputStream( inSavePath + this.getSimulationName() + "." + this.getSimulationTime() + ".sim" );
                ObjectOutputStream objectOut = new ObjectOutputStream( out )
            ){
                // These four keys are the ones restore reads back.
                Map<Serializable, Object> worldMap = new ConcurrentHashMap<Serializable, Object>();
                worldMap.put("WORLD_MODEL", _worldModel);
                worldMap.put("MODEL_AGENT", _modelAgents);
                worldMap.put("PROCESS_AGENT", _processAgents);
                worldMap.put("MONITOR_AGENT", _monitorAgents);
                worldMap.put("EVENT", _eventCalendar.getEvents());
                objectOut.writeObject(worldMap);
            } catch (IOException ioe) {
                LOGGER.error( ioe.getMessage(), ioe );
                // A failed backup stops the simulation, so the running loop ends after this step.
                this.stop();
            }
        }
    }

    /**
     * The file is found by the same naming rule as in save, using the current simulation name and
     * the given time.
     */
    public void restore(String inRestorePath, long inTime) {
        LOGGER.debug("Restoring Simulation from "+inRestorePath+this.getSimulationName()+"."+inTime+".sim");
        try (
            FileInputStream in = new FileInputStream( inRestorePath + this.getSimulationName() + "." + inTime + ".sim" );
            ObjectInputStream objectIn = new ObjectInputStream( in )
        ) {
            // The world model and all three agent maps are replaced wholesale by the deserialized
            // objects.
            Map<Serializable, Object> worldMap = (Map<Serializable, Object>) objectIn.readObject();
            _worldModel = (ISimulationWorldModel) worldMap.get("WORLD_MODEL");
            _modelAgents = (Map<String, ISimulationAgent>) worldMap.get("MODEL_AGENT");
            _processAgents = (Map<String, ISimulationAgent>) worldMap.get("PROCESS_AGENT");
            _monitorAgents = (Map<String, ISimulationAgent>) worldMap.get("MONITOR_AGENT");
            // Agents keep their controller in a transient field, so they join this one again.
            for (Map<String, ISimulationAgent> agents : List.of( _modelAgents, _processAgents, _monitorAgents )) {
                for (ISimulationAgent agent : agents.values()) {
                    joinController( agent );
                }
            }
            // The backup file is named with the simulation time it was saved at.
            updateSimulationTime( inTime );
            // The saved events are scheduled into the current calendar, which is not cleared
            // first. Because scheduleEvent throws in STOPPED, restore needs a simulation that has
            // not been stopped.
            List<SimulationEvent> events = (List<SimulationEvent>) worldMap.get("EVENT");
            for (SimulationEvent event : events) {
                this.scheduleEvent( event );
            }
            LOGGER.debug("Restore Successful");
        } catch (IOException | ClassNotFoundException ioe) {
            // A read or class-lookup failure stops the simulation, and fields replaced before the
            // failure keep their new values.
            LOGGER.error( ioe.getMessage(), ioe );
            this.stop();
        }
    }

    /**
     * Agents that are not IControllerAware are left alone; the others receive this controller so
     * their rules and reports can call back into it.
     */
    private void joinController(ISimulationAgent inAgent) {
        if (inAgent instanceof IControllerAware) {
            ((IControllerAware) inAgent).setController( this );
        }
    }

    public long getBackupInterval() {
        return _backupInterval;
    }

    public void setBackupInterval(long inBackupInterval) {
        _backupInterval = inBackupInterval;
    }

    /**
     * These three maps store agents by id, one map per kind, and are ConcurrentHashMaps because
     * the stepping thread reads them while callers may read them too.
     */
    private Map<String, ISimulationAgent> _processAgents = new ConcurrentHashMap<String, ISimulationAgent>();
    private Map<String, ISimulationAgent> _modelAgents = new ConcurrentHashMap<String, ISimulationAgent>();
    private Map<String, ISimulationAgent> _monitorAgents = new ConcurrentHashMap<String, ISimulationAgent>();
    /**
     * Holds the pending events; doStep takes batches from it and stops the simulation when it is
     * empty.
     */
    private SimulationCalendar _eventCalendar = new SimulationCalendar();
    /**
     * The world model is keyed by model id, and registerAgent adds one entry for each
     * model-holding agent.
     */
    private ISimulationWorldModel _worldModel = new MapBackedSimulationWorldModel();
    private String _simulationName = "";
    private String _backupPath = "";
    private Date _simulationStart = new Date();
    /**
     * This is the time of the batch currently being processed, in the units used for event times.
     */
    private long _simulationTime = 0;
    /**
     * This is the next time at which save actually writes a file. Starting at 0 makes the first
     * step always save.
     */
    private long _simulationSaveTime = 0;
    /**
     * The default interval is 300 time units, which getSimulationRelativeTime would read as five
     * minutes.
     */
    private long _backupInterval = 5 * 60;
    private Logger _simulationLogger;

    /**
     * These are rule resources, one list per agent kind, which start compiles into the matching
     * rule base.
     */
    private List<String> _processAgentResources = new ArrayList<String>();
    private List<String> _modelAgentResources = new ArrayList<String>();
    private List<String> _monitorAgentResources = new ArrayList<String>();

    /**
     * These stay null unless start found a non-empty resource list for them.
     */
    private KnowledgeBase _processKnowledgeBase;
    private KnowledgeBase _modelKnowledgeBase;
    private KnowledgeBase _monitorKnowledgeBase;


    /**
     * This single-thread executor runs the stepping loop and is replaced by run once stop has shut
     * it down.
     */
    private ExecutorService _pool;
    /**
     * The state is shared between caller threads and the stepping thread, and its transitions go
     * through compare-and-set so that competing changes cannot both succeed.
     */
    private AtomicReference<SimulatorState> _state = new AtomicReference<SimulatorState>( SimulatorState.INITIAL );
    /**
     * These are the global names bound in every rule session by doStep.
     */
    private static final String CONTROLLER = "controller";
    private static final String WORLD_MODEL = "worldModel";
    private static final String SIM_LOGGER = "logger";
    private static final Logger LOGGER = Logger.getLogger( SimulationControllerImpl.class );

}
