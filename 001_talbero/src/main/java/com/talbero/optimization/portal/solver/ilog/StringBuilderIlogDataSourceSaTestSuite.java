/*
 * Checks the exact text StringBuilderIlogDataSource produces for each kind of parameter, including
 * empty arrays, empty rows, string escaping and several entries in one buffer. JUnit's
 * Parameterized runner repeats every test once per locale from data(). setUp makes that locale the
 * JVM default before each test, and tearDown restores the earlier one. The expected strings are
 * the same under every locale, including German and French ones whose locale-aware formatting
 * would use a decimal comma, so the tests show that numbers are written independently of the
 * default locale. Each test builds a fresh data source and reads its buffer directly.
 */
package com.talbero.optimization.portal.solver.ilog;

import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(value = Parameterized.class)
public class StringBuilderIlogDataSourceSaTestSuite {

    @Parameterized.Parameter(0)
    public Locale _locale;

    /**
     * Holds the JVM default captured in setUp so tearDown can restore it. Without the restore, the
     * last locale tested would carry over into later test classes running in the same JVM.
     */
    public Locale _defaultLocale;

    /**
     * The name pattern {0} labels each run with the locale's string form, so a failure shows which
     * locale caused it.
     */
    @Parameterized.Parameters(name = "{0}")
    public static Collection<Object[]> data() {
        return Arrays.asList(new Object[][]{
                {Locale.UK},
                {Locale.GERMANY},
                {Locale.FRANCE},
                {Locale.SIMPLIFIED_CHINESE},
                {Locale.US}
        });
    }

    @Before
    public void setUp() throws Exception {
        _defaultLocale = Locale.getDefault();
        // Locale.setDefault changes a JVM-wide setting, so the previous default must be captured
        // before this call.
        Locale.setDefault(_locale);
    }

    @After
    public void tearDown() throws Exception {
        Locale.setDefault(_defaultLocale);
    }

    @Test
    public void testAddIntParameter() {
        final String paramName = "PARAM";
        final int param = 100000;

        StringBuilderIlogDataSource dataSource = new StringBuilderIlogDataSource();
        dataSource.addIntParameter(paramName, param);
        String dataString = dataSource._sb.toString();
        // Integers go through StringBuilder.append(int), which adds no grouping separators, so
        // 100000 stays "100000" in every locale.
        String expectedDataString = "PARAM = 100000;\n";
        Assert.assertEquals(expectedDataString, dataString);
    }

    @Test
    public void testAddIntArrayParameter() {
        final String paramName = "PARAM";
        final int[] param = new int[2];

        StringBuilderIlogDataSource dataSource = new StringBuilderIlogDataSource();
        dataSource.addIntArrayParameter(paramName, param);
        String dataString = dataSource._sb.toString();
        // A new int[2] holds zeros. Each element is followed by a space and closeArray strips the
        // last one, giving "[0 0]".
        String expectedDataString = "PARAM = [0 0];\n";
        Assert.assertEquals(expectedDataString, dataString);
    }

    @Test
    public void testAddEmptyIntArrayParameter() {
        final String paramName = "PARAM";
        final int[] param = new int[0];

        StringBuilderIlogDataSource dataSource = new StringBuilderIlogDataSource();
        dataSource.addIntArrayParameter(paramName, param);
        String dataString = dataSource._sb.toString();
        // With no elements, the last character before closing is "[", which removeLastDelimiter
        // leaves alone, so the result is "[]".
        String expectedDataString = "PARAM = [];\n";
        Assert.assertEquals(expectedDataString, dataString);
    }

    @Test
    public void testAddIntMatrixParameter() {
        final String paramName = "PARAM";
        final int[][] param = new int[2][2];

        StringBuilderIlogDataSource dataSource = new StringBuilderIlogDataSource();
        dataSource.addIntMatrixParameter(paramName, param);
        String dataString = dataSource._sb.toString();
        String expectedDataString = "PARAM = [[0 0]\n[0 0]];\n";
        Assert.assertEquals(expectedDataString, dataString);
    }

    @Test
    public void testAddEmptyIntMatrixParameter() {
        final String paramName = "PARAM";
        final int[][] param = new int[2][];
        param[0] = new int[0];
        param[1] = new int[2];

        StringBuilderIlogDataSource dataSource = new StringBuilderIlogDataSource();
        dataSource.addIntMatrixParameter(paramName, param);
        String dataString = dataSource._sb.toString();
        // Traced: "[" is written, then row 0 gives "[]" and a line break, and row 1 gives "[0 0]"
        // and a line break. Closing drops that final line break before "]".
        String expectedDataString = "PARAM = [[]\n[0 0]];\n";
        Assert.assertEquals(expectedDataString, dataString);
    }

    @Test
    public void testAddIntMatrix3dParameter() {
        final String paramName = "PARAM";
        final int[][][] param = new int[2][2][2];

        StringBuilderIlogDataSource dataSource = new StringBuilderIlogDataSource();
        dataSource.addIntMatrix3dParameter(paramName, param);
        String dataString = dataSource._sb.toString();
        // The rows inside each matrix and the matrices themselves are both separated by line
        // breaks, and the trailing one is removed at each level.
        String expectedDataString = "PARAM = [[[0 0]\n[0 0]]\n[[0 0]\n[0 0]]];\n";
        Assert.assertEquals(expectedDataString, dataString);
    }

