/*
 * Retry button of the splash screen's no-internet dialog; recreate() reruns onCreate, so the
 * network check and the dialog or delayed start happen again.
 */
package com.evsavia.www;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

    final SplashActivity activity;

    RetryClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.recreate();
    }
}
