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
     * Reports true only when the type 0 or type 1 network is connected.
     */
    public boolean isNetworkOnline() {
        boolean status=false;
        try{
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Types 0 and 1 are TYPE_MOBILE and TYPE_WIFI, so any other transport counts as
            // offline.
            NetworkInfo netInfo = cm.getNetworkInfo(0);
            if (netInfo != null && netInfo.getState()==NetworkInfo.State.CONNECTED) {
                status= true;
            }else {
                netInfo = cm.getNetworkInfo(1);
                if(netInfo!=null && netInfo.getState()==NetworkInfo.State.CONNECTED) {
                    status= true;}
            }
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return status;
    }


}
