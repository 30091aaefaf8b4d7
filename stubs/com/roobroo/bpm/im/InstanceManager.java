/*
 * Stand-in for the workflow engine: the engine hands this in with each workflow instance. Not the engine's code.
 */
package com.roobroo.bpm.im;

/**
 * Resumes suspended workflow instances.
 */
public interface InstanceManager {

    void resumeInstance(String instanceId, String nodeName, String outputData);
}
