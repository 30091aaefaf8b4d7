/*
 * Stand-in for the collaboration platform's PS client: the presence states the PS server knows.
 */
package com.jaltatia.collaboration.psclient.message;

/**
 * A person's presence state and the text the PS server sends for it.
 */
public enum PresencePersonState {
    AVAILABLE("available"),
    BUSY("busy"),
    AWAY("away"),
    OFFLINE("offline"),
    UNKNOWN("unknown");

    private final String value;

    PresencePersonState(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * @param value The text the PS server sends
     * @return The state with that text, UNKNOWN for any other
     */
    public static PresencePersonState fromValue(String value) {
        for (PresencePersonState state : values()) {
            if (state.value.equals(value)) {
                return state;
            }
        }
        return UNKNOWN;
    }
}
