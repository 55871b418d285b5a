/*
 * Launches the game activity the way a tapped notification does, then checks that the launch flag
 * and referral extra are kept, that a session ID exists, and that regenerating it gives a
 * different one.
 */
package com.bralanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bralanor.nativefeatures.utils.NativeUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void notificationLaunchIsKeptWithANewSession() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainGameActivity.class)
                .putExtra("ref", "daily_bonus").putExtra("notiflaunch", true);
        Robolectric.buildActivity(MainGameActivity.class, intent).setup();

        assertTrue(NativeUtility.isNotifLaunch());
        assertEquals("daily_bonus", NativeUtility.notifRef());
        String first = NativeUtility.getSessionID();
        assertFalse(first.isEmpty());
        // Each generation draws a fresh random value, so an equal ID here would mean the old one
        // was kept.
        NativeUtility.generateSessionID();
        assertFalse(first.equals(NativeUtility.getSessionID()));
    }
}
