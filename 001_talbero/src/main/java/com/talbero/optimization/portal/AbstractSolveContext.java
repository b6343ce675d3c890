package com.talbero.optimization.portal;

/**
 * Context that is passed to the strategy for solving a problem
 *
 * 
 */
public abstract class AbstractSolveContext implements ISolveContext {
}
