/*
 * Stand-in for the workflow engine: a running workflow instance. Not the engine's code.
 */
package com.jaltatia.app.entity;

import com.roobroo.bpm.im.InstanceManager;

/**
 * A workflow instance and the manager that resumes it.
 */
public class Instance {

    private final long instanceId;
    private final InstanceManager instanceManager;

    public Instance(long instanceId, InstanceManager instanceManager) {
        this.instanceId = instanceId;
        this.instanceManager = instanceManager;
    }

    public long instanceId() {
        return instanceId;
    }

    public InstanceManager getInstanceManager() {
        return instanceManager;
    }
}
