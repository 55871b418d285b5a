/*
 * Wraps the Nanigans SDK's event manager behind a lazily created singleton that keeps no state of
 * its own beyond that instance. initialize turns on debug mode if asked, calls the SDK's
 * activity-created hook with the app id, and sets the user id. trackAppLaunch reports any
 * deep-link URL that opened the activity. trackEvent sends a named user event tagged with a user
 * id, and destroy forwards the SDK's destroy hook.
 */
package com.bralanor.nativefeatures.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nanigans.android.sdk.NanigansEventManager;
import com.nanigans.android.sdk.NanigansEventParameter;

public class NanigansTracking {
    private static NanigansTracking instance = null;

    private NanigansTracking() {

    }

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static NanigansTracking getInstance() {
        System.out.println("NanigansTracking called");
        if(instance == null) {
            instance = new NanigansTracking();
        }
        return instance;
    }
    public void initialize(Context activity,int appID,boolean debugFlag,String deviceID) {
        NanigansEventManager.getInstance().setDebug(debugFlag);
        NanigansEventManager.getInstance().onActivityCreate(activity, null, appID);
        // A failure while setting the user id is only printed, so the debug flag and the activity
        // hook stay applied.
        try
        {
          NanigansEventManager.getInstance().setUserId(deviceID);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    public void destroy()
    {
        NanigansEventManager.getInstance().onDestroy();
    }

    public void trackAppLaunch(Activity activity) {
        String fullURL = null;
        Intent calledIntent = activity.getIntent();
        // Only VIEW intents carry a URL to report; for any other action fullURL stays null and the
        // launch is still tracked without one.
        if (Intent.ACTION_VIEW.equals(calledIntent.getAction())) {
            Uri URL = calledIntent.getData();
            if(URL == null)
            {
                // A VIEW intent with no data returns here, so no launch is tracked in that case.
                return;
            }

            fullURL = URL.toString();
            // Clearing the data stops the same URL from being reported again if this runs again on
            // the same intent.
            calledIntent.setData(null);
            System.out.println("**********NanigansTracking: trackAppLaunch" + fullURL);
        }
        NanigansEventManager.getInstance().trackAppLaunch(fullURL);
    }

    public void trackEvent(String event,String userid) {
        System.out.println("**********NanigansTracking: trackevent");
        NanigansEventManager.getInstance().trackNanigansEvent(NanigansEventManager.TYPE.USER ,event, new NanigansEventParameter("user_id", userid));
    }
}
