/*
 * Stand-in for the collaboration platform's PS client: gives the JVM's one PS client.
 */
package com.jaltatia.collaboration.psclient;

/**
 * Gives the PS client.
 */
public final class PsClientFactory {

    private static final PsClient PS_CLIENT = new PsClient();

    private PsClientFactory() {
    }

    public static PsClient getPsClient() {
        return PS_CLIENT;
    }
}
