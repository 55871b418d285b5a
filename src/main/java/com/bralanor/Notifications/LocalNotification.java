/*
 * Schedules and cancels one-shot notification alarms for Unity. String arguments from Unity are
 * parsed to ints and packed into an Intent for LocalNotiReceiver. That Intent is wrapped in a
 * broadcast PendingIntent whose request code is the numeric ID. Scheduling and cancelling must
 * pass the same ID, since that code plus the receiver component is what identifies the alarm. The
 * static entry points read UnityPlayer.currentActivity, so an activity must be live when they run.
 */
package com.bralanor.Notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class LocalNotification extends Service {

	/**
	 * Rebuilds a matching PendingIntent without extras, which is enough because PendingIntent
	 * matching ignores extras. A non-numeric ID makes parseInt throw before anything is cancelled.
	 */
	public static void CancelLocalNotifis(String ID) {
		Intent myIntent = new Intent(UnityPlayer.currentActivity.getApplicationContext(), LocalNotiReceiver.class);
		AlarmManager alarmManager = (AlarmManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity.getApplicationContext(),
				Integer.parseInt(ID), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);
		Log.d("Nsks", "LocalNotificationsController cancelNotification with id : " + ID);

	}
	/**
	 * The delay is parsed as an int, so it tops out at 2147483647 ms, about 24.8 days; anything
	 * larger makes parseInt throw.
	 */
	public static void ScheduleLocalNotification(String title, String Content, String ScheduleTimMilliSeconds,String ID,String NotifTrackingStr){
		Log.d("Nsks", "Received At Native  ScheduleLocalNotification-  "+title+"-"+Content+"-"+ScheduleTimMilliSeconds+"-"+ID+"-"+NotifTrackingStr);
		LocalNoti(UnityPlayer.currentActivity.getApplicationContext(),title,Content,Integer.parseInt(ScheduleTimMilliSeconds),Integer.parseInt(ID),NotifTrackingStr);
	}	

	public static void LocalNoti(Context context, String title, String Content,int ScheduleTimMilliSeconds,int ID,String NotifTrackingStr)
	{
		// The extra key strings are used exactly as spelled, TITILE_KEY included.
		Intent myIntent = new Intent(context, LocalNotiReceiver.class);
		myIntent.putExtra("TITILE_KEY", title);
		myIntent.putExtra("MESSAGE_KEY", Content);
		myIntent.putExtra("MILLISECONDS_DELAY", ScheduleTimMilliSeconds);
		myIntent.putExtra("ID_KEY", ID);
		myIntent.putExtra("ref", NotifTrackingStr);
		Calendar calendar = Calendar.getInstance();
		// Fire time is now plus the delay: a delay of 60000 fires one minute after this call.
		calendar.add(Calendar.MILLISECOND, ScheduleTimMilliSeconds);
		// FLAG_UPDATE_CURRENT with an existing ID swaps in the new extras, and set() then replaces
		// that earlier alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ID, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time and wakes the device when it fires.
		alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), pendingIntent);
	}	

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent pIntent, int flags, int startId) {
		Log.d("nsks", "LocalNotificationService Started");
		return super.onStartCommand(pIntent, flags, startId);
	}
}
