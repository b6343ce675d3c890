package com.talbero.optimization.portal.simulation.api;

import java.util.Collection;
import java.util.List;

/**
 * Reports on a simulation; the controller files a reportable agent as a monitor agent.
 */
public interface IReportable {

	String report();
	List<ISimulationMetrics> getMetrics();
	Collection<ISimulationMetrics> getDetailMetrics();

}
