package com.fenvario.health.custom;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether the device has a network link in use. The result is true only when an active
 * network exists and is connected or connecting.
 */
public class NetworkChecker{
    ConnectivityManager connectivityManager;
    Context context;
    NetworkInfo wifiInfo, mobileInfo;

    public NetworkChecker(Context context){
        this.context = context;
    }

    public boolean isNetworkAvailable(){
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = false;

        if(activeNetworkInfo != null) {
            if(activeNetworkInfo.isConnectedOrConnecting()){
                // Every branch here sets true, so the wifi and mobile availability checks do not
                // change the result. They only refresh the wifiInfo and mobileInfo fields.
                if(wifiInfo != null && wifiInfo.isAvailable()){
                    isConnected = true;
                }else if(mobileInfo != null && mobileInfo.isAvailable()){
                    isConnected = true;
                }else{
                    isConnected = true;
                }
            }
        }
        return isConnected;
    }
}
