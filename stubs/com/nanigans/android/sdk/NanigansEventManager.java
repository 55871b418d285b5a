/*
 * Stand-in for the Nanigans tracking SDK's event manager, an outside tracking service not rebuilt
 * here. It records what it is told and sends nothing.
 */
package com.nanigans.android.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps one shared instance whose public fields hold the latest context, app ID and user ID given,
 * plus an ever-growing list of event strings.
 */
public class NanigansEventManager {
    public enum TYPE { USER }

    private static final NanigansEventManager instance = new NanigansEventManager();

    public boolean debug;
    public Context context;
    public int appId;
    public String userId;
    public final List<String> events = new ArrayList<String>();

    public static NanigansEventManager getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void onActivityCreate(Context context, String secondaryAppId, int appId) {
        this.context = context;
        this.appId = appId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void onDestroy() {
        context = null;
    }

    public void trackAppLaunch(String url) {
        events.add("launch " + url);
    }

    public void trackNanigansEvent(TYPE type, String name, NanigansEventParameter... parameters) {
        events.add(type + " " + name + " " + Arrays.toString(parameters));
    }
}
