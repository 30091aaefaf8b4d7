/*
 * Stand-in for the workflow engine: the base of every task model. Not the engine's code.
 */
package com.roobroo.bpm.model;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A node of a workflow, as the designer configures it.
 */
public class BpmNode implements Serializable {

    private static final long serialVersionUID = 1L;
    private final String name;
    private final String id;

    public BpmNode(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    /**
     * Validate the node's properties.
     *
     * @param warnings List the warnings are added to
     * @param errors List the errors are added to
     * @return true if the node has a name
     */
    public boolean validateProperties(List<String> warnings, List<String> errors) {
        if (StringUtils.isBlank(name)) {
            errors.add("Node name cannot be empty");
            return false;
        }
        return true;
    }
}
