package com.jaltatia.pstasks;

import com.roobroo.bpm.model.BpmNode;

/**
 * This is the workflow model which stores the user's input for forwarding an IM message.
 * This class is used by the designer to render the model based on the properties.
 *
 */
public class ForwardImModel extends BpmNode {

    private static final long serialVersionUID = 1L;
    /**
     * Public, so a step's properties can set it by reflection, which finds only public fields.
     */
    public String message;
    public String threadId;

    public ForwardImModel(String name, String id) {
        super(name, id);
    }

    public final String getMessage() {
        return message;
    }

    public final String getThreadId() {
        return threadId;
    }
}
