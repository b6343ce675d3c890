package com.talbero.optimization.riseexamples.tsp.problem;

import com.talbero.optimization.rise.problem.ProblemData;

/**
 * The data of a travelling salesman problem: the distances between its cities, each city's other
 * cities by distance and the edges likely to be in a good route.
 */
public interface TspProblemData extends ProblemData {

    /**
     * @return true if the distance matrix is symmetric
     */
    boolean isSymmetric();

    int getCityCount();

    int getDistance(int inFrom, int inTo);

    /**
     * @return the full distance matrix
     */
    int[][] getDistance();

    /**
     * @return the cities the given city likely has an edge to in a good route
     */
    int[] getLikelyEdges(int inCityIndex);

    int[][] getLikelyEdges();

    /**
     * @return every city by distance from the given city, the city itself first
     */
    int[] getSortedCities(int inCityIndex);
}
