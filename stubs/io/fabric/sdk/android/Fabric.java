/* Stand-in for Fabric, which no reachable registry serves: logs the kits it starts. */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            // Real Fabric initializes each kit and returns an instance. This stub returns nothing
            // and only logs class names.
            Log.i("Fabric", "started " + kit.getClass().getSimpleName());
        }
    }
}
