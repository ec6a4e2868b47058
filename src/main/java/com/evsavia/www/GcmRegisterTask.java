/*
 * Registers the device for push messages off the main thread and hands the outcome back on it.
 * doInBackground fills in MainActivity's gcm client and regId fields and forwards the id to the
 * server, and onPostExecute passes the result string to onRegistered.
 */
package com.evsavia.www;

import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.evsavia.www.besscomputer.R;

import java.io.IOException;

class GcmRegisterTask extends AsyncTask<Void, Void, String> {

    final MainActivity activity;

    GcmRegisterTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        String msg;

        try {
            // The client is created once and kept on the activity, so later runs reuse it.
            if (activity.gcm == null) {
                activity.gcm = GoogleCloudMessaging.getInstance(activity.context);
            }
            activity.regId = activity.gcm.register(activity.getString(R.string.senderid));
            msg = activity.regId;

            Log.i("ShopApp", "MY REGID::" + msg);
            // This upload runs on the background thread, not the UI thread.
            activity.sendRegistrationIdToServer(activity.regId);
        } catch (IOException ex) {
            // On failure the error message takes the id's place as the result; regId keeps its
            // earlier value and nothing is sent.
            msg = ex.getMessage();

            Log.i("ShopApp", "ERROR-msg::" + msg);
            Crashlytics.logException(ex);
        }
        return msg;
    }

    @Override
    protected void onPostExecute(String msg) {
        onRegistered(msg);
    }

    protected void onRegistered(String msg) {

    }


}
