package com.jaltatia.pstasks;

import com.roobroo.bpm.model.BpmNode;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * This class defines the Broadcast IM parameters. This class is used by the workflow designer to render
 * the broadcast IM task properties using UI. 
 *
 */
public class SendBroadcastImModel  extends BpmNode 
{   
    private static final long serialVersionUID = 1L;
    /**
     * Public fields are set directly by the broadcast execution when it builds the consolidated
     * model.
     */
    public String message;
    public String header;
    public String senderUri;
    public String recipientType;
    public String recipients;
    public SendBroadcastImModel(String name, String id) {
        super(name, id);
    }
    public String getMessage() {
        return message;
    }
    public String getHeader() {
        return header;
    }
    public String getSenderUri() {
        return senderUri;
    }
    public String getRecipientType() {
        return recipientType;
    }
    public String getRecipients() {
        return recipients;
    }
    /**
     * Set broadcast IM message, which is to be 
     * sent
     *
     * @param message The broadcast IM message content.
     */
    public void setMessage(String message) {
        this.message = message;
    }
    /**
     * Set the broadcast IM message header, that describes the message.
     *
     * @param header The message header of the broadcast IM
     */
    public void setHeader(String header) {
        this.header = header;
    }
    /**
     * Set the user(sender) URI who wants to broadcast a message.
     *
     * @param senderUri The sender URI
     */
    public void setSenderUri(String senderUri) {
        this.senderUri = senderUri;
    }
    /**
     * Set the recipient type.
     *
     * @param recipientType The particular recipient type, to which the broadcast IM message is to be sent
     */
    public void setRecipientType(String recipientType) {
        this.recipientType = recipientType;
    }
    /**
     * Set the recipient(s) URI.
     *
     * @param recipients The recipients URI, to which the broadcast IM message is to be sent
     */
    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }
    /**
     * Validate the properties and return result as true/false.
     *
     * @param warnings List containing the warnings found while validating the properties.
     * @param errors List containing the errors found while validating the properties.
     * @return true if the properties are valid
     */
    @Override
    public boolean validateProperties(List<String> warnings, List<String> errors) {
        // No field-level checks are made here, because each value can also arrive from the task
        // input at run time.
        return super.validateProperties(warnings, errors);
    }
    /**
     * Gets a String representation of this object represented by its property
     *
     *
     * @return a String representing this object in this model context.
     */     
    @Override  public String toString() {  
        // Reflection includes all instance fields in the output, with the short class name as
        // prefix.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);       
    } 
}
