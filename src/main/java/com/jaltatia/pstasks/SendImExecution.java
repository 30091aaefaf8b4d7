package com.jaltatia.pstasks;

import com.jaltatia.app.entity.Instance;
import com.jaltatia.collaboration.psclient.PsClientFactory;
import com.jaltatia.collaboration.psclient.PsClientResponse;
import com.jaltatia.collaboration.util.logger.Logger;
import com.roobroo.bpm.model.BpmNode;

import org.json.JSONObject;

/**
 * This is the workflow task for sending a one-to-one IM. 
 *
 */
public class SendImExecution extends AbstractPsTaskExecution {

    private static final Logger LOGGER = Logger.getLogger(SendImExecution.class);
    private static final long serialVersionUID = 1L;
    private static final String INPUT_DATA_KEY_SENDER_URI = "senderUri";
    private static final String INPUT_DATA_KEY_RECIPIENT_URI = "recipient";
    private static final String INPUT_DATA_KEY_THREAD_ID = "threadId";
    private static final String INPUT_DATA_KEY_MESSAGE = "message";
    private static final String OUTPUT_DATA_KEY_REASON = "reason";
    private static final String OUTPUT_DATA_KEY_STATUS = "status";

    /**
     * Create the execution instance for sending a one-to-one IM. 
     * 
     * @param instance Workflow instance 
     * @param node Model for this workflow task   
     */
    public SendImExecution(Instance instance, BpmNode node) {
        super(instance, node);
    }

    public Object execute() throws Exception {
        final String method = "SendImExecution execute() ";
        JSONObject inputData = getInputData();
        // Sender and recipient come only from the input data; a missing key throws JSONException
        // with no model fallback.
        String sender = getInputData().getString(INPUT_DATA_KEY_SENDER_URI);
        String recipient = getInputData().getString(INPUT_DATA_KEY_RECIPIENT_URI);
        SendImModel model = (SendImModel)getNode();
        // The message and thread id fall back to the model properties and are required in one
        // place or the other.
        String message = getInput(INPUT_DATA_KEY_MESSAGE, model.getMessage());
        String threadId = getInput(INPUT_DATA_KEY_THREAD_ID, model.getThreadId()); 
        LOGGER.fine(method + "inputData= " + inputData + ", sender=" + sender 
                + ", receiver=" + recipient + ", message=" + message + ", threadId=" + threadId);
        PsTaskPsClientMessageListener listener = new PsTaskPsClientMessageListener(this);
        // The send is asynchronous; the listener resumes this node when the result arrives.
        String requestId = PsClientFactory.getPsClient().sendMessage(sender, recipient, threadId, message, listener);
        LOGGER.fine(method + " request sent " + requestId);
        // The literal "invalid" request id means nothing was sent, so the task fails now instead
        // of being left suspended.
        if ("invalid".equals(requestId)) {
            throw new RuntimeException(method + "failed to send 'sendIm' request "  
                    + "s=" + sender + ", r=" + recipient);
        }
        return null;
    }

    /**
     * Create the output data for this task.
     * @param response The PS client response for send IM 
     * @return Send IM task output data
     * @throws JSONException Failed to create the output data
     */
    @Override
    protected JSONObject createOutputData(PsClientResponse response) throws Exception {
        JSONObject outputData = new JSONObject();
        outputData.put(OUTPUT_DATA_KEY_STATUS, response.getStatus());
        // Only a non-200 status records the response content as the reason.
        if (response.getStatus() != 200) {
            outputData.put(OUTPUT_DATA_KEY_REASON, response.getContent());
        }
        LOGGER.fine("SendImPresenceExecution createOutputData() done, output=" + outputData);
        return outputData;
    }
}
