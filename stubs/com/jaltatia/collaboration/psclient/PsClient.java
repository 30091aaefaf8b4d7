/*
 * Replacement for the collaboration platform's PS client and the PS server behind it: keeps presence and
 * delivered IMs in memory and answers each request on the calling thread.
 */
package com.jaltatia.collaboration.psclient;

import com.jaltatia.collaboration.psclient.message.PresencePersonState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang3.StringUtils;

/**
 * Sends PS requests; a user is known once it has set its presence.
 */
public class PsClient {

    private static final String INVALID = "invalid";
    private final AtomicLong nextRequestId = new AtomicLong(1);
    private final Map<String, PresencePersonState> presence = new LinkedHashMap<String, PresencePersonState>();
    private final Map<String, List<String>> received = new LinkedHashMap<String, List<String>>();

    public synchronized String setPresence(String presentity, PresencePersonState state,
            PsClientMessageListener listener) {
        if (StringUtils.isEmpty(presentity) || null == state || null == listener) {
            return INVALID;
        }
        presence.put(presentity, state);
        return answer(listener, 200, "OK");
    }

    public synchronized String getPresence(String watcher, String presentity, PsClientMessageListener listener) {
        if (StringUtils.isAnyEmpty(watcher, presentity) || null == listener) {
            return INVALID;
        }
        PresencePersonState state = presence.get(presentity);
        return null == state ? answer(listener, 404, "Unknown presentity: " + presentity)
                : answer(listener, 200, state.getValue());
    }

    public synchronized String sendMessage(String sender, String recipient, String threadId, String message,
            PsClientMessageListener listener) {
        if (StringUtils.isAnyEmpty(sender, recipient, threadId, message) || null == listener) {
            return INVALID;
        }
        return deliver(listener, recipient, "[" + threadId + "] " + sender + ": " + message);
    }

    public synchronized String forwardMessage(String forwarder, String originator, String recipient,
            String threadId, String message, PsClientMessageListener listener) {
        if (StringUtils.isAnyEmpty(forwarder, originator, recipient, threadId, message) || null == listener) {
            return INVALID;
        }
        return deliver(listener, recipient, "[" + threadId + "] " + forwarder + " forwards " + originator + ": " + message);
    }

    public synchronized String sendBroadcastMessage(String sender, BroadcastImRecipientType type, String recipients,
            String header, String message, PsClientMessageListener listener) {
        if (StringUtils.isAnyEmpty(sender, header, message) || null == type || null == listener) {
            return INVALID;
        }
        List<String> users = new ArrayList<String>(presence.keySet());
        if (BroadcastImRecipientType.LISTED_USERS == type) {
            users.clear();
            List<String> unknown = new ArrayList<String>();
            for (String user : StringUtils.split(StringUtils.defaultString(recipients), ',')) {
                user = user.trim();
                if (!user.isEmpty()) {
                    (presence.containsKey(user) ? users : unknown).add(user);
                }
            }
            if (!unknown.isEmpty()) {
                return answer(listener, 404, "Unknown recipients: " + StringUtils.join(unknown, ", "));
            }
        }
        if (users.isEmpty()) {
            return answer(listener, 404, "No recipient");
        }
        for (String user : users) {
            inbox(user).add(header + " - " + sender + ": " + message);
        }
        return answer(listener, 200, "OK");
    }

    /**
     * @return What each user has received, in the order it was delivered
     */
    public synchronized Map<String, List<String>> getReceived() {
        Map<String, List<String>> copy = new LinkedHashMap<String, List<String>>();
        for (Map.Entry<String, List<String>> entry : received.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<String>(entry.getValue()));
        }
        return copy;
    }

    private String deliver(PsClientMessageListener listener, String recipient, String text) {
        if (!presence.containsKey(recipient)) {
            return answer(listener, 404, "Unknown recipient: " + recipient);
        }
        inbox(recipient).add(text);
        return answer(listener, 200, "OK");
    }

    private List<String> inbox(String user) {
        List<String> inbox = received.get(user);
        if (null == inbox) {
            inbox = new ArrayList<String>();
            received.put(user, inbox);
        }
        return inbox;
    }

    private String answer(PsClientMessageListener listener, int status, String content) {
        String requestId = String.valueOf(nextRequestId.getAndIncrement());
        listener.responseReceived(new PsClientResponse(status, content));
        return requestId;
    }
}
