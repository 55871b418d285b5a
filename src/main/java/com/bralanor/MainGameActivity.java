/*
 * Hosts the Unity player and adds native hooks around it. On create it reads an automation flag
 * from manifest meta-data, registers itself with NativeData, records the launch time, takes a
 * session ID and copies the 'ref' and 'notiflaunch' extras that a notification tap puts on the
 * launch intent, which getters then expose. When the flag is set, an input overlay is laid over
 * the player: text submitted there goes to the registered AutomationCallback, and bankData writes
 * replies back into it. Permission results, the account chooser result and view intents are passed
 * on to the engine or GuestLogin, and share requests arrive as one '@'-separated string.
 */
package com.bralanor;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bralanor.nativefeatures.R;
import com.bralanor.nativefeatures.deviceInfo.GetDeviceDetails;
import com.bralanor.nativefeatures.utils.EngineCallBackSystem;
import com.bralanor.nativefeatures.utils.GuestLogin;
import com.bralanor.nativefeatures.utils.LocalStorageUtility;
import com.bralanor.nativefeatures.utils.NativeData;
import com.bralanor.nativefeatures.utils.NativeUtility;
import com.bralanor.sessionid.SessionID;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;

public class MainGameActivity extends UnityPlayerActivity {
	
	/**
	 * Receives each string submitted through the automation overlay; it stays null until
	 * setAutomationCallback is called, and the submit handler calls it without a null check, so it
	 * has to be set before the first press.
	 */
	AutomationCallback automationCallback;
	/**
	 * Empty until generateSessionID runs in onCreate; each later call replaces it.
	 */
	private String sessionId = "";
	private long launchTime;
	/**
	 * Both keep these defaults when the launch intent has no extras, and are otherwise overwritten
	 * from the 'notiflaunch' and 'ref' extras.
	 */
	private boolean isNotifLaunch = false;
	private String notifRef = "";
	/**
	 * Built with no arguments while the activity is constructed, so it is bound to the main
	 * thread's looper and the delayed overlay pass runs on the UI thread.
	 */
	Handler handler = new Handler();
	
	public interface AutomationCallback {	  
		void onAutomationEvent(String data);  
	}
	
	/**
	 * Static, so the value is shared by every instance in the process; each onCreate recomputes it
	 * from the manifest.
	 */
	public static boolean AUTOMATION = false;
	
	/**
	 * super.onCreate runs before the automation step, which adds a content view and walks
	 * mUnityPlayer's children.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		autoMationRelated();
		NativeData.setActivity(this);
		launchTime = System.currentTimeMillis();
		generateSessionID();
		pushNotificationRelated();
     }
	
	/**
	 * Each of 'ref' and 'notiflaunch' falls back to its default when its key is absent; an
	 * exception while reading is swallowed and leaves the fields as they were.
	 */
	private void pushNotificationRelated()
	{
		try{
			    Bundle bundle = getIntent().getExtras();
	            if(bundle != null){
                    
	                if(bundle.containsKey("ref")){
                    	// getString returns null when the key is present with a null value, which
                    	// LocalNotiReceiver produces when its broadcast has no 'ref', so notifRef
                    	// can be null as well as "".
                    	notifRef = bundle.getString("ref");
	                }else{
	                	notifRef = "";
	                }
	                
                	if(bundle.containsKey("notiflaunch")){
                    	// CreateNotification and LocalNotiReceiver both put true here on the
                    	// intents they build; a value that is not a boolean reads as false.
                    	isNotifLaunch = bundle.getBoolean("notiflaunch");
	                }else{
	                	isNotifLaunch = false;
	                }
                }
        
		}catch (Exception e) {}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the account chooser's request code is forwarded to GuestLogin. The share flows
        // below use caller-supplied codes that land here and are ignored.
        if (requestCode == NativeData.CHOOSE_ACCOUNT_REQUEST_CODE) {
            GuestLogin.getInstance().onActivityResult(resultCode, data);
        }
    }
    
	//Function to return "AUTOMATION" global static var.
	 public boolean getAutoMationVariable(){
	    	return AUTOMATION;
	    }
	 public long getLaunchTime(){
		 return launchTime;
	 }
	//Generates a new session ID for this launch
	 public void generateSessionID(){
		 // Called on every creation, so a recreated activity gets a fresh ID.
		 sessionId = SessionID.getSessionId();
	 }
	 
	 public String getSessionID(){
		return sessionId; 
	 }
	 
	 public String getGCMID(){
	  // Reads whatever token has been saved under "GCMTOKEN"; this class never writes that key.
	  return LocalStorageUtility.getStringValue("GCMTOKEN");
	 }
	 
