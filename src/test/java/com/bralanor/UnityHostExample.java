package com.bralanor;

import com.bralanor.nativefeatures.utils.EngineCallBackSystem;
import com.bralanor.nativefeatures.utils.NativeUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the Unity side: Android launches the host activity, then the game registers its engine
 * callback and reads the session ID.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void start() {
        Robolectric.buildActivity(MainGameActivity.class).setup();
        EngineCallBackSystem.getInstance().setEngineCallback(new EngineCallBackSystem.EngineCallback() {
            @Override
            public void platformToUnity(String TAG, Object data) {
                System.out.println("Engine received " + TAG + ": " + data);
            }
        });
        System.out.println("Session ID: " + NativeUtility.getSessionID());
    }
}
