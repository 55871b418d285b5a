/*
 * Process-wide static holder for the current game activity, that activity's private preferences
 * and the launch URL. The other utilities reach the activity and storage only through it, so
 * setActivity has to be called before them.
 */
package com.bralanor.nativefeatures.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralanor.MainGameActivity;

public class NativeData {
    private static MainGameActivity currActivity = null;
    private static SharedPreferences preferences = null;
    /**
     * It starts as an empty string so callers can test isEmpty without a null check.
     */
    private static String launchURL="";

    public static final String EMAILIDDISPLAYNUMBER = "emailiddisplaynumber";
    public static final int CHOOSE_ACCOUNT_REQUEST_CODE = 111100;

    public static MainGameActivity getActivity(){
        return currActivity;
    }

    public static void setActivity(MainGameActivity activity){
        currActivity = activity;
        // The preferences are the activity's own private file and are re-read whenever the
        // activity is replaced.
        preferences = currActivity.getPreferences(Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences(){
        return preferences;
    }

    public static void setLaunchURL(String URL){
        launchURL = URL;
    }


    public static String getLaunchURL(){
        return launchURL;
    }

}
