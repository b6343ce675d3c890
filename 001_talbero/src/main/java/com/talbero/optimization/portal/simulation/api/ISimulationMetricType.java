/*
 * Serializable functional interface whose one abstract method supplies a metric type's name.
 */
package com.talbero.optimization.portal.simulation.api;

import java.io.Serializable;

@FunctionalInterface
public interface ISimulationMetricType extends Serializable {

    String name();

}
