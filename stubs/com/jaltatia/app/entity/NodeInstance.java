/*
 * Stand-in for the workflow engine: the base of every task executor. Not the engine's code.
 */
package com.jaltatia.app.entity;

import com.roobroo.bpm.model.BpmNode;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One node of a workflow instance, run by the engine.
 */
public abstract class NodeInstance implements Serializable {

    private static final long serialVersionUID = 1L;
    private final Instance instance;
    private final BpmNode node;
    private transient JSONObject inputData = new JSONObject();

    public NodeInstance(Instance instance, BpmNode node) {
        this.instance = instance;
        this.node = node;
    }

    public BpmNode getNode() {
        return node;
    }

    public Instance instance() {
        return instance;
    }

    public JSONObject getInputData() {
        return inputData;
    }

    public void setInputData(JSONObject inputData) {
        this.inputData = inputData;
    }

    public abstract Object execute() throws Exception;
}
