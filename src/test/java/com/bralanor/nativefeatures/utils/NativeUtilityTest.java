/*
 * Checks NativeUtility's platform calls against a launched activity: which permissions are
 * requested under which codes, toasts, the settings screen, and the Zapr handling that starts,
 * stops or asks for a popup depending on the audio permission and a stored shown flag.
 * EngineRecorder captures the bridge messages, and registration itself sends the testing-device
 * flag first.
 */
package com.bralanor.nativefeatures.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;
import android.widget.Toast;

import com.bralanor.EngineRecorder;
import com.bralanor.MainGameActivity;
import com.redbricklane.zaprSdkBase.Zapr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeUtilityTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowActivity activity;

    @Before
    public void launch() {
        activity = shadowOf(Robolectric.buildActivity(MainGameActivity.class).setup().get());
    }

    /**
     * Compares only the most recent permission request, so a request that never happens shows up
     * as the previous one staying last.
     */
    private void assertAsked(int requestCode, String... permissions) {
        ShadowActivity.PermissionsRequest request = activity.getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        assertEquals(List.of(permissions), List.of(request.requestedPermissions));
    }

    @Test
    public void permissionsAreAskedUnderTheirRequestCodes() {
        NativeUtility.requestSinglePermission("storage");
        assertAsked(23, STORAGE);
        NativeUtility.requestSinglePermission("location");
        assertAsked(24, LOCATION);
        NativeUtility.requestSinglePermission("deviceid");
        assertAsked(25, PHONE);
        NativeUtility.requestMultiplePermissions();
        // The combined request uses code 1, which MainGameActivityTest shows being reported as
        // MULTIPLEPERMISSONSASKED.
        assertAsked(1, STORAGE, PHONE);
        NativeUtility.ZaprPermissions();
        // The Zapr request also uses code 1 and records in local storage that it was shown.
        assertAsked(1, AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(LocalStorageUtility.getBooleanValue("ZAPR_PERMISSIONSHOWN"));

        shadowOf(app).grantPermissions(STORAGE);
        assertTrue(NativeUtility.isPermissionAllowed("storage"));
        // Storage is already granted, so nothing new is requested and the Zapr request stays last.
        NativeUtility.requestSinglePermission("storage");
        assertAsked(1, AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void toastShowsOnlyAMessageAndSettingsOpen() {
        NativeUtility.showToast("Bonus collected");
        // An empty message shows no toast, so only one is counted.
        NativeUtility.showToast("");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Bonus collected", ShadowToast.getTextOfLatestToast());

        NativeUtility.openSettings();
        assertEquals(Settings.ACTION_SETTINGS, activity.getNextStartedActivity().getAction());
    }

    @Test
    public void zaprTracksTheGrantedAudioPermissionAndStops() {
        shadowOf(app).grantPermissions(AUDIO);
        EngineRecorder engine = EngineRecorder.register();
        NativeUtility.ZaprHandling(true);
        assertTrue(Zapr.running);
        // With audio granted, Zapr is started with its own permission requests turned off.
        assertFalse(Zapr.requestForPermissionsEnabled);
        // Index 1, because index 0 is the testing-device flag sent on registration.
        assertEquals("pushTracking={\"st1\":\"Zapr\",\"name\":\"UserReceivedZaprPermission\"}", engine.messages.get(1));

        // Passing false stops Zapr.
        NativeUtility.ZaprHandling(false);
        assertFalse(Zapr.running);
    }

    @Test
    public void zaprAsksForThePopupUntilAudioIsDeniedForGood() {
        EngineRecorder engine = EngineRecorder.register();
        NativeUtility.ZaprHandling(true);
        LocalStorageUtility.storeLocally("ZAPR_PERMISSIONSHOWN", true);
        // Without audio, the first call asks the engine for the custom popup; once the shown flag
        // is stored, the next call reports a denial instead.
        NativeUtility.ZaprHandling(true);

        assertEquals(List.of("IS_TESTING_DEVICE=false", "ZaprCustomPopup=null",
                "pushTracking={\"st1\":\"Zapr\",\"name\":\"ZaprPermissionDenied\"}"), engine.messages);
    }
}
