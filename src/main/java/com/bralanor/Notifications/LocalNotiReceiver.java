/*
 * Shows a scheduled local notification when its broadcast arrives, unless a foreground process of
 * this package is running, in which case it only logs. Title, message, 'ref' and a numeric id come
 * from the broadcast extras under TITILE_KEY, MESSAGE_KEY, ref and ID_KEY. The id serves both as
 * notification id and as PendingIntent request code, so each id keeps its own notification and tap
 * intent. Tapping opens MainGameActivity with 'notiflaunch' and 'ref', which that activity reads
 * when created.
 */
package com.bralanor.Notifications;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bralanor.MainGameActivity;
import com.bralanor.nativefeatures.R;

import java.util.List;

public class LocalNotiReceiver extends BroadcastReceiver {

	public static NotificationManager mBuilder1;
	
    @SuppressLint("NewApi")
	@Override
    public void onReceive(Context context, Intent intent) {     
       

    	Log.d("Nsks", "Notification received");
        
        //Means App is in Foreground Mode
        if(isForegroundRunning(context))
        {  
        	Log.d("Nsks", "Notification did not schedule as app is in open foreground state: ");  	
        }
        // Show Notification as App is in Background Mode
        else				           
        {
        	// On O and later the channel must exist before a notification naming "id_product_2" is
        	// posted.
        	CreateNotificationChannel(context);
        	
    	 Bundle bundle = intent.getExtras();
      	  
      	 // A broadcast with no extras shows nothing.
      	 if(bundle != null){
      		
      		  NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                
      		  Intent content = new Intent(context, MainGameActivity.class);		  
      		  content.putExtra("notiflaunch", true);		  
      		  Log.d("Nsks", "ref Value: "+ bundle.getString("ref"));		  
      		  content.putExtra("ref", bundle.getString("ref"));		  
      		  content.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);		  
      		  // ID_KEY doubles as request code and reads as 0 when missing; with
      		  // FLAG_UPDATE_CURRENT, a second broadcast with the same id overwrites the earlier
      		  // tap intent's "ref".
      		  PendingIntent contentIntent = PendingIntent.getActivity(context, bundle.getInt("ID_KEY"), content, PendingIntent.FLAG_UPDATE_CURRENT);		  		  
      		  
      		Resources res = context.getResources();		 
             int id = res.getIdentifier("192x192", "drawable", context.getPackageName());

                int icon_name;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    icon_name = R.drawable.noti_icon;
                else
                    icon_name = R.drawable.noti_icon1;
             Bitmap large_icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.noti_icon);
             NotificationCompat.Builder  mBuilder ;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                mBuilder =
                        new NotificationCompat.Builder(context,"id_product_2")
                                .setChannelId("id_product_2")
                                .setSmallIcon(icon_name)
                                .setLargeIcon(large_icon)
                                .setContentTitle(bundle.getString("TITILE_KEY"));
            }
            else{
                mBuilder =
                        new NotificationCompat.Builder(context,"id_product_2")
                                .setSmallIcon(icon_name)
                                .setLargeIcon(large_icon)
                                .setContentTitle(bundle.getString("TITILE_KEY"));
            }


	            // getIdentifier returns 0 when no raw resource named game_win exists, and then no
	            // sound is set; on O and later the channel's sound applies instead.
	            id = res.getIdentifier("game_win", "raw", context.getPackageName());
	            if (id != 0) {
    		         Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + id);
    		         mBuilder.setSound(uri);
    		    }    		  
	            // BigTextStyle shows the full message when expanded, while the content text holds
	            // the same message collapsed.
	            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(bundle.getString("MESSAGE_KEY")));
      		  
      		  mBuilder.setContentIntent(contentIntent);
      		  mBuilder.setAutoCancel(true);	  
      		  mBuilder.setContentText(bundle.getString("MESSAGE_KEY")).build();	
      		  
      		  Log.d("Nsks", "Pushing Notification with Id: "+bundle.getInt("ID_KEY"));
      		  
      		  // Distinct ids stack as separate notifications; a repeated id replaces the earlier
      		  // one.
      		  nm.notify(bundle.getInt("ID_KEY"), mBuilder.build());      		 
      	 }
          }
    }

    /**
     * Kept apart from the push channel "id_product"; recreating an existing id does not add
     * another channel.
     */
    private void CreateNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "id_product_2";
            CharSequence name = "Local Notification";
            String description = "Local Notification";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

	/**
	 * True only when some running process at IMPORTANCE_FOREGROUND lists this package in pkgList;
	 * visible or background processes give false.
	 */
	public static boolean isForegroundRunning(Context context) {

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
	    
	    for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
	    	if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	    		for (String activeProcess : processInfo.pkgList) {
	    			if (activeProcess.equals(context.getPackageName())) {
	    				return true;
	    			}
	    		}
	    	}
	    }
		return false;
	}    
}
