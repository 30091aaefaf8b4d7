/*
 * Forwards an IM through the PS client as a workflow step that completes asynchronously. execute
 * resolves the forwarder, originator and recipient from the task input data, and the message and
 * thread id from the input data with the ForwardImModel node as fallback. It then sends the
 * request with a listener bound to this execution. When the PS server answers, the listener calls
 * createOutputData and then resumeTask, which passes the JSON result to the instance manager to
 * resume the workflow. A request id of "invalid" makes execute throw instead of waiting for a
 * response.
 */
package com.jaltatia.pstasks;

import com.jaltatia.app.entity.Instance;
import com.jaltatia.collaboration.psclient.PsClientFactory;
import com.jaltatia.collaboration.psclient.PsClientResponse;
import com.jaltatia.collaboration.util.logger.Logger;
import com.roobroo.bpm.model.BpmNode;

import org.json.JSONObject;

/**
 * This is the workflow task for forwarding an IM message. 
 *
 */
public class ForwardImExecution extends AbstractPsTaskExecution {

    private static final Logger LOGGER = Logger.getLogger(ForwardImExecution.class);
    private static final long serialVersionUID = 1L;
    private static final String INPUT_DATA_KEY_FORWARDER_LOGINNAME = "forwarderLoginName";
    private static final String INPUT_DATA_KEY_ORIGINATOR_URI = "originatorUri";
    private static final String INPUT_DATA_KEY_RECIPIENT_LOGINNAME = "recipientLoginName";
    private static final String INPUT_DATA_KEY_THREAD_ID = "threadId";
    private static final String INPUT_DATA_KEY_MESSAGE = "message";
    private static final String OUTPUT_DATA_KEY_REASON = "reason";
    private static final String OUTPUT_DATA_KEY_STATUS = "status";

    /**
     * Create the execution instance for forwarding an IM message. 
     * 
     * @param instance workflow instance   
     * @param node representing the workflow task
     */
    public ForwardImExecution(Instance instance, BpmNode node) {
        super(instance, node);
    }

    public Object execute() throws Exception {
        final String method = "ForwardImExecution#execute() ";
        JSONObject inputData = getInputData();
        // org.json getString throws JSONException when the key is absent. These three values have
        // no model fallback, so a missing one aborts execute before any request is sent.
        String forwarder = getInputData().getString(INPUT_DATA_KEY_FORWARDER_LOGINNAME);
        String originator = getInputData().getString(INPUT_DATA_KEY_ORIGINATOR_URI);
        String recipient = getInputData().getString(INPUT_DATA_KEY_RECIPIENT_LOGINNAME);
        ForwardImModel model = (ForwardImModel)getNode();
        // getInput uses a non-blank input value first, then a non-blank model value, and throws
        // IllegalArgumentException when both are blank.
        String message = getInput(INPUT_DATA_KEY_MESSAGE, model.getMessage());
        String threadId = getInput(INPUT_DATA_KEY_THREAD_ID, model.getThreadId()); 
        LOGGER.fine(method + "inputData= " + inputData + ", forwarder=" + forwarder 
                + ", originator=" + originator + ", receiver=" + recipient 
                + ", message=" + message + ", threadId=" + threadId);
        // The listener keeps this execution so the later response can be turned into output data
        // and resume this node.
        PsTaskPsClientMessageListener listener = new PsTaskPsClientMessageListener(this); 
        String requestId = PsClientFactory.getPsClient().forwardMessage(forwarder, originator, recipient, threadId, message, listener);
        LOGGER.fine(method + " request sent " + requestId);
        // A request id equal to "invalid" is treated as a failed send and becomes an exception.
        // Any other id means the result will arrive through the listener.
        if ("invalid".equals(requestId)) {
            throw new RuntimeException(method + "failed to send 'forwardMsg' request "  
                    + "f=" + forwarder + ", o=" + originator + ", r=" + recipient);
        }
        return null;
    }

    /**
     * Create the output data for this task.
     * @param response The PS client response for forward IM 
     * @return forward IM task output data
     * @throws JSONException Failed to parse the response
     */
    @Override
    protected JSONObject createOutputData(PsClientResponse response) throws Exception {
        JSONObject outputData = new JSONObject();
        outputData.put(OUTPUT_DATA_KEY_STATUS, response.getStatus());
        // status is always written, but reason only for non-200 codes. For example, 500 gives
        // {"status":500,"reason":<content>}, while 200 gives just {"status":200}.
        if (response.getStatus() != 200) {
            outputData.put(OUTPUT_DATA_KEY_REASON, response.getContent());
        }
        LOGGER.fine(ForwardImExecution.class.getSimpleName() + "#createOutputData() done, output=" + outputData);
        return outputData;
    }
}
