/*
 * Builds and posts a push notification from a background thread: setData stores the text, image
 * name, ref and optional extras, and execute runs doInBackground, which calls
 * createCustomNotification. That method creates the channel on Android O and later, downloads the
 * image named by url_link, fills a collapsed and an expanded custom layout, and attaches a
 * PendingIntent that opens MainGameActivity with 'ref' and 'notiflaunch' extras, which that
 * activity reads at creation. setBigPictureStyleNotification builds a big-picture variant aimed at
 * the launcher activity and returns it without posting.
 */
package com.bralanor.Notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bralanor.MainGameActivity;
import com.bralanor.nativefeatures.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class CreateNotification extends AsyncTask<Void, Void, Void> {
    /**
     * Fixed id: each post replaces the notification previously shown with it.
     */
    public static final int NOTIFICATION_ID = 3;
    Context context;
    /**
     * msg, url_link and ref start as "" and setData maps null back to "", so the equals calls on
     * url_link later cannot hit null.
     */
    String msg = "";
    String url_link = "";
    String ref = "";
    String Title = "";
    /**
     * A null value in these means the matching extra is left off the tap intent.
     */
    String chipsVal = null;
    String chipsType = null;
    String code= null;
    /**
     * Read only by setBigPictureStyleNotification; null or empty there falls back to the app
     * label.
     */
    String header;
    
    public CreateNotification(Context context){

        this.context = context;
    }

    /**
     * Must run before execute, since doInBackground reads these fields; a null title just omits
     * the "title" extra.
     */
    public void setData(String header, String msg, String url_link, String ref,String chipsVal,String chipsType,String code,String title){

        this.header = header;
    	this.msg = msg;
        if (this.msg == null)
            this.msg = "";
        this.url_link = url_link;
        if (this.url_link == null)
            this.url_link = "";

        this.ref = ref;
        if (this.ref == null)
            this.ref = "";
        this.chipsVal = chipsVal;
        this.chipsType = chipsType;
        this.code = code;
        this.Title = title;
    }

    /**
     * Assigned only by setBigPictureStyleNotification; createCustomNotification uses its own local
     * manager.
     */
    NotificationManager mNotificationManager;
    /**
     * Runs on the AsyncTask worker thread, which keeps the image download off the main thread.
     */
    @Override
    protected Void doInBackground(Void... params) {
        createCustomNotification();
        return null;
    }

    /**
     * Builds a big-picture notification whose tap opens the package's launcher activity by class
     * name; it carries the same extras as createCustomNotification except "title" and uses a
     * one-shot PendingIntent.
     */
    private Notification setBigPictureStyleNotification() {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String packageName = context.getPackageName();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // getComponent would then throw.
        String className = launchIntent.getComponent().getClassName();
        Intent in = new Intent();
        in.setClassName(context, className);

        Bitmap remote_picture = null;
        String header = context.getString(context.getApplicationInfo().labelRes);
        if (this.header != null && this.header.length() > 0)
            header = this.header;

        NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
        notiStyle.setBigContentTitle(header);
        notiStyle.setSummaryText(msg);
        Bitmap large_icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.noti_icon);
        // An empty or "na" name drops the style so a plain notification is built; any other name
        // is fetched under a fixed base path. A failed fetch leaves the picture null and the style
        // is still applied.
        if (url_link != null) {
            if (!url_link.equals("") && !url_link.equals("na")) {
                try (InputStream stream = (InputStream) new URL("http://assets.notify-host.example/images/notification/" + url_link).getContent()) {
                    remote_picture = BitmapFactory.decodeStream(stream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                notiStyle.bigPicture(remote_picture);
            } else {
                notiStyle = null;
            }
        }
        int icon_name;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            icon_name = R.drawable.noti_icon;
        else
            icon_name = R.drawable.noti_icon1;

        in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (chipsVal != null)
            in.putExtra("chipsAmt", chipsVal);
        if (chipsType != null)
            in.putExtra("chipsType", chipsType);
        if (code != null)
            in.putExtra("code", code);

        // "data" carries msg only when an image name was given; "na" counts as given here.
        if (!url_link.equals(""))
            in.putExtra("data", msg);
        else
            in.putExtra("data", "");
        in.putExtra("ref", ref);
        in.putExtra("notiflaunch", true);
        // Request code 0 with FLAG_ONE_SHOT, so the intent can be sent only once.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, in, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(icon_name)
                .setLargeIcon(large_icon)
                .setContentTitle(header)
                .setAutoCancel(true)
                .setContentText(msg)
                .setSubText("This Is Subtext")
                .setStyle(notiStyle);
        mBuilder.setContentIntent(contentIntent);
        return mBuilder.build();
    }

    /**
     * Registers "id_product", the channel both builders name; repeating the call with the same id
     * does not create a second channel.
     */
    private void CreateNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "id_product";
            CharSequence name = "Game Notifications";
            String description = "Bonuses and contests ";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Main path: fetch the image, build the tap intent, fill both custom layouts, then post under
     * NOTIFICATION_ID with a custom sound and lights.
     */
    public void createCustomNotification() {
         NotificationCompat.Builder mBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CreateNotificationChannel();
        }
        NotificationCompat.BigPictureStyle notifystyle = new NotificationCompat.BigPictureStyle();
        Bitmap bitmap = null;
        // Same rule as above: "" or "na" leaves no style and no bitmap, and a failed download
        // leaves the bitmap null, so the expanded layout's image view receives null.
        if (url_link != null) {
            if (!url_link.equals("") && !url_link.equals("na")) {
                try (InputStream stream = (InputStream) new URL("http://assets.notify-host.example/images/notification/" + url_link).getContent()) {
                    bitmap = BitmapFactory.decodeStream(stream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                notifystyle.bigPicture(bitmap);
            } else {
                notifystyle = null;
            }
        }
        int icon_name;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            icon_name = R.drawable.noti_icon;

        else
            icon_name = R.drawable.noti_icon1;
        String packageName = context.getPackageName();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // The class name is read and discarded, but the call still needs a launch intent for the
        // package.
        launchIntent.getComponent().getClassName();

        // Targets MainGameActivity directly; its onCreate reads the "ref" and "notiflaunch" extras
        // set below.
        Intent notificationIntent = new Intent(context, MainGameActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (chipsVal != null)
            notificationIntent.putExtra("chipsAmt", chipsVal);
        if (chipsType != null)
            notificationIntent.putExtra("chipsType", chipsType);
        if (code != null)
            notificationIntent.putExtra("code", code);

        if(Title != null)
        	notificationIntent.putExtra("title", Title);
        
        if (!url_link.equals(""))
            notificationIntent.putExtra("data", msg);
        else
            notificationIntent.putExtra("data", "");
        notificationIntent.putExtra("ref", ref);
        notificationIntent.putExtra("notiflaunch", true);

        // The expanded layout shows the image and msg, the collapsed one only msg; Title goes only
        // into the standard content title.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_push);
        contentView.setImageViewBitmap(R.id.image, bitmap);
        contentView.setTextViewText(R.id.title, msg);

        RemoteViews CollapsecontentView = new RemoteViews(context.getPackageName(), R.layout.collapseremote);
        CollapsecontentView.setTextViewText(R.id.title, msg);
        // Both builders receive "id_product"; on O and later it must match the channel created
        // above, while older versions ignore channel ids.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            mBuilder = new NotificationCompat.Builder(context,"id_product")
                    .setChannelId("id_product")
                    .setSmallIcon(icon_name)
                    .setCustomContentView(CollapsecontentView)
                    .setStyle(notifystyle)
                    .setCustomBigContentView(contentView)
                    .setContentTitle(Title)
                    .setContentText(msg)
                    .setAutoCancel(true);
        }
        else
        {
            mBuilder = new NotificationCompat.Builder(context,"id_product")
                    .setSmallIcon(icon_name)
                    .setCustomContentView(CollapsecontentView)
                    .setStyle(notifystyle)
                    .setCustomBigContentView(contentView)
                    .setContentTitle(Title)
                    .setContentText(msg)
                    .setAutoCancel(true);
        }
        
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // setFlags replaces the SINGLE_TOP set earlier, so the final flags are NEW_TASK and
        // CLEAR_TOP only.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT: every post reuses one PendingIntent and
        // overwrites its extras with this notification's.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        Notification notification = mBuilder.build();
        // Lights and sound are set on the built object; on O and later the channel's settings
        // govern these, so they take effect on older versions.
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/game_win");
        // Keeps a repost under the same id from alerting again while the earlier notification is
        // still shown.
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }

}
