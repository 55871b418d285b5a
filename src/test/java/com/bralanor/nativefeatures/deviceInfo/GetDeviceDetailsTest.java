/*
 * Checks the device data map and its helpers: ID entries built from ANDROID_ID, location entries
 * that appear only once a location permission and a last-known fix exist, the MAC fallback for the
 * device ID, the connection label for each active network, and 20-digit ID normalisation. A shadow
 * Geocoder fixes the city, so the location path gives the same answer every time.
 */
package com.bralanor.nativefeatures.deviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.bralanor.MainGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Installs the shadow for every test in the class, so any Geocoder the code creates answers with
 * the same address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GetDeviceDetailsTest.PuneGeocoder.class)
public class GetDeviceDetailsTest {
    private MainGameActivity activity;

    /** The geocoding service's answer: every location lies in Pune. */
    @Implements(Geocoder.class)
    public static class PuneGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setLocality("Pune");
            return List.of(address);
        }
    }

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainGameActivity.class).setup().get();
    }

    @Test
    public void deviceDataCarriesTheAndroidIdAndTheKnownLocation() {
        // The Android ID is set before the map is built; the test expects it in a 20-digit decimal
        // form under both Device-ID and AndroidID, with ID type 7.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Map<String, String> data = GetDeviceDetails.getDeviceData();
        assertEquals("10913582462901572764", data.get("Device-ID"));
        assertEquals("7", data.get("Device-ID Type"));
        assertEquals("10913582462901572764", data.get("AndroidID"));
        // With no location permission granted, GPSTracker holds no fix, so neither latitude nor
        // city is added.
        assertFalse(data.containsKey("latitude") || data.containsKey("city"));

        // Fine location alone is enough, because GPSTracker accepts either fine or coarse.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.52);
        fix.setLongitude(73.85);
        // A time is set because GPSTracker keeps the newest fix across enabled providers by
        // comparing getTime values.
        fix.setTime(1000);
        shadowOf(activity.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        data = GetDeviceDetails.getDeviceData();
        // Coordinates are stored as decimal strings, and city comes from the Geocoder shadow
        // through GPSTracker.getCity.
        assertEquals("18.52", data.get("latitude"));
        assertEquals("73.85", data.get("longitude"));
        assertEquals("Pune", data.get("city"));
    }

    @Test
    public void deviceIdFallsBackToTheMac() {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("00:1A:2B:3C:4D:5E");
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // The MAC comes back as a zero-padded 20-digit number followed by type 5 after the comma.
        assertEquals("00000000112394521950,5", GetDeviceDetails.getIMEIorMACWithType(activity));
    }

    @Test
    public void connectionTypeFollowsTheActiveNetwork() {
        ShadowConnectivityManager connectivity = shadowOf(activity.getSystemService(ConnectivityManager.class));
        // A null active network is reported as No-Connection.
        connectivity.setActiveNetworkInfo(null);
        assertEquals("No-Connection", GetDeviceDetails.getConnectionType());
        String[] expected = {"WiFi", "2G", "3G", "4G", "?"};
        // Each row is a network type and subtype; the mobile subtypes map to 2G, 3G or 4G, and 20
        // belongs to none of these groups, which gives "?".
        int[][] networks = {{ConnectivityManager.TYPE_WIFI, 0}, {ConnectivityManager.TYPE_MOBILE, 2},
                {ConnectivityManager.TYPE_MOBILE, 8}, {ConnectivityManager.TYPE_MOBILE, 13}, {ConnectivityManager.TYPE_MOBILE, 20}};
        for (int i = 0; i < networks.length; i++) {
            connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    networks[i][0], networks[i][1], true, NetworkInfo.State.CONNECTED));
            assertEquals(expected[i], GetDeviceDetails.getConnectionType());
        }
    }

    @Test
    public void idsAreNormalisedToTwentyDigits() {
        // A 14-character ID containing a letter is converted to the 20 digits shown; a 15-digit
        // numeric one is only left-padded with zeros to 20.
        assertEquals("00268435456000000001", ConsistentDeviceID.getConsistentIMEIorMEID("A0000000000001"));
        assertEquals("00000490154203237518", ConsistentDeviceID.getConsistentIMEIorMEID("490154203237518"));
        // Null and empty inputs give null rather than a padded string, for each of the three
        // normalisers tested.
        assertNull(ConsistentDeviceID.getConsistentIMEIorMEID(null));
        assertNull(ConsistentDeviceID.getConsistentIMEIorMEID(""));
        assertNull(ConsistentDeviceID.ConsistentMAC(""));
        assertNull(ConsistentDeviceID.ConsistentAndroidID(null));
    }
}
