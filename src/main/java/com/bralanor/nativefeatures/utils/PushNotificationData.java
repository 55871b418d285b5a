/*
 * Static, process-wide store for the parts of a push notification: title, content, content text,
 * sender id, icon, id, message and link. It also holds the main and redirect activities. Each
 * value has a plain getter and setter with no checks. Strings and activities read as null and ints
 * as 0 until set, and any later setter call overwrites the value for every reader.
 */
package com.bralanor.nativefeatures.utils;

import android.app.Activity;

public class PushNotificationData {
    /**
     * These fields are shared by all callers, so setting values for one notification replaces
     * those of the previous one.
     */
    private static String _notificationTitle, _notificationContent,_senderId,_notificationContentText;
    /**
     * The activities stay referenced here until a setter replaces them.
     */
    private static Activity _redirectActivity;
    private static Activity _mainActivity;
    private static int _iconId;
    private static int notification_id;
    private static String message;
    private static String urlLink;

    public static String getNotificationContentText() {
        return _notificationContentText;
    }

    public static void setNotificationContentText(String notificationContentText) {
        PushNotificationData._notificationContentText = notificationContentText;
    }
    public static String getNotificationTitle() {
        return _notificationTitle;
    }

    public static void setNotificationTitle(String notificationTitle) {
        PushNotificationData._notificationTitle = notificationTitle;
    }

    public static String getNotificationContent() {
        return _notificationContent;
    }

    /**
     * This sets the content field, which is separate from the content text field.
     */
    public static void setNotificationContent(String notificationCotnent) {
        PushNotificationData._notificationContent = notificationCotnent;
    }

    public static void setRedirectActivity(Activity redirectActivity){
        PushNotificationData._redirectActivity = redirectActivity;
    }

    public static Activity getRedirectActivity(){
        return _redirectActivity;
    }

    public static void setSenderId(String senderId){
        _senderId = senderId;
    }

    public static String getSenderId() {
        return _senderId;
    }

    public static void setMainActivity(Activity _mainActivity) {
        PushNotificationData._mainActivity = _mainActivity;
    }

    public static Activity getMainActivity() {
        return _mainActivity;
    }

    public static void setNotificationIcon(int iconId)
    {
        _iconId = iconId;
    }
    public static int getNotificationIcon()
    {
        return _iconId;
    }

    public static int getNotification_id() {
        return notification_id;
    }

    public static void setNotification_id(int notification_id) {
        // The parameter shadows the field, hence the class-qualified assignment.
        PushNotificationData.notification_id = notification_id;
    }

    public static String getMessage() {
        return message;
    }

    public static void setMessage(String message) {
        PushNotificationData.message = message;
    }

    public static String getUrlLink() {
        return urlLink;
    }

    public static void setUrlLink(String urlString) {
        // Stores the link under urlLink; the parameter name differs from the field.
        PushNotificationData.urlLink = urlString;
    }
}
