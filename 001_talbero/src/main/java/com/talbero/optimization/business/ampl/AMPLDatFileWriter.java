package com.talbero.optimization.business.ampl;

import com.talbero.optimization.business.model.ampl.IAMPLParameter;
import com.talbero.optimization.business.model.ampl.IAMPLSet;
import com.talbero.optimization.portal.api.ampl.IAMPLWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * This is <code>AMPLDatFileWriter</code> class.
 * Create a writer to a file you want to solved as .dat file in AMPL.
 * Set valid values.
 * Set valid parameterValues.
 */
public class AMPLDatFileWriter extends FileWriter implements IAMPLWriter {

    /**
     * FileWriter truncates any existing file, and the data header is written before any set or
     * param.
     */
    public AMPLDatFileWriter(File inFile) throws IOException {
        super(inFile);
        this.writeHeader();
    }

    /**
     * {@inheritDoc}
     */
    public void writeSet(IAMPLSet inSet) throws IOException {
        // For example, set S with values a and b is written as "set S := a b;".
        write("set " + inSet.getName() + " := " + getValuesAsString(inSet.getValues()) + ';' + "\n");
    }

    /**
     * {@inheritDoc}
     */
    public void writeParameterValues(IAMPLParameter inParameter) throws IOException {
        // A single value is written as "param P := 5 ;", or as "param P default 5 ;" when it is a
        // default.
        if (inParameter.isSingleValue()) {
            String assignment = inParameter.isDefault() ? " default " : " := ";
            write("param " + inParameter.getName() + assignment + inParameter.getSingleValue()
                    + " ;\n");
        } else {
            // In table form each entry is one line with its keys followed by its value. For
            // example, keys i and j with value 3 give "i j 3". A null value leaves only the keys,
            // and a final ";" closes the table.
            write("param " + inParameter.getName() + " :=\n");
            Iterator iter = inParameter.getEntries();
            while (iter.hasNext()) {
                Object entry = iter.next();
                String setParameterValue = inParameter.getValue(entry);
                List<String> setParameterKeys = inParameter.getKeys(entry);

                StringBuilder sb = new StringBuilder();
                for (int k = 0; k < setParameterKeys.size(); k++) {
                    sb.append(setParameterKeys.get(k)).append(" ");
                }
                sb.append(setParameterValue == null ? "" : setParameterValue).append("\n");
                write(sb.toString());
            }
            write(";\n");
        }
    }

    /**
     * {@inheritDoc}
     */
    public void close() throws IOException {
        super.flush();
        super.close();
    }

    /**
     * Writes the header definition.
     *
     * @throws IOException
     */
    private void writeHeader() throws IOException {
        write("data;\n");
    }

    /**
     * Gets the values of the set as a string separated by space-delimiter.
     *
     * @param inValues
     * @return the values as a string
     */
    private String getValuesAsString(Iterator<String> inValues) {
        // An empty iterator gives an empty string, so the set line becomes "set S := ;".
        StringBuilder sb = new StringBuilder();
        for (; inValues.hasNext(); ) {
            sb.append(inValues.next()).append(" ");
        }
        // Drop the trailing space, if any values were written.
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }

}
