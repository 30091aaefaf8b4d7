package com.jaltatia.pstasks;

import com.jaltatia.collaboration.psclient.BroadcastImRecipientType;

import java.util.ArrayList;
import java.util.List;

/**
 * This class generates the list of Recipient Type that can be used by
 * a filler.
 *
 */
public final class RecipientTypeFiller {
    /**
     * Returns list of recipient type
     * @return List of recipient types
     */
    public List<String> getRecipientTypes() {
        List<String> recipientTypes = new ArrayList<String>();
        for (BroadcastImRecipientType type : BroadcastImRecipientType.values()) {
            // The labels are listed rather than the enum names; the chosen label is passed back to
            // BroadcastImRecipientType.getType when a broadcast is sent.
            recipientTypes.add(type.getLabel());
        }
        return recipientTypes;
    }
}
