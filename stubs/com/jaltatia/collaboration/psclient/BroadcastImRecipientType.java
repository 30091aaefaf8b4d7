/*
 * Stand-in for the collaboration platform's PS client: to whom a broadcast IM goes.
 */
package com.jaltatia.collaboration.psclient;

/**
 * The recipient types of a broadcast IM, each with the label the designer shows.
 */
public enum BroadcastImRecipientType {
    /** The comma-separated user ids in the recipients. */
    LISTED_USERS("Listed users"),
    /** Every user the PS server knows; the recipients are unused. */
    ALL_USERS("All users");

    private final String label;

    BroadcastImRecipientType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * @param label A type's label
     * @return The type with that label, null for any other
     */
    public static BroadcastImRecipientType getType(String label) {
        for (BroadcastImRecipientType type : values()) {
            if (type.label.equals(label)) {
                return type;
            }
        }
        return null;
    }
}
