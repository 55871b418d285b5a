/*
 * Checks that values stored through LocalStorageUtility read back by type, that int and long reads
 * cross, and that the push token is fetched, cached under GCMTOKEN, and fetched again after
 * removal.
 */
package com.bralanor.nativefeatures.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralanor.MainGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {
    private MainGameActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainGameActivity.class).setup().get();
    }

    @Test
    public void eachTypeIsReadBackAndIntsAndLongsCross() {
        LocalStorageUtility.storeLocally("name", "Asha");
        LocalStorageUtility.storeLocally("chips", 1500);
        LocalStorageUtility.storeLocally("lastSeen", 4294967297L);
        LocalStorageUtility.storeLocally("volume", 0.75f);
        LocalStorageUtility.storeLocally("muted", true);

        assertEquals("Asha", LocalStorageUtility.getStringValue("name"));
        assertEquals(1500, LocalStorageUtility.getIntValue("chips"));
        assertEquals(1500L, LocalStorageUtility.getLongValue("chips"));
        assertEquals(4294967297L, LocalStorageUtility.getLongValue("lastSeen"));
        // 4294967297 is 2^32 + 1, so reading it as an int keeps only the low 32 bits and gives 1.
        assertEquals(1, LocalStorageUtility.getIntValue("lastSeen"));
        assertEquals(0.75f, LocalStorageUtility.getFloatValue("volume"), 0f);
        assertTrue(LocalStorageUtility.getBooleanValue("muted"));
        // A key that was never stored reads as false.
        assertFalse(LocalStorageUtility.getBooleanValue("missing"));
    }

    @Test
    public void pushTokenIsFetchedOnceAndAgainAfterRemoval() {
        String token = NativeUtility.getGCMID();
        assertFalse(token.isEmpty());
        // The activity reports the same token, so both reads share one value.
        assertEquals(token, activity.getGCMID());

        // Overwriting the cache key changes what getGCMID returns, so it reads the cache before
        // fetching.
        LocalStorageUtility.storeLocally("GCMTOKEN", "cached-token");
        assertEquals("cached-token", NativeUtility.getGCMID());

        // After removal the activity reads an empty string until getGCMID fetches and stores the
        // token again.
        new NativeUtility().removeGCMID();
        assertEquals("", activity.getGCMID());
        assertEquals(token, NativeUtility.getGCMID());
        assertEquals(token, activity.getGCMID());
    }
}
