/*
 * Delayed step of the splash screen: opens MainActivity with the prepared intent, then finishes
 * the splash so Back doesn't return to it.
 */
package com.evsavia.www;

import android.content.Intent;

class StartActivityRunnable implements Runnable {

    final SplashActivity activity;
    final Intent intent;

    StartActivityRunnable(SplashActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.startActivity(intent); //...  Open Main
        activity.finish();//...  Close Splash
    }
}
