package com.jaltatia.pstasks;

import com.roobroo.bpm.model.BpmNode;

/**
 * This is the workflow model which stores the user's input for sending a one-to-one IM.
 * This class is used by the designer to render the model based on the properties.
 *
 */
public class SendImModel extends BpmNode {

    private static final long serialVersionUID = 1L;
    /**
     * Public, so a step's properties can set it by reflection, which finds only public fields.
     */
    public String message;
    public String threadId;

    public SendImModel(String name, String id) {
        super(name, id);
    }

    public final String getMessage() {
        return message;
    }

    public final String getThreadId() {
        return threadId;
    }
}
