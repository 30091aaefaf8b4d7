package com.jaltatia.pstasks;

import com.jaltatia.collaboration.psclient.PsClientMessageListener;
import com.jaltatia.collaboration.psclient.PsClientResponse;
import com.jaltatia.collaboration.util.logger.Logger;

import org.json.JSONObject;

/**
 * This is the common PS client message listener used by different PS workflow tasks.
 *
 */
public final class PsTaskPsClientMessageListener implements PsClientMessageListener {
    private static final Logger LOGGER = Logger.getLogger(PsTaskPsClientMessageListener.class);
    private final AbstractPsTaskExecution node;

    /**
     * Create the message listener for a specific PS workflow task.
     * 
     * @param node representing the PS workflow task
     */
    public PsTaskPsClientMessageListener(AbstractPsTaskExecution node) {
        this.node = node;
    }

    /**
     * Resume the workflow after the PS server responds.
     *
     * @param response The PS client response received from the PS Client Framework 
     */
    public void responseReceived(PsClientResponse response) {
        // One listener serves every PS task type; the task decides how the response becomes
        // output.
        final String method = "GetPresenceMessageListener responseReceived() ";
        try {
            LOGGER.fine(method + "Enter response=" + response);
            // A failure while building the output is logged and dropped, and the workflow is not
            // resumed.
            JSONObject outputData = node.createOutputData(response);
            node.resumeTask(outputData);
            LOGGER.fine(method + "Exit, outputData=" + outputData);
        } catch (Exception e) {
            LOGGER.error(method + "Failed to resume the nodeInstance:" + node.getNode().getName(), e);
        }
    }
}
