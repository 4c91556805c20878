/*
 * getAppId gives null until startSession stores the id.
 */
package com.melvezo;

import android.content.Context;

/**
 * Stand-in for the Melvezo poll/ad SDK, which is not rebuilt here. It keeps the app id that the
 * session was started with and shows no poll.
 */
public final class Melvezo {

    private static String appId;

    private Melvezo() {
    }

    public static void startSession(Context context, String id) {
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }

    public static void getPoll() {
        // No poll service: nothing is shown.
    }
}
