/*
 * Wraps a Context to report whether the device is online. It asks ConnectivityManager about the
 * mobile network first, and about the Wi-Fi network only when mobile is not connected.
 */
package com.obrovan.dhradio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnexion {
    private Context context;
    public InternetConnexion(Context context) {
        this.context = context;
    }

    /**
     * Reports true only when the mobile or the Wi-Fi network is connected.
     */
    public boolean isNetworkOnline() {
        boolean status=false;
        try{
            // Any exception from here on, such as a null manager, is caught below.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // any other transport counts as offline
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null && netInfo.getState()==NetworkInfo.State.CONNECTED) {
                status= true;
            }else {
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if(netInfo!=null && netInfo.getState()==NetworkInfo.State.CONNECTED) {
                    status= true;}
            }
        }catch(Exception e){
            e.printStackTrace();
            // A failed lookup returns false, the same as no connection, so callers cannot tell the
            // two cases apart.
            return false;
        }
        return status;
    }


}
