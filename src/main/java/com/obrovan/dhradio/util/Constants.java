/*
 * Holds shared string constants: a list key, a host address for connectivity checks, and a
 * shared-preferences file name with the keys of its entries.
 */
package com.obrovan.dhradio.util;

public class Constants {

    public static String Listradio = "Listradio";

    //CONNECTION CHECK: the address MainActivity.isOnline() pings
    public static String PingHost = "8.8.8.8";

    //SHARED PREFERENCES
    public static String SHARED_PREF_NAME = "com.obrovan.directopinion.prefname";
    public static String SHARED_IDRadio = "com.obrovan.directopinion.idradio";
    public static String SHARED_NameRadio = "com.obrovan.directopinion.nameradio";
    public static String SHARED_SynchroList= "com.obrovan.directopinion.synchrolist";

}
