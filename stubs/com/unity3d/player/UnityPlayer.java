/*
 * Stand-in for the Unity engine's player view: an empty frame. Creating it records the hosting
 * activity in currentActivity, as the engine does.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        currentActivity = (Activity) context;
    }
}
