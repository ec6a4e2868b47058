/* Stand-in for play-services-gcm, which no reachable registry serves: hands out fresh ids. */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        // Real GCM contacts Google's servers and can throw. This stub never fails and returns the
        // first sender id, a colon and a random UUID.
        return senderIds[0] + ":" + UUID.randomUUID();
    }
}
