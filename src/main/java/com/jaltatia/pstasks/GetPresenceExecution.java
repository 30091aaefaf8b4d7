package com.jaltatia.pstasks;

import com.jaltatia.app.entity.Instance;
import com.jaltatia.collaboration.psclient.PsClientFactory;
import com.jaltatia.collaboration.psclient.PsClientResponse;
import com.jaltatia.collaboration.psclient.message.PresencePersonState;
import com.jaltatia.collaboration.util.logger.Logger;
import com.roobroo.bpm.model.BpmNode;

import org.json.JSONObject;

/**
 * This is the workflow task for retrieving the presence status from the PS server. 
 * The user should use this step with an incoming edge from an automatic step and an outgoing
 * edge going to an automatic step.
 *
 */
public class GetPresenceExecution extends AbstractPsTaskExecution {

    private static final Logger LOGGER = Logger.getLogger(GetPresenceExecution.class);
    private static final long serialVersionUID = 1L;
    private static final String INPUT_DATA_KEY_WATCHER_URI = "watcherUri";
    private static final String INPUT_DATA_KEY_PRESENTITY_URI = "presentityUri";
    private static final String OUTPUT_DATA_KEY_PRESENTITY_URI = "presentityUri";
    private static final String OUTPUT_DATA_KEY_PERSON_STATE = "personState";
    private static final String OUTPUT_DATA_KEY_REASON = "reason";
    private static final String OUTPUT_DATA_KEY_STATUS = "status";

    /**
     * Create the execution instance for this task. 
     * 
     * @param instance workflow instance
     * @param   node node representing this task   
     */
    public GetPresenceExecution(Instance instance, BpmNode node) {
        super(instance, node);
    }

    public Object execute() throws Exception {
        final String method = "GetPresenceExecution execute() ";
        JSONObject inputData = getInputData();
        GetPresenceModel model = (GetPresenceModel)getNode();
        // Both URIs are required; getInput throws IllegalArgumentException when neither the input
        // nor the model has a value.
        String watcherUri = getInput(INPUT_DATA_KEY_WATCHER_URI, model.getWatcherUri());
        String presentityUri = getInput(INPUT_DATA_KEY_PRESENTITY_URI, model.getPresentityUri());
        LOGGER.fine(method + "inputData= " + inputData 
                + ", watcherUri=" + watcherUri 
                + ", presentityUri=" + presentityUri);
        PsTaskPsClientMessageListener listener = new PsTaskPsClientMessageListener(this);
        // The request is asynchronous; the presence state arrives later through the listener.
        String requestId = PsClientFactory.getPsClient().getPresence(watcherUri, presentityUri, listener);
        LOGGER.fine(method + " request sent " + requestId);
        // The literal "invalid" request id means nothing was sent, so the task fails now instead
        // of waiting forever.
        if ("invalid".equals(requestId)) {
            throw new RuntimeException(method + "failed to send 'getPresence' request "  
                    + "w=" + watcherUri + ", p=" + presentityUri);
        }
        return null;
    }

    /**
     * Create the output data for this task.
     * @param response The PS client response for the get presence 
     * @return JSONObject containing the task output data
     * @throws JSONException Failed to parse the response
     */
    @Override
    protected JSONObject createOutputData(PsClientResponse response) throws Exception {
        JSONObject outputData = new JSONObject();
        // The presentity is resolved again with the same precedence as in execute(), so the output
        // echoes the URI that was queried, provided the input data has not changed.
        outputData.put(OUTPUT_DATA_KEY_PRESENTITY_URI, getInput(INPUT_DATA_KEY_PRESENTITY_URI, ((GetPresenceModel)getNode()).getPresentityUri()));
        outputData.put(OUTPUT_DATA_KEY_STATUS, response.getStatus());
        // Only on status 200 is the content parsed as a person state; on failure the state is
        // UNKNOWN and the content becomes the reason.
        if(response.getStatus() == 200) {
            outputData.put(OUTPUT_DATA_KEY_PERSON_STATE, PresencePersonState.fromValue(response.getContent()).name());
        } else {
            outputData.put(OUTPUT_DATA_KEY_PERSON_STATE, PresencePersonState.UNKNOWN.name());
            outputData.put(OUTPUT_DATA_KEY_REASON, response.getContent());
        }
        LOGGER.fine(GetPresenceExecution.class.getSimpleName() + " createOutputData() done, output=" + outputData);
        return outputData;
    }
}
