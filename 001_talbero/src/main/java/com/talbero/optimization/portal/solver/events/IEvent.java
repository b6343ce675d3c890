/*
 * Marker interface for postable events; extending Serializable makes every event type
 * serializable.
 */
package com.talbero.optimization.portal.solver.events;

import java.io.Serializable;

public interface IEvent extends Serializable
{
}//end interface
