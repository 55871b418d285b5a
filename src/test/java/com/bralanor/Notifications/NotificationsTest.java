/*
 * Checks local and push notifications end to end: scheduling sets an alarm, firing it posts a
 * notification only while the app is in the background, and a Firebase message posts a
 * notification whose tap reopens the game with the message's fields as extras. The activity is
 * launched first and AsyncTask work runs inline, so posting finishes within each call. The main
 * looper is then idled to drain posted work before anything is checked.
 */
package com.bralanor.Notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.bralanor.MainGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
    /**
     * Built once per test instance; each push starts a new command on this same service with its
     * own intent.
     */
    private final ServiceController<MyFirebaseMessagingService> messaging = Robolectric.buildService(MyFirebaseMessagingService.class).create();

    @Before
    public void launch() {
        Robolectric.buildActivity(MainGameActivity.class).setup();
        // Runs AsyncTask bodies on the calling thread, so a notification is already posted when
        // the test looks for it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Reports the app's own process as foreground or cached, which decides whether a fired alarm
     * posts anything.
     */
    private void setForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        process.pkgList = new String[]{app.getPackageName()};
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
    }

    private Intent tapOf(Notification notification) {
        // Every tap intent must open the game activity flagged as a notification launch;
        // LaunchTest shows that flag and the ref reaching NativeUtility.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainGameActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("notiflaunch", false));
        return tap;
    }

    private void fireScheduled() {
        // Arguments are title, text, delay in milliseconds, notification ID and ref, all passed as
        // strings.
        LocalNotification.ScheduleLocalNotification("Daily bonus", "Collect your chips", "60000", "5", "daily");
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scheduledNotificationIsPostedInTheBackgroundOnly() {
        long before = System.currentTimeMillis();
        LocalNotification.ScheduleLocalNotification("Daily bonus", "Collect your chips", "60000", "5", "daily");
        long at = alarms.peekNextScheduledAlarm().getTriggerAtMs();
        // The trigger is now plus the 60000 ms delay, so it must fall between the time before
        // scheduling plus 60000 and the time after plus 60000.
        assertTrue(at >= before + 60000 && at <= System.currentTimeMillis() + 60000);
        // Cancelling with the same ID removes the pending alarm.
        LocalNotification.CancelLocalNotifis("5");
        assertNull(alarms.peekNextScheduledAlarm());

        setForeground(true);
        fireScheduled();
        assertEquals(0, notifications.size());

        setForeground(false);
        fireScheduled();
        // The notification is posted under the ID given when scheduling, 5.
        Notification posted = notifications.getNotification(5);
        assertEquals("Daily bonus", shadowOf(posted).getContentTitle());
        assertEquals("Collect your chips", shadowOf(posted).getContentText());
        assertEquals("daily", tapOf(posted).getStringExtra("ref"));
    }

    private Notification push(String... data) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Extras are given as key, value pairs.
        for (int i = 0; i < data.length; i += 2) {
            message.putExtra(data[i], data[i + 1]);
        }
        messaging.withIntent(message).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return notifications.getNotification(CreateNotification.NOTIFICATION_ID);
    }

    @Test
    public void pushMessageIsPostedAndOpensTheGameWithItsData() {
        // Keys are renamed on the way to the tap intent: chips becomes chipsAmt, and the alert
        // text is the content text and, in this message, also the data extra.
        Notification posted = push("alert", "Your table is ready", "url", "na", "ref", "table",
                "chips", "500", "code", "T7", "type", "bonus", "title", "Rummy");
        assertEquals("Your table is ready", shadowOf(posted).getContentText());
        Intent tap = tapOf(posted);
        assertEquals("table", tap.getStringExtra("ref"));
        assertEquals("500", tap.getStringExtra("chipsAmt"));
        assertEquals("T7", tap.getStringExtra("code"));
        assertEquals("Rummy", tap.getStringExtra("title"));
        assertEquals("Your table is ready", tap.getStringExtra("data"));

        // Fields missing from the message come through as empty strings, not nulls; data is empty
        // here even though alert is set, so it is not simply copied from alert.
        Intent next = tapOf(push("alert", "Come back"));
        assertEquals("", next.getStringExtra("data"));
        assertEquals("", next.getStringExtra("ref"));
        assertEquals("", next.getStringExtra("title"));
    }
}