	 public boolean isNotifLaunch() { return isNotifLaunch; }
	 public String notifRef() { return notifRef; }
	 
	 //AUTOMATION Related
	 public void autoMationRelated(){
		 
		 AUTOMATION = initAutomationVariable();
		 if(AUTOMATION){
			 hackTogetLayoutLayerAtTOP();
		 }
	 }
	 
	 //Function to read "AUTOMATION" from META DATA on Manifest
	 public boolean initAutomationVariable(){
	    boolean bundleValue = false;
	    ApplicationInfo ai;
	    try {
	      // GET_META_DATA makes the platform fill in metaData; when the manifest has no meta-data
	      // the bundle is null, getBoolean throws, and the catch below leaves the result false.
	      ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
	      Bundle bundle = ai.metaData;
	      // A missing "automation" key, or a value that is not a boolean, also gives false.
	      bundleValue = bundle.getBoolean("automation", false);
	      System.out.println("API KEY : "+bundleValue);
	    } catch (PackageManager.NameNotFoundException e) {
	      System.out.println("Failed to load meta-data, NameNotFound: " + e.getMessage());
	    } catch (NullPointerException e) {
	      System.out.println("Failed to load meta-data, NullPointer: " + e.getMessage());
	    }
	    return bundleValue;
	  }
	 
	 /**
	  * Adds the automation overlay, then clears setZOrderOnTop on each SurfaceView child of
	  * mUnityPlayer so the overlay is not drawn under the player's surface. The pass runs once now
	  * and again after 3000 ms, so surfaces the player adds in between are handled too.
	  */
	 private void hackTogetLayoutLayerAtTOP() {
		  addInputLayer();
		  
		  handler.postDelayed(new Runnable() {
		  public void run() {
		  System.out.println("3000SurfaceView getChildCount"+ mUnityPlayer.getChildCount());
		  
		  // The bound includes getChildCount itself; getChildAt returns null for that index and
		  // instanceof is false for null, so the last step does nothing.
		  for(int i = 0; i <= mUnityPlayer.getChildCount(); i++){
		  if(mUnityPlayer.getChildAt(i) instanceof SurfaceView){
		  System.out.println("3000SurfaceView Pos" + i);
		  ((SurfaceView) mUnityPlayer.getChildAt(i)).setZOrderOnTop(false);
		  }
		  }
		  }
		  }, 3000);
		   
		  System.out.println("SurfaceView getChildCount" + mUnityPlayer.getChildCount());
		  
		  for(int i = 0; i <= mUnityPlayer.getChildCount(); i++){
		  if(mUnityPlayer.getChildAt(i) instanceof SurfaceView){
		  System.out.println("SurfaceView Pos" + i);
		  ((SurfaceView) mUnityPlayer.getChildAt(i)).setZOrderOnTop(false);
		  }
		  }
		 }

		 /**
		  * Set only when the overlay is built, so it stays null when automation is off.
		  */
		 TextView outputtext;
		 