    @Test
    public void testAddStringVector() {
        final String paramName = "PARAM";
        final String[] param = new String[]{"a", "b"};

        StringBuilderIlogDataSource dataSource = new StringBuilderIlogDataSource();
        dataSource.addStringVectorParameter(paramName, param);
        String dataString = dataSource._sb.toString();
        // Strings go into braces rather than brackets, and each one is wrapped in double quotes.
        String expectedDataString = "PARAM = {\"a\" \"b\"};\n";
        Assert.assertEquals(expectedDataString, dataString);
    }

    @Test
    public void testAddStringVectorWithQuote() {
        StringBuilderIlogDataSource dataSource = new StringBuilderIlogDataSource();
        dataSource.addStringVectorParameter("PARAM", new String[]{"say \"hi\""});
        // In plain text the input is say "hi" and the expected entry is PARAM = {"say \"hi\""}; so
        // each inner quote gains a backslash while the outer quotes delimit the string.
        Assert.assertEquals("PARAM = {\"say \\\"hi\\\"\"};\n", dataSource._sb.toString());
    }

    @Test
    public void testAddEmptyStringVector() {
        final String paramName = "PARAM";
        final String[] param = new String[0];

        StringBuilderIlogDataSource dataSource = new StringBuilderIlogDataSource();
        dataSource.addStringVectorParameter(paramName, param);
        String dataString = dataSource._sb.toString();
        String expectedDataString = "PARAM = {};\n";
        Assert.assertEquals(expectedDataString, dataString);
    }

    @Test
    public void testAddStringMatrix() {
        final String paramName = "PARAM";
        final String[][] param = new String[][]{{"a", "b"}, {"c", "d"}};

        StringBuilderIlogDataSource dataSource = new StringBuilderIlogDataSource();
        dataSource.addStringMatrixParameter(paramName, param);
        String dataString = dataSource._sb.toString();
        String expectedDataString = "PARAM = {{\"a\" \"b\"}\n{\"c\" \"d\"}};\n";
        Assert.assertEquals(expectedDataString, dataString);
    }

    @Test
    public void testAddEmptyStringMatrix() {
        final String paramName = "PARAM";
        final String[][] param = new String[][]{new String[0], {"c", "d"}};

        StringBuilderIlogDataSource dataSource = new StringBuilderIlogDataSource();
        dataSource.addStringMatrixParameter(paramName, param);
        String dataString = dataSource._sb.toString();
        // The empty first row yields "{}" because the opening brace is not a separator and
        // survives closeSet.
        String expectedDataString = "PARAM = {{}\n{\"c\" \"d\"}};\n";
        Assert.assertEquals(expectedDataString, dataString);
    }

    @Test
    public void testAddDoubleArrayParameter() {
        final String paramName = "PARAM";
        final double[] param = new double[]{12345.6789, -9876.54321};

        StringBuilderIlogDataSource dataSource = new StringBuilderIlogDataSource();
        dataSource.addNumberArrayParameter(paramName, param);
        String dataString = dataSource._sb.toString();
        // Under Locale.GERMANY or Locale.FRANCE a locale-aware formatter would write 12345,6789.
        // The expected dot in every run checks that appendDouble stays locale-independent.
        String expectedDataString = "PARAM = [12345.6789 -9876.54321];\n";
        Assert.assertEquals(expectedDataString, dataString);
    }

    @Test
    public void testAddEmptyDoubleArrayParameter() {
        final String paramName = "PARAM";
        final double[] param = new double[0];

        StringBuilderIlogDataSource dataSource = new StringBuilderIlogDataSource();
        dataSource.addNumberArrayParameter(paramName, param);
        String dataString = dataSource._sb.toString();
        String expectedDataString = "PARAM = [];\n";
        Assert.assertEquals(expectedDataString, dataString);
    }

    @Test
    public void testAddDoubleMatrixParameter() {
        final String paramName = "PARAM";
        final double[][] param = new double[2][2];

        StringBuilderIlogDataSource dataSource = new StringBuilderIlogDataSource();
        dataSource.addNumberMatrixParameter(paramName, param);
        String dataString = dataSource._sb.toString();
        // Zero doubles print as "0.0" via Double.toString, unlike the "0" written for ints.
        String expectedDataString = "PARAM = [[0.0 0.0]\n[0.0 0.0]];\n";
        Assert.assertEquals(expectedDataString, dataString);
    }

    @Test
    public void testAddEmptyDoubleMatrixParameter() {
        final String paramName = "PARAM";
        final double[][] param = new double[2][];
        param[0] = new double[0];
        param[1] = new double[] {0.0, 0.0};

        StringBuilderIlogDataSource dataSource = new StringBuilderIlogDataSource();
        dataSource.addNumberMatrixParameter(paramName, param);
        String dataString = dataSource._sb.toString();
        String expectedDataString = "PARAM = [[]\n[0.0 0.0]];\n";
        Assert.assertEquals(expectedDataString, dataString);
    }

