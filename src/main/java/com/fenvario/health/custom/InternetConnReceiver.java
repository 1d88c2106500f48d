/*
 * Broadcast receiver that starts InsertService when it is called while the active network is
 * connected. With no active network or no connectivity service, nothing happens.
 */
package com.fenvario.health.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fenvario.health.log.LogDispatcher;

public class InternetConnReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(conMgr != null){
            try{
                if(conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected()){
                    context.startService(new Intent(context, InsertService.class));
                }
            }catch(Exception e){
                // Exceptions from the network checks or the service start go to LogDispatcher and
                // do not leave onReceive.
                LogDispatcher.dispatchException(e);
            }
        }
    }

}
