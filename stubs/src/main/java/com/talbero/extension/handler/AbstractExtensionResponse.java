/*
 * Stand-in for the host framework's AbstractExtensionResponse (the host can't be had; see
 * README): the outcome of an extension call, with the errors it reported.
 */
package com.talbero.extension.handler;

import com.talbero.framework.util.BizViolation;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractExtensionResponse {

    private ExtensionResponseStatus _status;
    private final List<BizViolation> _errors = new ArrayList<>();

    public ExtensionResponseStatus getStatus() {
        return _status;
    }

    public void setStatus(ExtensionResponseStatus inStatus) {
        _status = inStatus;
    }

    public void appendError(BizViolation inViolation) {
        _errors.add(inViolation);
    }

    public List<BizViolation> getErrors() {
        return _errors;
    }
}