    @Test
    public void testAddNamedTupleIntParameter() {
        final String paramName = "PARAM";
        final Number[][] param = new Number[2][2];
        // The literals 1 and 2 autobox to Integer, so add1DNumbers writes them as "1" and "2".
        // These rows replace the inner arrays that new Number[2][2] created.
        param[0] = new Number[] {1, 2};
        param[1] = new Number[] {1, 2};

        StringBuilderIlogDataSource dataSource = new StringBuilderIlogDataSource();
        dataSource.addNamedTupleParameter(paramName, param);
        String dataString = dataSource._sb.toString();
        String expectedDataString = "PARAM = {<1 2>\n<1 2>};\n";
        Assert.assertEquals(expectedDataString, dataString);
    }

    @Test
    public void testAddEmptyNamedTupleIntParameter() {
        final String paramName = "PARAM";
        final Number[][] param = new Number[2][2];
        param[0] = new Number[0];
        param[1] = new Number[] {1, 2};

        StringBuilderIlogDataSource dataSource = new StringBuilderIlogDataSource();
        dataSource.addNamedTupleParameter(paramName, param);
        String dataString = dataSource._sb.toString();
        // The empty row still produces "<>" followed by its line break, matching the empty array
        // and set cases.
        String expectedDataString = "PARAM = {<>\n<1 2>};\n";
        Assert.assertEquals(expectedDataString, dataString);
    }

    @Test
    public void testAddArraySetIntParameter() {
        final String paramName = "PARAM";
        final Number[][] param = new Number[2][2];
        param[0] = new Number[] {1, 2};
        param[1] = new Number[] {1, 2};

        StringBuilderIlogDataSource dataSource = new StringBuilderIlogDataSource();
        dataSource.addArraySetParameter(paramName, param);
        String dataString = dataSource._sb.toString();
        // These are the same rows as in the tuple test, but the outer container is an array and
        // each row is a set, so brackets and braces swap roles.
        String expectedDataString = "PARAM = [{1 2}\n{1 2}];\n";
        Assert.assertEquals(expectedDataString, dataString);
    }

    @Test
    public void testAddNamedTupleDoubleParameter() {
        final String paramName = "PARAM";
        final Number[][] param = new Number[2][2];
        // The literals 1.0 and 2.0 autobox to Double, which is not Integer, so they take the
        // double path and print as "1.0" and "2.0".
        param[0] = new Number[] {1.0, 2.0};
        param[1] = new Number[] {1.0, 2.0};

        StringBuilderIlogDataSource dataSource = new StringBuilderIlogDataSource();
        dataSource.addNamedTupleParameter(paramName, param);
        String dataString = dataSource._sb.toString();
        String expectedDataString = "PARAM = {<1.0 2.0>\n<1.0 2.0>};\n";
        Assert.assertEquals(expectedDataString, dataString);
    }

    @Test
    public void testAddArraySetDoubleParameter() {
        final String paramName = "PARAM";
        final Number[][] param = new Number[2][2];
        param[0] = new Number[] {1.0, 2.0};
        param[1] = new Number[] {1.0, 2.0};

        StringBuilderIlogDataSource dataSource = new StringBuilderIlogDataSource();
        dataSource.addArraySetParameter(paramName, param);
        String dataString = dataSource._sb.toString();
        String expectedDataString = "PARAM = [{1.0 2.0}\n{1.0 2.0}];\n";
        Assert.assertEquals(expectedDataString, dataString);
    }

    @Test
    public void testAddEmptyArraySetDoubleParameter() {
        final String paramName = "PARAM";
        final Number[][] param = new Number[2][2];
        param[0] = new Number[0];
        param[1] = new Number[] {1.0, 2.0};

        StringBuilderIlogDataSource dataSource = new StringBuilderIlogDataSource();
        dataSource.addArraySetParameter(paramName, param);
        String dataString = dataSource._sb.toString();
        String expectedDataString = "PARAM = [{}\n{1.0 2.0}];\n";
        Assert.assertEquals(expectedDataString, dataString);
    }

    @Test
    public void testMultipleParameters() {
        StringBuilderIlogDataSource dataSource = new StringBuilderIlogDataSource();

        final String paramName1 = "PARAM1";
        final Number[][] param1 = new Number[2][2];
        param1[0] = new Number[] {1.0, 2.0};
        param1[1] = new Number[] {1.0, 2.0};
        dataSource.addArraySetParameter(paramName1, param1);

        final String paramName2 = "PARAM2";
        final String[] param2 = new String[]{"a", "b"};
        dataSource.addStringVectorParameter(paramName2, param2);

        String dataString = dataSource._sb.toString();
        // Each entry ends with ";" and a line break, so the second call's text starts on a fresh
        // line directly after the first in the same buffer.
        String expectedDataString = "PARAM1 = [{1.0 2.0}\n{1.0 2.0}];\n" +
        "PARAM2 = {\"a\" \"b\"};\n";
        Assert.assertEquals(expectedDataString, dataString);
    }
}
