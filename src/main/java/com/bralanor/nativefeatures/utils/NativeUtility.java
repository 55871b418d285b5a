/*
 * Static native helpers built around the game activity held in NativeData. They cover toasts,
 * parsing the OS major version, runtime permission checks and requests, session and notification
 * queries passed to the activity, caching the push token, testing-device detection, and starting
 * or stopping the Zapr SDK. Outcomes of the permission-denial and Zapr flows go back to the engine
 * as EngineCallBackSystem tags instead of return values.
 */
package com.bralanor.nativefeatures.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Patterns;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.redbricklane.zaprSdkBase.Zapr;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class NativeUtility {
	/**
	 * These request codes let the permission result handler tell the single-permission requests
	 * apart.
	 */
	private static int PERMISSION_CODE_STORAGE = 23;
	private static int PERMISSION_CODE_LOCATION = 24;
	private static int PERMISSION_CODE_DEVICEINFO = 25;
	
	public static void showToast(final String message) {
		// A null or empty message shows nothing.
		if (message != null && !message.equals("")) {
			Toast.makeText(NativeData.getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static int getOSVersionSubstring() {
		int osVersion = 0;		
		try {
			// The major version, the part before the first dot, e.g. "7.1.2" gives 7 and "15"
			// gives 15. A non-numeric major part leaves 0.
			osVersion = Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return osVersion;
	}
	
	public static void openSettings() {
		NativeData.getActivity().startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
	}
	
	public static boolean isPermissionAllowed(String permissionName) {
		boolean isPermissionGranted = false;
		int permissionCheck = 0;
		// An unknown name leaves permissionCheck at 0, which equals PERMISSION_GRANTED, so it
		// reports true.
		if(permissionName.equals("storage")){
		    permissionCheck = ContextCompat.checkSelfPermission(NativeData.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}else if(permissionName.equals("location")){
		    permissionCheck = ContextCompat.checkSelfPermission(NativeData.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
		}else if(permissionName.equals("deviceid")) {
            permissionCheck = ContextCompat.checkSelfPermission(NativeData.getActivity(), Manifest.permission.READ_PHONE_STATE);
        }else if(permissionName.equals("recordaudio")){
            permissionCheck = ContextCompat.checkSelfPermission(NativeData.getActivity(), Manifest.permission.RECORD_AUDIO);
        }

		isPermissionGranted = permissionCheck == PackageManager.PERMISSION_GRANTED;

		return isPermissionGranted;
	}

	public static void onRead_Phone_PermissionDenied(String permissionName) {
        // The rationale call returns false when the user chose "never ask again" and also before
        // any request was made. Both cases are reported as NEVERASKAGAIN; otherwise a plain denial
        // of READ_PHONE_STATE sends null.
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(NativeData.getActivity(), Manifest.permission.READ_PHONE_STATE);

        if(!showRationale) {
            EngineCallBackSystem.getInstance().callToUnity("DEVICEIDNO", "NEVERASKAGAIN");
        }else if (Manifest.permission.READ_PHONE_STATE.equals(permissionName)) {
                EngineCallBackSystem.getInstance().callToUnity("DEVICEIDNO", null);
        }
    }


    public static void requestMultiplePermissions() {
        String[] PERMISSIONS = {
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE};

        // Both permissions share request code 1, the same code ZaprPermissions uses.
        int PERMISSION_ALL = 1;

        ActivityCompat.requestPermissions(NativeData.getActivity(), PERMISSIONS, PERMISSION_ALL);
    }

    public static void requestSinglePermission(String permissionName) {
        boolean isPermissionAllowed = isPermissionAllowed(permissionName);

        if (!isPermissionAllowed) {
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(NativeData.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (showRationale) {

            }

            // Names other than storage, location and deviceid request nothing; recordaudio can
            // only be checked here.
            if(permissionName.equals("storage")){
                ActivityCompat.requestPermissions(NativeData.getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_CODE_STORAGE);
            }else if(permissionName.equals("location")){
                ActivityCompat.requestPermissions(NativeData.getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_CODE_LOCATION);
            }else if(permissionName.equals("deviceid")){
                ActivityCompat.requestPermissions(NativeData.getActivity(),
                        new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_CODE_DEVICEINFO);
            }
        }
    }
	
	public static long getLaunchTime(){
		return NativeData.getActivity().getLaunchTime();
	}
	
	public static String getSessionID(){
		return NativeData.getActivity().getSessionID();
	}
	
	public static void generateSessionID(){		
		NativeData.getActivity().generateSessionID();
	}
	
	public static String getGCMID(){		
		// A cached token is returned as is. Otherwise one is fetched from Firebase and cached, and
		// any error is swallowed, leaving whatever was read.
		String gcmId = LocalStorageUtility.getStringValue("GCMTOKEN");
		
		try{
			if(gcmId==null || gcmId.length()==0){
	            		// getToken can return null before a token exists. A stored null reads back
	            		// as an empty string, so the next call tries again.
	            		gcmId = FirebaseInstanceId.getInstance().getToken();
	            		LocalStorageUtility.storeLocally("GCMTOKEN", gcmId);			
			}
		}catch(Exception e){}
		
		return gcmId;
	}

	public void removeGCMID(){
		// Clearing the token to empty makes the next getGCMID fetch a fresh one.
		LocalStorageUtility.storeLocally("GCMTOKEN", "");
	}
	
	public static boolean isNotifLaunch(){
		return NativeData.getActivity().isNotifLaunch();	
	}
	
	public static String notifRef(){
		return NativeData.getActivity().notifRef();
	}
	
	public void pushLocalNotification(String msg, String delay){
		System.out.println(msg+"<<<<<<pushLocalNotification>>>>>"+delay);
	}
	
	public static boolean getAutomationVariable(){
		return NativeData.getActivity().getAutoMationVariable();
	}
	
	/**
	 * A device counts as a testing device if the given package is installed or, failing that, if
	 * any email account name contains a fixed marker substring.
	 */
	public static boolean isTestingDevice(String packageName){
		PackageManager pManager = NativeData.getActivity().getPackageManager();
		boolean isTestingDevice = false;
		try {
			// getPackageInfo throws when the package is absent, so reaching the next line means it
			// exists.
			pManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			isTestingDevice = true;
		} catch (Exception e) {
		}
		
		if(!isTestingDevice) {
			List<String> emailList = getEmailAccounts(NativeData.getActivity());
			for(String email : emailList) {
				if(email.contains("bralanor")) {
					isTestingDevice = true;
					break;
				}
			}
		}
		
		return isTestingDevice;
	}
	
	/**
	 * Collects the distinct email-shaped account names in account order.
	 */
	private static List<String> getEmailAccounts(Activity mainActivity) {
		int i;
		AccountManager manager = AccountManager.get(mainActivity);
		Account[] accounts = manager.getAccounts();
		final int length = accounts.length;
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;

		List<String> accountsList = new ArrayList<String>();

		for (i = 0; i < length; i++) {
			final String emailID = accounts[i].name;
			if (emailPattern.matcher(emailID).matches()) {
				if (!accountsList.contains(emailID)) {
					accountsList.add(emailID);
				}
			}
		}
		return accountsList;
	}

	/**
	 * When allowed, the SDK starts without its own permission prompts. The engine is then told
	 * either to show a custom popup or that the permission is held. When not allowed, the SDK is
	 * stopped.
	 */
	public static void ZaprHandling(boolean isZAPRAllowed){
        if(isZAPRAllowed) {
            Zapr.setRequestForPermissionsEnabled(false);
            Zapr.start(NativeData.getActivity());
			// zaprNeverShowAgain returns false only when audio was already requested and is now
			// blocked. So the custom popup appears when audio is missing but can still be asked
			// for, and a blocked state only sends a tracking event.
			if(!isPermissionAllowed("recordaudio") && zaprNeverShowAgain()) {
                EngineCallBackSystem.getInstance().callToUnity("ZaprCustomPopup", null);
            }else if(isPermissionAllowed("recordaudio")) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("st1", "Zapr");
                    obj.put("name", "UserReceivedZaprPermission");
                    EngineCallBackSystem.getInstance().callToUnity("pushTracking", obj);
                }catch (Exception e){

                }
            }
        }else{
            Zapr.killSdk(NativeData.getActivity());
        }
    }

    private static boolean zaprNeverShowAgain() {
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(NativeData.getActivity(), Manifest.permission.RECORD_AUDIO);

        // A false rationale means either never asked or blocked. The stored flag separates the two
        // cases, so only the blocked case sends ZaprPermissionDenied.
        if(!showRationale && LocalStorageUtility.getBooleanValue("ZAPR_PERMISSIONSHOWN")) {

            try {
                JSONObject obj = new JSONObject();
                obj.put("st1", "Zapr");
                obj.put("name", "ZaprPermissionDenied");
                EngineCallBackSystem.getInstance().callToUnity("pushTracking", obj);
            }catch (Exception e){
                        
            }
            return false;
        }
        return true;
    }

    public static void ZaprPermissions() {

        // The flag is set before the request so zaprNeverShowAgain can tell a never-asked state
        // from a blocked one.
        LocalStorageUtility.storeLocally("ZAPR_PERMISSIONSHOWN", true);

        String[] PERMISSIONS = {
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
        };

        int PERMISSION_ALL = 1;

        ActivityCompat.requestPermissions(NativeData.getActivity(), PERMISSIONS, PERMISSION_ALL);
    }
}
