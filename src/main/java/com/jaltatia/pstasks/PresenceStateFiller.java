package com.jaltatia.pstasks;

import com.jaltatia.collaboration.psclient.message.PresencePersonState;

import java.util.ArrayList;
import java.util.List;

/**
 * This class generates the list of Presence States that can be used by
 * a filler.
 *
 */
public final class PresenceStateFiller {

    /**
     * Returns list of presence states 
     * @return List of presence states
     */
    public List<String> getPersonStateList() {
        // Enum declaration order is kept, so the filler lists states in the order
        // PresencePersonState declares them.
        List<String> states = new ArrayList<String>();
        for (PresencePersonState state : PresencePersonState.values()) {
            states.add(state.name());
        }
        return states;
    }
}
