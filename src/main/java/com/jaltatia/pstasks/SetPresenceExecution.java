/*
 * Sends a presence update for a presentity. The presentity URI and person state come from the
 * task's input data, falling back to the values configured on the SetPresenceModel node, and are
 * passed to the shared ps client together with a listener bound to this execution. The
 * createOutputData override turns a response into a status and, when it fails, a reason.
 */
package com.jaltatia.pstasks;

import com.jaltatia.app.entity.Instance;
import com.jaltatia.collaboration.psclient.PsClientFactory;
import com.jaltatia.collaboration.psclient.PsClientResponse;
import com.jaltatia.collaboration.psclient.message.PresencePersonState;
import com.jaltatia.collaboration.util.logger.Logger;
import com.roobroo.bpm.model.BpmNode;

import org.json.JSONObject;

/**
 * Set Presence BPM Task execution entity
 */
public class SetPresenceExecution extends AbstractPsTaskExecution {
    private static final Logger LOGGER = Logger.getLogger(SetPresenceExecution.class);

    private static final long serialVersionUID = 1L;

    private static final String INPUT_DATA_KEY_PERSON_STATE = "personState";
    private static final String INPUT_DATA_KEY_PRESENTITY_URI = "presentityUri";
    
    private static final String OUTPUT_DATA_KEY_REASON = "reason";
    private static final String OUTPUT_DATA_KEY_STATUS = "status";

    public SetPresenceExecution(Instance instance, BpmNode node) {
        super(instance, node);
    }

    public Object execute() throws Exception {
        String method = "SetPresenceExecution execute() ";

        final JSONObject inputData = getInputData();
        final SetPresenceModel model = (SetPresenceModel) getNode();

        String presentity = getInput(INPUT_DATA_KEY_PRESENTITY_URI, model.getPresentityUri());
        // PresencePersonState.valueOf throws if the resolved string is not exactly an enum
        // constant name, so a bad state stops the task before any request is sent.
        PresencePersonState state = PresencePersonState.valueOf(getInput(INPUT_DATA_KEY_PERSON_STATE, model.getPersonState()));
        LOGGER.fine(method + "inputData= "+ inputData + ", presentity=" +presentity + ", state=" + state);

        PsTaskPsClientMessageListener listener = new PsTaskPsClientMessageListener(this);
        String requestId =  PsClientFactory.getPsClient().setPresence(presentity,state,listener);
        LOGGER.fine(method+ " request sent " + requestId);
        // A request id of "invalid" is treated as a send failure and surfaces as a
        // RuntimeException rather than a normal return.
        if ("invalid".equals(requestId)){
            throw new RuntimeException(method+"failed to send 'setPresence' request p="+ presentity+ ", state=" + state );
        }
        // Nothing is returned synchronously; the outcome reaches the listener created above.
        return null;
    }

    @Override
    protected JSONObject createOutputData(PsClientResponse response) throws Exception {
        JSONObject outputData = new JSONObject();
        outputData.put(OUTPUT_DATA_KEY_STATUS, response.getStatus());
        // For example, a 200 response yields only {"status":200}, while a 404 yields status 404
        // plus the response content under "reason".
        if (response.getStatus() != 200){
            outputData.put(OUTPUT_DATA_KEY_REASON, response.getContent());
        }
        LOGGER.fine("SetPresenceExecution createOutputData() done, output=" + outputData);
        return outputData;
    }

}
