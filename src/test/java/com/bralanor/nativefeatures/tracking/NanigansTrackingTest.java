/*
 * Drives NanigansTracking against the SDK's event manager and checks what reaches it: the
 * initialise arguments, one launch event per activity with its launch URL if there is one, a user
 * event carrying its user ID, and the context cleared on destroy.
 */
package com.bralanor.nativefeatures.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.bralanor.MainGameActivity;
import com.bralanor.nativefeatures.utils.NativeData;
import com.nanigans.android.sdk.NanigansEventManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NanigansTrackingTest {

    @After
    public void forgetLaunchUrl() {
        // The deep link's launch URL is static, so it is reset after the test.
        NativeData.setLaunchURL("");
    }

    @Test
    public void launchesAndEventsReachTheSdk() {
        NanigansEventManager sdk = NanigansEventManager.getInstance();
        // The event manager is a singleton, so events recorded by earlier tests are cleared first.
        sdk.events.clear();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bralanor://invite?code=ab12"));
        MainGameActivity linked = Robolectric.buildActivity(MainGameActivity.class, link).setup().get();
        MainGameActivity plain = Robolectric.buildActivity(MainGameActivity.class).setup().get();
        NanigansTracking tracking = NanigansTracking.getInstance();

        tracking.initialize(linked, 42, true, "device-7");
        assertSame(linked, sdk.context);
        assertEquals(42, sdk.appId);
        assertTrue(sdk.debug);
        assertEquals("device-7", sdk.userId);

        tracking.trackAppLaunch(linked);
        // A second launch call for the same activity adds no event, while the plain activity adds
        // one with a null URL.
        tracking.trackAppLaunch(linked);
        tracking.trackAppLaunch(plain);
        tracking.trackEvent("table_joined", "user-9");
        assertEquals(List.of("launch bralanor://invite?code=ab12", "launch null",
                "USER table_joined [user_id=user-9]"), sdk.events);

        tracking.destroy();
        assertNull(sdk.context);
    }
}
