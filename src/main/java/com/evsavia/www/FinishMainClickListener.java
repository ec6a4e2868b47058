/*
 * Dialog button handler that closes the MainActivity it was built with, ending that screen on a
 * tap.
 */
package com.evsavia.www;

import android.content.DialogInterface;

class FinishMainClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    FinishMainClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.finish();
    }
}
