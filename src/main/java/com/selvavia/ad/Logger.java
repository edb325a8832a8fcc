package com.selvavia.ad;

import android.util.Log;

/**
 * The SDK's log: lines are written only while debug is on (GameSpaceSdk.debug).
 */
public final class Logger {
    /**
     * volatile, since setDebug may run on a different thread from log.
     */
    private static volatile boolean debug = false;

    private Logger() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void log(String tag, String msg) {
        // Off by default, so nothing is written until setDebug(true).
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
