/*
 * Turns each incoming Firebase message into a local notification. The data payload's alert, url,
 * ref, chips, code, type and title keys are copied into fields. sendNotification hands those
 * fields, with the alert text, to a CreateNotification, and its execute call takes it from there.
 */
package com.bralanor.Notifications;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * These fields outlive a single message on this service instance, so each message first resets
 * them to their defaults; a key that its payload lacks keeps the default.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
	private static final String TAG = "MyFirebaseMsgService";
	public static final int NOTIFICATION_ID = 1;

	String msg = "";
	String url_link = "";
	String ref = "";
	String Title = "";
	String chipsVal = null;
	String chipsType = null;
	String code = null;
	/**
	 * Set when the instance is constructed, so it refers to this service object.
	 */
	Context context = this;

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		System.out.println("Nsks onMessageReceived");

		// Every field is reset and sendNotification runs only when a data map is present.
		if (remoteMessage.getData() != null) {
			msg = "";
			url_link = "";
			ref = "";
			Title = "";
			chipsVal = null;
			chipsType = null;
			code = null;
			if (remoteMessage.getData().get("alert") != null)
				msg = remoteMessage.getData().get("alert");

			if (remoteMessage.getData().get("url") != null) {
				url_link = remoteMessage.getData().get("url");
				System.out.println("Nsks url: " + url_link);
			}

			if (remoteMessage.getData().get("ref") != null)
				ref = remoteMessage.getData().get("ref");

			if (remoteMessage.getData().get("chips") != null)
				chipsVal = remoteMessage.getData().get("chips");
			if (remoteMessage.getData().get("code") != null)
				code = remoteMessage.getData().get("code");
			if (remoteMessage.getData().get("type") != null)
				chipsType = remoteMessage.getData().get("type");

			if (remoteMessage.getData().get("title") != null)
				Title = remoteMessage.getData().get("title");

			// If the payload had no alert key, msg is still the empty string here, and a
			// notification is still requested.
			sendNotification(msg);
		}

	}

	private void sendNotification(String msg) {
		// Built on the application context rather than the service, so it is not tied to this
		// service instance.
		CreateNotification createNotification = new CreateNotification(getApplicationContext());
		// Arguments are positional: an empty first argument, then the alert, url, ref, chips,
		// type, code and title fields, in the order setData declares them.
		createNotification.setData("", msg, url_link, ref, chipsVal, chipsType, code, Title);
		createNotification.execute();
	}
}