		 private void addInputLayer() {

				// Inflated with no parent, so the XML root's layout params are not applied;
				// addContentView adds it over the existing content, filling the window.
				View inflate = getLayoutInflater().inflate(R.layout.automationinput1, null);
				addContentView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));

				final EditText inputtext = inflate.findViewById(R.id.inputtext);

				Button submit = inflate.findViewById(R.id.submit);
				ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(submit, View.ALPHA, 0.0f, 1.0f);

				alphaAnimation.start();

				 outputtext = inflate.findViewById(R.id.outputtext);


				submit.setAlpha(0.5f);
				submit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The text is echoed and handed to the callback before the field is
						// cleared; clearing first would send an empty string.
						outputtext.setText(inputtext.getText());
						automationCallback.onAutomationEvent(inputtext.getText().toString());
						inputtext.setText("");
					}
				});
			}

	 /**
	  * No-op when the overlay was never built.
	  */
	 public void bankData(String str){
			if(outputtext != null){
				outputtext.setText(str);
			}
		}
	 
	 public void setAutomationCallback(AutomationCallback automationCallbackPassed){
		 automationCallback = automationCallbackPassed;
	 }
	 /**
	  * Maps request codes to engine messages: 23 sends STOREAGEYES or STOREAGENO, 25 sends
	  * DEVICEIDYES with the device identifier or reports a denial to NativeUtility, and 1 sends
	  * MULTIPLEPERMISSONSASKED whatever the outcome. An empty grantResults, as on a cancelled
	  * request, counts as denied for 23 and sends nothing for 25.
	  */
	 @Override
	 public void onRequestPermissionsResult(int requestCode,
	                                        @NonNull String permissions[], @NonNull int[] grantResults) {
	     if (requestCode == 23) {
	         if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	             EngineCallBackSystem.getInstance().callToUnity("STOREAGEYES",null);
	         } else {
	        	 EngineCallBackSystem.getInstance().callToUnity("STOREAGENO",null);
	         
	         }
	     }
	     if (requestCode == 24 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		     }
	     
	     if (requestCode == 25) {
		            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
		            	EngineCallBackSystem.getInstance().callToUnity("DEVICEIDYES",GetDeviceDetails.getIMEIorMACWithType(this));
		          } else if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED && permissions.length > 0)
				  {
		            	// Only the first permission's name is passed on, and only for an explicit
		            	// denial.
		            	NativeUtility.onRead_Phone_PermissionDenied(permissions[0]);
				  }
		   }
	     
	     
	     if(requestCode == 1)
	     {
	     	EngineCallBackSystem.getInstance().callToUnity("MULTIPLEPERMISSONSASKED",null);
	     }
	 }

	    @Override
	    protected void onResume() {
	        super.onResume();
	        // getIntent is not replaced here, so a view intent's query is stored and resent as
	        // LAUNCH_URL on every resume. query is null when the URI has none, and is then stored
	        // as "", so that setEngineCallback sends no LAUNCH_URL.
	        if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equalsIgnoreCase(Intent.ACTION_VIEW)) {
	            Uri uri = getIntent().getData();
	            if (uri != null) {
	                String query = uri.getQuery();
	                NativeData.setLaunchURL(query == null ? "" : query);
	                EngineCallBackSystem.getInstance().callToUnity("LAUNCH_URL", query);
	            }
	        }
	    }

	    public void shareThroughOtherApp(final String data){

	        String[] dataToDecode = data.split("@");
	        String messageSubject = dataToDecode[0];
		    String imagePath = dataToDecode[1];
		    String messageBody = dataToDecode[2];
	        String popupHeader = dataToDecode[3];
	        String resultCode = dataToDecode[4];
	        // When the fixed target package is installed and enabled the image share aimed at it
	        // is used, with the subject as chooser title; otherwise a plain-text share runs.
	        boolean isAppInstalled = appInstalledOrNot(MainGameActivity.this,"com.whatsapp");
	        if(isAppInstalled) {
	            shareImageOnWhatsapp(MainGameActivity.this,messageSubject,imagePath,messageBody,resultCode);
	        }
	        else {
	            shareInfoWithOther(MainGameActivity.this,popupHeader,messageBody,messageSubject,resultCode);
	        }
	    }

	    /**
	     * True only when the package exists and is enabled; NameNotFoundException from either
	     * lookup leaves false.
	     */
	    private boolean appInstalledOrNot(Activity activity, String uri) {
	        PackageManager pm = activity.getPackageManager();
	        boolean app_installed = false;
	        try {
	            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	            ApplicationInfo ai = pm.getApplicationInfo(uri, 0);
	            app_installed = ai.enabled;
	        } catch (PackageManager.NameNotFoundException e) {
	        }
	        return app_installed;
	    }

	    public void shareImageOnWhatsapp(Activity activity, String header, String path,String text, String resultCode) {
	        // The file name from the caller is appended under the external ReferImg folder, and
	        // the file is shared through the FileProvider, which keeps it inside that folder.
	        String imageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.bralanor.ultimaterummy.playstore/files/ReferImg/" + path;
	        Intent shareIntent = new Intent(Intent.ACTION_SEND);
	        if(imageFilePath != null && !imageFilePath.isEmpty()) {
	            shareIntent.setType("image/*");
	            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(imageFilePath)));
	        }
	        else{
	            shareIntent.setType("text/plain");
	        }
	        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
	        shareIntent.setPackage("com.whatsapp");
	        // The request code is parsed from text, so a non-numeric code throws
	        // NumberFormatException before anything is shown.
	        activity.startActivityForResult(Intent.createChooser(shareIntent, header), Integer.parseInt(resultCode));
	    }

	    public void shareInfoWithOther(Activity activity,String popupHeader,String messageBody,String messageSubject, String resultCode){
	        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	        sharingIntent.setType("text/plain");
	        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,messageSubject);
	        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, messageBody);
	        // Starts the send intent without a chooser; subject and body travel as separate
	        // extras.
	        activity.startActivityForResult(sharingIntent, Integer.parseInt(resultCode));
	    }
}
