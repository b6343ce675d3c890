package com.talbero.optimization.ampl;

public class AMPLInterpreter {
    private AMPLResponder _responder;

    /**
     * Constructor
     * @param responder
     */
    public AMPLInterpreter(AMPLResponder responder) {
        this._responder = responder;
    }

    private boolean _exitOnNextPrompt = false;

    /**
     * Displays the response and reacts to exit, prompt and error markers in it.
     * @return true if the response is a prompt
     */
    public boolean interpret(String response) {

        _responder.display(response);

        // These are plain substring checks, tried in this order. A line that contains both "exit"
        // and "error" only triggers exit.
        if (response.indexOf("exit") > -1) {
            _responder.exit();
        } else if (response.indexOf("prompt") > -1) {
            // Once an error has been seen, the next prompt ends the run instead of asking for more
            // input.
            if (_exitOnNextPrompt) _responder.exit();
            return true;
        } else if (response.indexOf("error") > -1) {
            _exitOnNextPrompt = true;
            _responder.processErrored();
        }
        return false;
    }

}
