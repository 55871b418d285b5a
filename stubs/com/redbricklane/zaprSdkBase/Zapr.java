/*
 * Stand-in for the Zapr audio-recognition ad SDK, an outside service not rebuilt here. It records
 * what it is told: whether it runs and whether it may ask for permissions itself.
 */
package com.redbricklane.zaprSdkBase;

import android.content.Context;

public class Zapr {
    public static boolean requestForPermissionsEnabled = true;
    public static boolean running;

    public static void setRequestForPermissionsEnabled(boolean enabled) {
        requestForPermissionsEnabled = enabled;
    }

    public static void start(Context context) {
        running = true;
    }

    public static void killSdk(Context context) {
        running = false;
    }
}
