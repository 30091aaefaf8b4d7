package com.jaltatia.pstasks;

import com.jaltatia.app.entity.Instance;
import com.jaltatia.collaboration.psclient.BroadcastImRecipientType;
import com.jaltatia.collaboration.psclient.PsClientFactory;
import com.jaltatia.collaboration.psclient.PsClientResponse;
import com.jaltatia.collaboration.util.logger.Logger;
import com.roobroo.bpm.model.BpmNode;

import org.json.JSONObject;

/**
 * This is the workflow task for starting a broadcast conversation. In the case where users 
 * are added after the conversation is already started, they are not added as member of this 
 * conversation and they will not receive messages sent to this conversation.
 *
 */
public class SendBroadcastImExecution extends AbstractPsTaskExecution {

    private static final Logger LOGGER = Logger.getLogger(SendBroadcastImExecution.class);
    private static final long serialVersionUID = 1L;
    private static final String INPUT_DATA_KEY_MESSAGE = "message";
    private static final String INPUT_DATA_KEY_HEADER = "header";
    private static final String INPUT_DATA_KEY_SENDER_URI = "senderUri";
    private static final String INPUT_DATA_KEY_RECIPIENT_TYPE = "recipientType";
    private static final String INPUT_DATA_KEY_RECIPIENTS = "recipients";
    private static final String OUTPUT_DATA_KEY_REASON = "reason";
    private static final String OUTPUT_DATA_KEY_STATUS = "status";
    
    /**
     * Create an execution instance for starting a broadcast conversation.
     * 
     * @param instance workflow instance   
     * @param node representing the workflow task
     */
    public SendBroadcastImExecution(Instance instance, BpmNode node) {
        super(instance, node);
    }

    public Object execute() throws Exception {
        final String method = "SendBroadcastImExecution execute() ";
        SendBroadcastImModel model = (SendBroadcastImModel)getNode();
        // A fresh model holds the resolved values so the designer's node is never changed by
        // runtime input.
        SendBroadcastImModel consolidatedModel = new SendBroadcastImModel(model.getName(), model.getId()) ;
        // Header, message, sender and recipient type are required, in the input or in the
        // properties.
        consolidatedModel.header = getInput(INPUT_DATA_KEY_HEADER, model.header);
        consolidatedModel.message = getInput(INPUT_DATA_KEY_MESSAGE, model.message);
        consolidatedModel.senderUri = getInput(INPUT_DATA_KEY_SENDER_URI, model.senderUri);
        consolidatedModel.recipientType = getInput(INPUT_DATA_KEY_RECIPIENT_TYPE, model.recipientType);
        // Recipients are optional: an empty string default means getInput never throws here.
        consolidatedModel.recipients = getInput(INPUT_DATA_KEY_RECIPIENTS, model.recipients, "");
        // toString uses reflection, so every field, including the message text, is written to the
        // log.
        LOGGER.fine(method + consolidatedModel.toString());        
        PsTaskPsClientMessageListener listener = new PsTaskPsClientMessageListener(this);
        String requestId = PsClientFactory.getPsClient().sendBroadcastMessage(consolidatedModel.senderUri, 
                BroadcastImRecipientType.getType(consolidatedModel.recipientType), consolidatedModel.recipients, consolidatedModel.header, 
                consolidatedModel.message, listener);
        LOGGER.fine(method + " request sent " + requestId);
        // The literal "invalid" id means the broadcast was not sent, so the task fails now instead
        // of waiting.
        if ("invalid".equals(requestId)) {
            throw new RuntimeException(method + "failed to send 'sendBroadcastIm' request s=" 
                    + consolidatedModel.senderUri + " Message:" + consolidatedModel.message);
        }
        return null;
    }

    /**
     * Create the output data for this task.
     * @param response The PS client response for the broadcast 
     * @return send broadcast IM task output data
     * @throws JSONException Failed to parse the response
     */
    @Override
    protected JSONObject createOutputData(PsClientResponse response) throws Exception {
        JSONObject outputData = new JSONObject();
        outputData.put(OUTPUT_DATA_KEY_STATUS, response.getStatus());
        // A status other than 200 adds the response content as the reason; on success only the
        // status is present.
        if (response.getStatus() != 200) {
            outputData.put(OUTPUT_DATA_KEY_REASON, response.getContent());
        }
        LOGGER.fine("SendBroadcastImPresenceExecution createOutputData() done, output=" + outputData);
        return outputData;
    }
}
