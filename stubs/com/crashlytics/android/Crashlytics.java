/* Stand-in for Crashlytics, which no reachable registry serves: logs to the Android log. */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        // Real Crashlytics records this as a non-fatal report; this stub only logs it.
        Log.e("Crashlytics", "logException", throwable);
    }
}
