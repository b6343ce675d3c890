/*
 * Holds the settings for launching and feeding the external process: a directory and executable
 * name joined into the command, one argument string, and the path of the command file.
 */
package com.talbero.optimization.ampl;

public class AMPLConfigContext {
    private String _exe;
    private String _path;
    /**
     * Passed to the process as one argument, so spaces inside it do not split it into several
     * arguments.
     */
    private String _parameters;
    private String _batchFile;

    public String getExe() {
        return _exe;
    }

    public void setExe(String exe) {
        this._exe = exe;
    }

    public String getPath() {
        return _path;
    }

    public void setPath(String path) {
        this._path = path;
    }

    public String getParameters() {
        return _parameters;
    }

    public void setParameters(String parameters) {
        this._parameters = parameters;
    }

    public String getBatchFile() {
        return _batchFile;
    }

    public void setBatchFile(String batchFile) {
        this._batchFile = batchFile;
    }

}
