/*
 * Checks that AMPLDatFileWriter turns a set, a single-value parameter and a table parameter into
 * exact AMPL data text. The parameters come from a small local IAMPLParameter that holds either
 * one value or a map from key lists to values. The file lives in a JUnit temporary folder and is
 * read back as UTF-8 after close.
 */
package com.talbero.optimization.business.ampl;

import static org.junit.Assert.assertEquals;

import com.talbero.optimization.business.model.ampl.IAMPLParameter;
import com.talbero.optimization.business.model.ampl.IAMPLSet;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AMPLDatFileWriterTest {
    /**
     * JUnit creates a fresh folder before each test and deletes it afterward.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    @Test
    public void testWritesSetSingleValueAndTable() throws Exception {
        // A LinkedHashMap keeps insertion order, so the rows come out as "a b" then "b c", which
        // the expected text relies on.
        Map<List<String>, String> cost = new LinkedHashMap<>();
        cost.put(Arrays.asList("a", "b"), "3");
        cost.put(Arrays.asList("b", "c"), "4.5");
        File file = _folder.newFile("model.dat");

        AMPLDatFileWriter writer = new AMPLDatFileWriter(file);
        writer.writeSet(new IAMPLSet() {
            public String getName() { return "NODES"; }
            public Iterator<String> getValues() { return Arrays.asList("a", "b", "c").iterator(); }
        });
        // A null table makes isSingleValue true, so the writer takes the one-line form.
        writer.writeParameterValues(new Parameter("capacity", null, "5"));
        writer.writeParameterValues(new Parameter("cost", cost, null));
        // Closed before reading so all written text is in the file.
        writer.close();

        // Expected layout: a data header, the set on one line, the single value, then one line per
        // table row with the keys followed by the value and a closing semicolon line.
        assertEquals("data;\n"
                + "set NODES := a b c;\n"
                + "param capacity := 5 ;\n"
                + "param cost :=\n"
                + "a b 3\n"
                + "b c 4.5\n"
                + ";\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    /** A parameter holding either a single value or a table of keys to values. */
    private static class Parameter implements IAMPLParameter {
        private final String _name;
        private final Map<List<String>, String> _table;
        private final String _single;

        Parameter(String inName, Map<List<String>, String> inTable, String inSingle) {
            _name = inName;
            _table = inTable;
            _single = inSingle;
        }

        public String getName() { return _name; }
        /**
         * Each entry is a key list; getKeys casts it back and getValue looks it up with the same
         * object.
         */
        public Iterator getEntries() { return _table.keySet().iterator(); }
        public List<String> getKeys(Object inKey) { return (List<String>) inKey; }
        public String getValue(Object inKey) { return _table.get(inKey); }
        public String getSingleValue() { return _single; }
        public boolean isSingleValue() { return _table == null; }
        public boolean isDefault() { return false; }
    }
}
