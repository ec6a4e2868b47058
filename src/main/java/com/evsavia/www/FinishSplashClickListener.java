/*
 * Exit button of the splash screen's no-internet dialog: a tap finishes the SplashActivity it was
 * given.
 */
package com.evsavia.www;

import android.content.DialogInterface;

class FinishSplashClickListener implements DialogInterface.OnClickListener {

    final SplashActivity activity;

    FinishSplashClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.finish();
    }
}
