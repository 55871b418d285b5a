/*
 * Checks guest login through the account chooser. The first login opens the chooser, a chosen
 * account completes login and is reused without asking again, a cancel completes it with an empty
 * email, and the chooser stops being shown after three showings. Each completion reports the email
 * together with the default locale, and a login made while NativeData has no preferences produces
 * no callback.
 */
package com.bralanor.nativefeatures.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.bralanor.MainGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {
    /**
     * Each completed login is recorded as email|language, so call counts and values are compared
     * in one list.
     */
    private final List<String> logins = new ArrayList<String>();
    private ShadowActivity activity;

    @Before
    public void launch() {
        activity = shadowOf(Robolectric.buildActivity(MainGameActivity.class).setup().get());
    }

    private void login() {
        GuestLogin.getInstance().loginAsGuest(new GuestLogin.GuestLoginCallback() {
            @Override
            public void guestLoginComplete(String EmailID, String languageCode) {
                logins.add(EmailID + "|" + languageCode);
            }
        });
    }

    private ShadowActivity.IntentForResult chooser() {
        ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
        // Every chooser start must use NativeData's account request code; receiveResult then
        // replays the result against that intent.
        assertEquals(NativeData.CHOOSE_ACCOUNT_REQUEST_CODE, started.requestCode);
        return started;
    }

    @Test
    public void chosenAccountCompletesLoginAndIsReused() {
        login();
        Intent chosen = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com");
        activity.receiveResult(chooser().intent, Activity.RESULT_OK, chosen);
        // The second login finds the stored email, so no chooser is started and the callback fires
        // at once.
        login();

        assertNull(activity.getNextStartedActivityForResult());
        String expected = "player@example.com|" + Locale.getDefault();
        assertEquals(List.of(expected, expected), logins);
    }

    @Test
    public void cancelledChooserGivesEmptyEmailAndStopsAfterThreeShowings() {
        for (int i = 0; i < 3; i++) {
            login();
            // Each cancelled result completes that login with an empty email.
            activity.receiveResult(chooser().intent, Activity.RESULT_CANCELED, null);
        }
        // After three showings the fourth login skips the chooser but still calls back with an
        // empty email.
        login();

        assertNull(activity.getNextStartedActivityForResult());
        String empty = "|" + Locale.getDefault();
        assertEquals(List.of(empty, empty, empty, empty), logins);
    }

    @Test
    public void loginBeforePreferencesAreSetMakesNoCallback() throws Exception {
        Field preferences = NativeData.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        // The static field is saved and restored in finally, so later tests still see the real
        // preferences.
        Object kept = preferences.get(null);
        preferences.set(null, null);
        try {
            login();
        } finally {
            preferences.set(null, kept);
        }
        assertEquals(List.of(), logins);
    }
}
