package com.bravivio.androidsdk.networking.results;

import com.bravivio.androidsdk.dataclasses.JGGResult;

/**
 * A failed call: the HTTP status (0 when no answer came) and the server's or the client's message.
 */
public class JGGError extends JGGResult {
    public int statusCode;
    public String message;

    public JGGError(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }
}
