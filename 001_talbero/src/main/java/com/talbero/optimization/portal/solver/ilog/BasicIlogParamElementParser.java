/*
 * Copies the value of one solved OPL model element into a calculator of matching shape. setElement
 * must be called first, because every other method reads the element it stores. Calculators call
 * addCalculatorData(this), so Java overloading picks the overload by the calculator's type. Each
 * overload checks that the element name equals the calculator name and, for maps, that the
 * dimension count matches. It then reads the value as int, double or symbol data and passes it to
 * the calculator's setter. A mismatch or an IloException is only logged, and the calculator's data
 * is left as it was.
 */
package com.talbero.optimization.portal.solver.ilog;

import com.sun.istack.NotNull;

import ilog.concert.IloDiscreteDataCollectionArray;
import ilog.concert.IloException;
import ilog.concert.IloIntMap;
import ilog.concert.IloNumMap;
import ilog.concert.IloSymbolMap;
import ilog.opl.IloOplElement;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class BasicIlogParamElementParser extends AbstractIlogElementParser {

    @Override
    public void addCalculatorData(@NotNull final BasicIntScalarCalculator inCalculator) {
        // Scalar elements carry no dimensions, so the name match is the only check before the
        // value is read.
        if (_element.getName().equals(inCalculator.getCalculatorName())) {
            inCalculator.setDataAsIntScalar(_element.asInt());
        } else {
            LOGGER.error("Issue parsing solution for the element [" + inCalculator.getCalculatorName() + "]");
        }
    }

    @Override
    public void addCalculatorData(@NotNull final BasicIntVectorCalculator inCalculator) {
        IloIntMap map = _element.asIntMap();
        // makeMapIndexer returns one index collection per map dimension, and indexes.get(0)
        // iterates the keys of the first dimension.
        IloDiscreteDataCollectionArray indexes = map.makeMapIndexer();

        // Both the name and the dimension count must match, so a two-dimensional map offered to a
        // vector calculator is rejected here.
        if (!map.getName().equals(inCalculator.getCalculatorName()) || map.getNbDim() != 1) {
            LOGGER.error("Issue parsing solution for the element [" + inCalculator.getCalculatorName() + "]");
            return;
        }

        try {
            Iterator it = indexes.get(0).iterator();
            // Slots are filled in the order the index set iterates, not by key value. For keys 3,
            // 5 and 7, result[0] holds map.get(3), result[1] holds map.get(5) and result[2] holds
            // map.get(7).
            int[] result = new int[map.getSize()];
            int i = 0;
            while (it.hasNext()) {
                // The index keys are cast to Integer, so this path reads maps indexed by integer
                // sets.
                result[i] = map.get((Integer) it.next());
                i++;
            }
            inCalculator.setDataAsIntVector(result);
        } catch (IloException e) {
            LOGGER.error("Issue parsing solution for the element [" + inCalculator.getCalculatorName() + "] because of " + e);
        }
    }

    @Override
    public void addCalculatorData(@NotNull final BasicIntMatrixCalculator inCalculator) {
        IloIntMap map = _element.asIntMap();
        IloDiscreteDataCollectionArray indexes = map.makeMapIndexer();

        if (!map.getName().equals(inCalculator.getCalculatorName()) || map.getNbDim() != 2) {
            LOGGER.error("Issue parsing solution for the element [" + inCalculator.getCalculatorName() + "]");
            return;
        }

        try {
            Iterator it1 = indexes.get(0).iterator();
            Iterator it2;
            int i = 0;
            int j;
            // The outer length comes from map.getSize(), and each row is sized from its own
            // sub-map. A map over {1,2} by {1,2,3} becomes 2 rows of 3 values.
            int[][] result = new int[map.getSize()][];
            IloIntMap tmpMap;

            while (it1.hasNext()) {
                // An iterator can be used only once, so a fresh second-dimension iterator is taken
                // for every row.
                it2 = indexes.get(1).iterator();
                j = 0;
                // getSub fixes the first index to the current key and leaves a one-dimensional map
                // for that row.
                tmpMap = map.getSub((Integer)it1.next());
                result[i] = new int[tmpMap.getSize()];
                while (it2.hasNext()) {
                    result[i][j] = tmpMap.get((Integer)it2.next());
                    j++;
                }
                i++;
            }
            inCalculator.setDataAsIntMatrix(result);
        } catch (IloException e) {
            LOGGER.error("Issue parsing solution for the element [" + inCalculator.getCalculatorName() + "] because of " + e);
        }
    }

    @Override
    public void addCalculatorData(@NotNull final BasicDoubleScalarCalculator inCalculator) {
        if (_element.getName().equals(inCalculator.getCalculatorName())) {
            inCalculator.setDataAsDoubleScalar(_element.asNum());
        } else {
            LOGGER.error("Issue parsing solution for the element [" + inCalculator.getCalculatorName() + "]");
        }
    }

    @Override
    public void addCalculatorData(@NotNull final BasicDoubleVectorCalculator inCalculator) {
        // Mirrors the int vector overload, but reads double values through asNumMap.
        IloNumMap map = _element.asNumMap();
        IloDiscreteDataCollectionArray indexes = map.makeMapIndexer();

        if (!map.getName().equals(inCalculator.getCalculatorName()) || map.getNbDim() != 1) {
            LOGGER.error("Issue parsing solution for the element [" + inCalculator.getCalculatorName() + "]");
            return;
        }

        try {
            Iterator it = indexes.get(0).iterator();
            double[] result = new double[map.getSize()];
            int i = 0;
            while (it.hasNext()) {
                result[i] = map.get((Integer)it.next());
                i++;
            }
            inCalculator.setDataAsDoubleVector(result);
        } catch (IloException e) {
            LOGGER.error("Issue parsing solution for the element [" + inCalculator.getCalculatorName() + "] because of " + e);
        }
    }

    @Override
    public void addCalculatorData(@NotNull final BasicDoubleMatrixCalculator inCalculator) {
        // Mirrors the int matrix overload, building double rows from each sub-map.
        IloNumMap map = _element.asNumMap();
        IloDiscreteDataCollectionArray indexes = map.makeMapIndexer();

        if (!map.getName().equals(inCalculator.getCalculatorName()) || map.getNbDim() != 2) {
            LOGGER.error("Issue parsing solution for the element [" + inCalculator.getCalculatorName() + "]");
            return;
        }

        try {
            Iterator it1 = indexes.get(0).iterator();
            Iterator it2;
            int i = 0;
            int j;
            double[][] result = new double[map.getSize()][];
            IloNumMap tmpMap;

            while (it1.hasNext()) {
                it2 = indexes.get(1).iterator();
                j = 0;
                tmpMap = map.getSub((Integer) it1.next());
                result[i] = new double[tmpMap.getSize()];
                while (it2.hasNext()) {
                    result[i][j] = tmpMap.get((Integer)it2.next());
                    j++;
                }
                i++;
            }
            inCalculator.setDataAsDoubleMatrix(result);
        } catch (IloException e) {
            LOGGER.error("Issue parsing solution for the element [" + inCalculator.getCalculatorName() + "] because of " + e);
        }
    }

    @Override
    public void addCalculatorData(@NotNull final BasicStringVectorCalculator inCalculator) {
        IloSymbolMap map = _element.asSymbolMap();
        IloDiscreteDataCollectionArray indexes = map.makeMapIndexer();

        if (!map.getName().equals(inCalculator.getCalculatorName()) || map.getNbDim() != 1) {
            LOGGER.error("Issue parsing solution for the element [" + inCalculator.getCalculatorName() + "]");
            return;
        }

        try {
            Iterator it = indexes.get(0).iterator();
            String[] result = new String[map.getSize()];
            int i = 0;
            while (it.hasNext()) {
                // new String makes a separate String object from each symbol value before it is
                // stored.
                result[i] = new String(map.get((Integer)it.next()));
                i++;
            }
            inCalculator.setDataAsStringVector(result);
        } catch (IloException e) {
            LOGGER.error("Issue parsing solution for the element [" + inCalculator.getCalculatorName() + "] because of " + e);
        }
    }

    @Override
    public void addCalculatorData(@NotNull final BasicStringMatrixCalculator inCalculator) {
        IloSymbolMap map = _element.asSymbolMap();
        IloDiscreteDataCollectionArray indexes = map.makeMapIndexer();

        if (!map.getName().equals(inCalculator.getCalculatorName()) || map.getNbDim() != 2) {
            LOGGER.error("Issue parsing solution for the element [" + inCalculator.getCalculatorName() + "]");
            return;
        }

        try {
            Iterator it1 = indexes.get(0).iterator();
            Iterator it2;
            int i = 0;
            int j;
            // Builds rows exactly as the numeric matrix overloads do, but from symbol sub-maps.
            String[][] result = new String[map.getSize()][];
            IloSymbolMap tmpMap;

            while (it1.hasNext()) {
                it2 = indexes.get(1).iterator();
                j = 0;
                tmpMap = map.getSub((Integer)it1.next());
                result[i] = new String[tmpMap.getSize()];
                while (it2.hasNext()) {
                    result[i][j] = new String(tmpMap.get((Integer)it2.next()));
                    j++;
                }
                i++;
            }
            inCalculator.setDataAsStringMatrix(result);
        } catch (IloException e) {
            LOGGER.error("Issue parsing solution for the element [" + inCalculator.getCalculatorName() + "] because of " + e);
        }
    }

    @Override
    protected void setElement(@NotNull final IloOplElement inElement) {
        // Replaces the current element, so a parser instance reads one element at a time.
        _element = inElement;
    }

    /**
     * Holds the element most recently passed to setElement; it is read by every addCalculatorData
     * overload.
     */
    private IloOplElement _element;
    private static final Logger LOGGER = Logger.getLogger(BasicIlogParamElementParser.class);
}
