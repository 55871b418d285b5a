/*
 * Drives the host activity under Robolectric and checks what it sends over the engine bridge and
 * to the platform: the automation overlay, the testing-device flag, deep-link query replay, the
 * share intent and permission results. EngineRecorder.register puts in a fresh callback and
 * captures what the bridge sends at that moment, so the order of launch, setup and registration in
 * each test matters. Installed packages are faked through the shadow package manager. The static
 * launch URL is reset after each test so that one deep link cannot leak into another.
 */
package com.bralanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.bralanor.nativefeatures.R;
import com.bralanor.nativefeatures.utils.EngineCallBackSystem;
import com.bralanor.nativefeatures.utils.NativeData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainGameActivityTest {
    /**
     * Uses the application's shadow package manager, so packages installed through it stay visible
     * to the activity for the rest of the test.
     */
    private final ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());

    @After
    public void forgetLaunchUrl() {
        // The launch URL lives in static state, so without this reset a deep link from one test
        // would be replayed to callbacks in the next.
        NativeData.setLaunchURL("");
    }

    private MainGameActivity launch() {
        return Robolectric.buildActivity(MainGameActivity.class).setup().get();
    }

    /**
     * Registers a fake installed package; the enabled flag lets the share path tell an installed
     * but disabled app from a usable one.
     */
    private void install(String packageName, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = enabled;
        packages.installPackage(info);
    }

    @Test
    public void automationOverlayEchoesSubmittedTextAndBankData() {
        // The flag is set in the app's manifest metadata before launch, so the activity already
        // sees it when it is created.
        packages.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putBoolean("automation", true);
        MainGameActivity activity = launch();
        List<String> events = new ArrayList<String>();
        activity.setAutomationCallback(events::add);
        EditText input = activity.findViewById(R.id.inputtext);
        TextView output = activity.findViewById(R.id.outputtext);

        input.setText("deal 5");
        // A submit echoes the text to the output view, passes it once to the automation callback,
        // and clears the input.
        activity.findViewById(R.id.submit).performClick();
        assertEquals("deal 5", output.getText().toString());
        assertEquals(List.of("deal 5"), events);
        assertEquals("", input.getText().toString());

        // bankData writes to the same output view and replaces the echoed command.
        activity.bankData("balance 300");
        assertEquals("balance 300", output.getText().toString());
    }

    @Test
    public void bridgeTellsWhetherThisIsATestingDevice() {
        launch();
        // A callback registered after launch still receives the current flag at registration.
        assertEquals(List.of("IS_TESTING_DEVICE=false"), EngineRecorder.register().messages);

        // Adding this Google-type account makes the next registration report true, so the flag is
        // worked out again each time a callback registers, not fixed at launch.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("qa@bralanor.com", "com.google"));
        assertEquals(List.of("IS_TESTING_DEVICE=true"), EngineRecorder.register().messages);
    }

    @Test
    public void configAppMarksATestingDevice() {
        // An enabled config app package alone is enough to make the flag true.
        install("com.bralanor.configApp.android", true);
        launch();
        assertEquals(List.of("IS_TESTING_DEVICE=true"), EngineRecorder.register().messages);
    }

    @Test
    public void deepLinkQueryIsSentOnResumeAndAgainToANewCallback() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bralanor://invite?code=ab12"));
        // Only create() runs here, so the recorder is registered before start and resume deliver
        // the launch URL.
        ActivityController<MainGameActivity> controller = Robolectric.buildActivity(MainGameActivity.class, link).create();
        EngineRecorder first = EngineRecorder.register();
        controller.start().resume();
        // Only the URL's query, code=ab12, reaches the engine, and it comes after the
        // testing-device flag.
        assertEquals(List.of("IS_TESTING_DEVICE=false", "LAUNCH_URL=code=ab12"), first.messages);

        // A callback registered later gets both messages replayed in the same order.
        assertEquals(List.of("IS_TESTING_DEVICE=false", "LAUNCH_URL=code=ab12"), EngineRecorder.register().messages);

        // A link with no query replaces the stored URL, so a new callback gets no LAUNCH_URL
        // message at all.
        Robolectric.buildActivity(MainGameActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("bralanor://lobby"))).setup();
        assertEquals(List.of("IS_TESTING_DEVICE=false"), EngineRecorder.register().messages);
    }

    @Test
    public void shareGoesToWhatsAppWhenItIsInstalledAndEnabled() {
        ShadowActivity activity = shadowOf(launch());
        // Fields are split at '@': the first is used as subject and chooser title, the second as
        // an image file name, the third as the text and the last as the request code, 7; the
        // fourth is not checked here.
        String data = "Join me@refer.png@Play rummy with me@Invite friends@7";

        // With the messaging app's package absent, a plain ACTION_SEND intent is started for
        // result under the request code taken from the data.
        EngineCallBackSystem.getInstance().callToPlatform("SHARE_THROUGH_OTHER_APP", data);
        ShadowActivity.IntentForResult plain = activity.getNextStartedActivityForResult();
        assertEquals(7, plain.requestCode);
        assertEquals(Intent.ACTION_SEND, plain.intent.getAction());
        assertEquals("Join me", plain.intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Play rummy with me", plain.intent.getStringExtra(Intent.EXTRA_TEXT));

        // Installed but disabled still gives the untargeted intent.
        install("com.whatsapp", false);
        EngineCallBackSystem.getInstance().callToPlatform("SHARE_THROUGH_OTHER_APP", data);
        assertNull(activity.getNextStartedActivityForResult().intent.getPackage());

        // Only once the package is enabled does the call start a chooser whose wrapped intent
        // targets it and carries the image as a content URI.
        install("com.whatsapp", true);
        EngineCallBackSystem.getInstance().callToPlatform("SHARE_THROUGH_OTHER_APP", data);
        ShadowActivity.IntentForResult whatsApp = activity.getNextStartedActivityForResult();
        assertEquals(7, whatsApp.requestCode);
        Intent share = whatsApp.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Play rummy with me", share.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertEquals("refer.png", image.getLastPathSegment());
        assertEquals("Join me", whatsApp.intent.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void permissionResultsReachTheEngine() {
        MainGameActivity activity = launch();
        EngineRecorder engine = EngineRecorder.register();
        // Cleared so that only the permission results below are compared, not the flag sent on
        // registration.
        engine.messages.clear();
        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE, phone = Manifest.permission.READ_PHONE_STATE;

        // Code 23 maps to the storage messages; an empty result array counts as a denial.
        activity.onRequestPermissionsResult(23, new String[]{storage}, new int[]{granted});
        activity.onRequestPermissionsResult(23, new String[]{storage}, new int[]{denied});
        activity.onRequestPermissionsResult(23, new String[0], new int[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(phone);
        // With the phone permission granted and a 15-digit ID set, a grant on code 25 reports the
        // ID padded to 20 digits with type 1 after the comma.
        shadowOf(activity.getSystemService(android.telephony.TelephonyManager.class)).setDeviceId("490154203237518");
        activity.onRequestPermissionsResult(25, new String[]{phone}, new int[]{granted});
        // A denial while no rationale is due is reported as NEVERASKAGAIN; once the rationale flag
        // is set, the same denial carries null.
        activity.onRequestPermissionsResult(25, new String[]{phone}, new int[]{denied});
        packages.setShouldShowRequestPermissionRationale(phone, true);
        activity.onRequestPermissionsResult(25, new String[]{phone}, new int[]{denied});
        // Code 1 gives a single message for the pair, whatever the individual results are.
        activity.onRequestPermissionsResult(1, new String[]{storage, phone}, new int[]{granted, denied});

        assertEquals(List.of("STOREAGEYES=null", "STOREAGENO=null", "STOREAGENO=null",
                "DEVICEIDYES=00000490154203237518,1", "DEVICEIDNO=NEVERASKAGAIN", "DEVICEIDNO=null",
                "MULTIPLEPERMISSONSASKED=null"), engine.messages);
    }
}
