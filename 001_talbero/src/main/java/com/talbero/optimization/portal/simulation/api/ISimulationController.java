package com.talbero.optimization.portal.simulation.api;

import com.talbero.optimization.portal.simulation.SimulationEvent;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;

/**
 * Single control point for one simulation run: agents, event scheduling, lifecycle, metrics, world
 * model and backup. Queries and commands are paired, so every lifecycle state can be both set and
 * checked.
 */
public interface ISimulationController {

	/**
	 * Bean name this controller is registered under; any lookup by this id must change with it.
	 */
	String BEAN_ID = "simulationController";

	/**
	 * simulation name
	 * @param simulationName
	 */
	void setSimulationName(String simulationName);
	String getSimulationName();

	/**
	 * simulation time, for consistency with simulation action timestamps.
	 * This is typically updated at the beginning of each clock tick
	 */
	long getSimulationTime();

	/**
	 * Start and relative time come back as Date, while getSimulationTime returns a long.
	 */
	Date getSimulationStartTime();
	Date getSimulationRelativeTime();

	/**
	 * agent registration. Agent activation is immediate.
	 *
	 * @param modelId identifies the simulation model (registered agents and associated initialization)
	 * @return true if successful, false otherwise
	 */
	boolean registerAgent(String modelId);
	/**
	 * Registers a single agent instance, unlike the model-id overload, which registers the model's
	 * agents and their initialization together.
	 */
	boolean registerAgent(ISimulationAgent simulationAgent);
	boolean removeAgent(ISimulationAgent simulationAgent);
	ISimulationAgent getAgent(String agentId);

	/**
	 * schedule an event with simulation engine, which will be executed based on event target time and other
	 * scheduling information
	 * @param event the action and its scheduling information
	 */
	boolean scheduleEvent(SimulationEvent event);

	/**
	 * event cancellation allowing scheduled action to be cancelled in some cases
	 */
	void cancelEvent();
	/**
	 * Three cancelEvent overloads: no argument, one event (reporting success), or a filter
	 * (returning the events removed).
	 */
	boolean cancelEvent(SimulationEvent event);

	/**
	 * allows cancellation of multiple events at once, keyed by an arbitrary object, typically a model action
	 * @param cancellationFilter
	 * @return list of simulation events removed from simulation engine scheduler.
	 */
	List<SimulationEvent> cancelEvent(ISimulationEventFilter cancellationFilter);

	/**
	 * facilitates streaming updates from data source to simulation model
	 * @param data
	 */
	void updateFact(Object data);

	/***
	 *
	 * @return Future does not return a result at this time
	 */
	Future<?> run();
	/**
	 * Running, started, paused and stopped are each queried separately; nothing here says these
	 * states exclude each other.
	 */
	boolean isRunning();

	void start();
	boolean isStarted();

	void pause();
	boolean isPaused();
	void step();

	void resume();

	boolean isStopped();
	void stop();

	String reportStatus();
    String reportAll();

	Collection<ISimulationMetrics> getAllMetrics();

	/**
	 * the world model is natively provided by the counterpart model provider bundled with the corresponding simulation model
	 * it is typically used to track the schedulable'' simulated entities with the simulation model, which for example are
	 * subsequently refreshed by the asset model provider
	 *
	 * This is not to be confused with the physical world model contained by the model agents
	 *
	 * @return the world model
	 */
	ISimulationWorldModel getWorldModel();

	void setSimulationLogger(Logger simulationLogger);

	/**
	 * One resource list per agent kind: process, model and monitor.
	 */
	void setProcessAgentResources(List<String> processAgentResources);
	void setModelAgentResources(List<String> modelAgentResources);
	void setMonitorAgentResources(List<String> monitorAgentResources);

	/**
	 * The directory where simulation model instance contents are stored, for future instantiation in an existing simulation model
	 */
	String getBackupPath();
	/**
	 * A directory rather than a file; restore takes its own directory argument, so it need not
	 * match this path.
	 */
	void setBackupPath(String backupPath);

	/**
	 * serialize the simulation engine instance and associated resources to disk.
	 * @param simulationBackupPath the path prefix of the backup file
	 */
	void save(String simulationBackupPath);

	/**
	 * restore simulation model instance
	 *
	 * @param simulationBackupDirectory folder from which to restore the file
	 * @param simulationBackupTimestamp file from which to hydrate the simulation
	 */
	void restore(String simulationBackupDirectory, long simulationBackupTimestamp);

	/**
	 * interval between two subsequent simulation model backups
	 * @return interval or 0 if no backup expected
	 */
	long getBackupInterval();
	/**
	 * The parameter name differs, but this sets the value getBackupInterval returns, where 0 means
	 * no backup is expected.
	 */
	void setBackupInterval(long simulationTimeElapsed);

}
