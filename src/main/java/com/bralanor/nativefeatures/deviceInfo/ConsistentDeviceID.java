package com.bralanor.nativefeatures.deviceInfo;

import java.math.BigInteger;

public class ConsistentDeviceID {

    private static final String maxStr = "00000000000000000000";

    /**
     * A 14-character id is read as a hex MEID. Any other length is treated as an IMEI and only
     * padded. Null or empty input gives null.
     */
    public static String getConsistentIMEIorMEID(String MEIDorIMEIId) {
        if (MEIDorIMEIId == null || MEIDorIMEIId.isEmpty()) {
            return null;
        }
        return (MEIDorIMEIId.length() == 14) ? ConsistentMEID(MEIDorIMEIId) : ConsistentIMEI(MEIDorIMEIId);
    }

    /**
     * Normalise the IMEI so that it is the same across handsets
     * @param IMEI the IMEI id from telephone service
     * @return the IMEI as a 20 digit number, padded on the left with zeros as necessary.
     */
    private static String ConsistentIMEI(String IMEI){
        return paddedStr(IMEI);
    }
    /**
     * Normalise the MEID so that it is the same across handsets
     * @param MEID the MEID id from telephone service
     * @return the MEID as a 20 digit number, padded on the left with zeros as necessary.
     */
    private static String ConsistentMEID(String MEID){
        if (MEID.length() == 14) {
            // Splits the id into 8 and 6 hex digits and joins them in decimal as high*10^8 + low.
            // The low part is at most 16777215, so it never spills into the high digits. For
            // example, A0000000000001 gives 268435456000000001.
            BigInteger higherPart = new BigInteger(MEID.substring(0, 8), 16);
            BigInteger lowerPart = new BigInteger(MEID.substring(8), 16);
            MEID = higherPart.multiply(BigInteger.valueOf(100000000)).add(lowerPart).toString();
        }
        return paddedStr(MEID);
    }
    /**
     * Normalise the MAC so that it is the same across handsets
     * @param MAC the MAC id from wifi service
     * @return the MAC as a 20 digit number, padded on the left with zeros as necessary.
     */
    public static String ConsistentMAC(String MAC){
        if (MAC == null || MAC.isEmpty()) {
            return null;
        }
        // Stops after 12 hex digits, or when a hex digit is the last character. For example,
        // 00:1A:2B:3C:4D:5E becomes 112394521950 and is then padded to 20 digits.
        int offset = 12;
        BigInteger big = BigInteger.ZERO;
        // Reads the first 12 hex digits, skipping separators
        for (int i = 0; offset > 0; ) {
            char chr = MAC.charAt(i++);
            if (chr >= '0' && chr <= '9') {
                big = big.multiply(BigInteger.valueOf(16)).add(BigInteger.valueOf(chr - '0'));
                offset--;
            } else if (chr >= 'A' && chr <= 'F') {
                big = big.multiply(BigInteger.valueOf(16)).add(BigInteger.valueOf(chr - 'A' + 10));
                offset--;
            } else if (chr >= 'a' && chr <= 'f') {
                big = big.multiply(BigInteger.valueOf(16)).add(BigInteger.valueOf(chr - 'a' + 10));
                offset--;
            } else {
                continue;
            }
            if (i == MAC.length()) {
                break;
            }
        }
        MAC = big.toString();
        return paddedStr(MAC);
    }
    /**
     * Normalise the AndroidID so that it is the same across handsets
     * @param AndroidID the ANDROID_ID from OS 6 or above
     * @return the ANDROID_ID as a 20 digit number, padded on the left with zeros as necessary.
     */
    public static String ConsistentAndroidID(String AndroidID) {
        String finalId = null;
        if (AndroidID == null || AndroidID.isEmpty()) {
            return finalId;
        }
        // Convert the hex id to decimal and left pad it with zeros
        BigInteger big = new BigInteger(AndroidID, 16);
        AndroidID = big.toString();
        finalId = paddedStr(AndroidID);
        return finalId;
    }

    /**
     * Left Pad the passed string with zeros to make ID a consistent format
     * @param base the id
     * @return the ID as a 20 digit string.
     */
    private static String paddedStr(String base)
    {
        // Pads to 20 characters, so 12345 becomes fifteen zeros followed by 12345. Input longer
        // than 20 characters throws StringIndexOutOfBoundsException.
        return (maxStr.substring(base.length()) + base);
    }

}
