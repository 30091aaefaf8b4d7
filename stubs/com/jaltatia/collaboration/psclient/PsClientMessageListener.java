/*
 * Stand-in for the collaboration platform's PS client: the listener that gets the PS server's answer.
 */
package com.jaltatia.collaboration.psclient;

/**
 * Receives the answer to one PS request.
 */
public interface PsClientMessageListener {

    void responseReceived(PsClientResponse response);
}
