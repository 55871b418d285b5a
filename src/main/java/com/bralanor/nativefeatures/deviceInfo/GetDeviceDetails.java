/*
 * Gathers device facts as string maps and strings from Build, the telephony, Wi-Fi and
 * connectivity services, and a GPSTracker. getDeviceData picks one device ID by falling back from
 * ANDROID_ID to IMEI/MEID and then to the Wi-Fi MAC. ConsistentDeviceID turns each of these into a
 * 20-digit decimal string. A numeric type code is recorded beside the ID: 7 for ANDROID_ID, 1 for
 * IMEI/MEID, 5 for MAC. getIMEIorMACWithType runs the telephony-then-MAC chain alone and joins the
 * ID and its type with a comma.
 */
package com.bralanor.nativefeatures.deviceInfo;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bralanor.nativefeatures.utils.NativeData;
import com.bralanor.nativefeatures.utils.NativeUtility;

import java.util.HashMap;
import java.util.Map;

public class GetDeviceDetails {
    /**
     * Returns a map whose Device-ID may be null when every source fails. A release of "8.1.0"
     * gives major "8" and takes the first branch. A release whose first part is not a number makes
     * parseLong throw.
     */
    public static Map<String, String> getDeviceData() {
        Activity activity = NativeData.getActivity();
        WifiManager wifiManager = (WifiManager)activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        TelephonyManager telManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        Map<String, String> deviceDetails = new HashMap<String, String>();
        deviceDetails.put("Model", Build.MODEL);
        deviceDetails.put("Version", android.os.Build.VERSION.RELEASE);
        deviceDetails.put("Manufacturer", Build.MANUFACTURER);
        deviceDetails.put("Network-Operator", telManager.getNetworkOperatorName());
        String deviceID = null , deviceID1 =null;
        int deviceIDType=0 , deviceIDType1=0;
        // Major version number of the Android release
        String majorVersion = Build.VERSION.RELEASE.split("\\.")[0];
        if (Long.parseLong(majorVersion) >= 6) {
            // An exception here leaves deviceID null, so the fallbacks below run; type 7 is set
            // only when getAndroidID returns normally.
            try {
                deviceID = getAndroidID(activity);
                deviceIDType= 7;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // On 6 and above, IMEI and MAC are tried only when NativeUtility reports the
            // "deviceid" permission allowed; otherwise deviceID keeps whatever getAndroidID
            // produced.
            if (deviceID == null || deviceID.isEmpty())
                if(NativeUtility.isPermissionAllowed("deviceid")) {
                    deviceID = ConsistentDeviceID.getConsistentIMEIorMEID(telManager.getDeviceId());
                    // The type is set to 1 before the IMEI result is checked, and becomes 5 if the
                    // MAC fallback runs.
                    deviceIDType= 1;
                    if(deviceID == null || deviceID.isEmpty()) {
                        deviceID = ConsistentDeviceID.ConsistentMAC(wifiManager.getConnectionInfo().getMacAddress());
                        deviceIDType= 5;
                    }
                }
        } else {
            // Same ANDROID_ID, IMEI, MAC order as above, but without the permission check.
            try {
                deviceID = getAndroidID(activity);
                deviceIDType= 7;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (deviceID == null || deviceID.isEmpty()) {
               deviceID = ConsistentDeviceID.getConsistentIMEIorMEID(telManager.getDeviceId());
                deviceIDType= 1;
                if(deviceID == null || deviceID.isEmpty()) {
                    deviceID = ConsistentDeviceID.ConsistentMAC(wifiManager.getConnectionInfo().getMacAddress());
                    deviceIDType= 5;
                }
            }
        }
        deviceDetails.put("Device-ID", deviceID);
        deviceDetails.put("Device-ID Type", ""+deviceIDType);
        // Nothing in this method assigns deviceID1 or deviceIDType1, so these entries are always
        // null and "0".
        deviceDetails.put("Device-ID1", deviceID1);
        deviceDetails.put("Device-ID Type1",""+deviceIDType1);
        // Read again on its own, whichever source supplied Device-ID.
        deviceDetails.put("AndroidID" , getAndroidID(activity));
        GPSTracker gps = new GPSTracker(activity);
        // The latitude, longitude and city keys exist only when a location is available, so
        // readers must handle their absence.
        if (gps.canGetLocation()){
            deviceDetails.put("latitude" , (""+gps.getLatitude()));
            deviceDetails.put("longitude"  , ""+gps.getLongitude());
            deviceDetails.put("city"  , gps.getCity());
        }
        return deviceDetails;
    }

    /**
     * ConsistentAndroidID reads ANDROID_ID as hex, converts it to decimal and left-pads it to 20
     * digits: "ff" becomes "00000000000000000255". A 16-hex-digit ID peaks at
     * 18446744073709551615, exactly 20 digits. A null or empty ID gives null.
     */
    private static String getAndroidID(Activity activity) {
        return ConsistentDeviceID.ConsistentAndroidID(Settings.Secure.getString(activity.getContentResolver(),Settings.Secure.ANDROID_ID));
    }

    /**
     * Telephony errors are caught and logged; the MAC lookup sits outside the try, so its
     * exceptions reach the caller.
     */
    private static String getIMEIorMAC(Activity activity) {
        String deviceID = null;
        try {
            TelephonyManager telManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            deviceID = telManager.getDeviceId();
            deviceID = ConsistentDeviceID.getConsistentIMEIorMEID(deviceID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (deviceID == null || deviceID.isEmpty()) {
            WifiManager wifiManager = (WifiManager)activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            deviceID = ConsistentDeviceID.ConsistentMAC(wifiManager.getConnectionInfo().getMacAddress());
        }
        return deviceID;
    }

    /**
     * If getDeviceId throws, the type stays 0 until the MAC fallback sets it to 5.
     */
    public static String getIMEIorMACWithType(Activity activity) {
        String deviceID = null;
        int deviceIDType= 0;
        try {
            TelephonyManager telManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            deviceID = telManager.getDeviceId();
            deviceID = ConsistentDeviceID.getConsistentIMEIorMEID(deviceID);
            deviceIDType= 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (deviceID == null || deviceID.isEmpty()) {
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            deviceID = ConsistentDeviceID.ConsistentMAC(wifiManager.getConnectionInfo().getMacAddress());
            deviceIDType= 5;
        }
        // String concatenation turns a null ID into "null", so a total failure returns "null,5"; a
        // normal result looks like "<20 digits>,1".
        return ""+deviceID+","+deviceIDType;
    }
    /**
     * Returns "No-Connection", "WiFi", "2G", "3G", "4G" or "?".
     */
    public static String getConnectionType() {
        Activity activity = NativeData.getActivity();
        String networkType="No-Connection";
        ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        if(netInfo != null && netInfo.isConnected()) {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "WiFi";
            } else {
                // Any connected network that is not Wi-Fi reaches this switch, mobile or not.
                int networkTypeRaw = netInfo.getSubtype();
                switch (networkTypeRaw) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = "4G";
                        break;
                    // Unlisted subtypes, including NETWORK_TYPE_UNKNOWN (0), are reported as "?".
                    default:
                        networkType = "?";
                }
            }
        }
        return networkType;
    }

}
