/*
 * Answers whether the device has an active network, checked by the splash screen and before
 * following links in the main view.
 */
package com.evsavia.www;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

    private Context context;



    public NetworkChecker(Context context){
        this.context = context;
    }

    public boolean isOnline(){
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no default network the result is null; a link still connecting counts as online.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
