package com.socks.library;

import android.util.Log;

/**
 * Stand-in for the KLog logging library, which no package registry serves; written for this
 * project from its callers: it hands the message on to android.util.Log.
 */
public class KLog {
    private static final String TAG = "KLog";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
