/*
 * Stand-in for the collaboration platform's PS client: one answer of the PS server.
 */
package com.jaltatia.collaboration.psclient;

/**
 * The status code and content of one answer.
 */
public class PsClientResponse {

    private final int status;
    private final String content;

    public PsClientResponse(int status, String content) {
        this.status = status;
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return status + " " + content;
    }
}
