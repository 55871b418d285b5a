package com.bralanor.sessionid;

import java.util.UUID;

/**
 * Draws the ID that marks one game session; each call gives a new one.
 */
public class SessionID {

    public static String getSessionId() {
        return UUID.randomUUID().toString();
    }
}
