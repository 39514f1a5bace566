// Stand-in for Teleal Cling 1.x UPnP (not served): a small working replacement with only the members this app calls.
package org.teleal.cling.model.action;

import java.util.LinkedHashMap;
import java.util.Map;

import org.teleal.cling.model.meta.Service;

/** ActionInvocation: one SOAP action on a service, its input and output arguments and a failure text. */
public class ActionInvocation {
    private final Service service;
    private final String actionName;
    private final Map<String, String> input = new LinkedHashMap<>();
    private final Map<String, String> output = new LinkedHashMap<>();
    private String failure;

    public ActionInvocation(Service service, String actionName) {
        this.service = service;
        this.actionName = actionName;
    }

    public Service getService() {
        return service;
    }

    public String getActionName() {
        return actionName;
    }

    public void setInput(String name, Object value) {
        input.put(name, value == null ? "" : value.toString());
    }

    public Map<String, String> getInput() {
        return input;
    }

    public Map<String, String> getOutput() {
        return output;
    }

    public String getFailure() {
        return failure;
    }

    public void setFailure(String failure) {
        this.failure = failure;
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") " + actionName;
    }
}
