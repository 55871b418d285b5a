/*
 * Finds an email id for a guest login and reports it, with the default locale, through one stored
 * callback. On major OS version 6 or later it uses an email saved in preferences, or shows the
 * system account chooser up to three times. The chooser's result comes back through
 * onActivityResult, which the host activity has to forward here. Earlier versions take the first
 * email-shaped account name directly. Paths that complete end in continueLoginAsGuest.
 */
package com.bralanor.nativefeatures.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class GuestLogin {
    private static GuestLogin instance = new GuestLogin();
    private GuestLoginCallback loginCallback = null;

    public interface GuestLoginCallback {
        void guestLoginComplete(String EmailID, String languageCode);
    }

    private GuestLogin() {

    }

    public static GuestLogin getInstance() {
        return instance;
    }

    public void loginAsGuest(GuestLoginCallback callback) {
        // The callback is stored so the asynchronous chooser path can still report, and a later
        // call replaces it.
        loginCallback = callback;
        if (NativeUtility.getOSVersionSubstring() >= 6) {
            String emailDisplayNumber = LocalStorageUtility.getStringValue(NativeData.EMAILIDDISPLAYNUMBER);
            String emailId = LocalStorageUtility.getStringValue("emailIdM");

            // A missing counter is read as an empty string and treated as zero.
            if ("".equals(emailDisplayNumber)) {
                emailDisplayNumber = "0";
            }

            // The email is null only when preferences are not set up, and then no callback fires.
            if (emailId != null) {
                // For example, no saved email and a counter of 2 shows the chooser. A counter of 3
                // skips it and logs in with the empty stored email.
                if (emailId.isEmpty() && Integer.parseInt(emailDisplayNumber) < 3) {
                    // show email select popup
                    showSelectEmailPopup();
                } else {
                    loginWithGuestInMarshmallow();
                }
            }
        } else {
            continueLoginAsGuest(getEmailAccount());
        }
    }


    private String getEmailAccount() {
        // Get email using account manager in all versions of android
        AccountManager manager = AccountManager.get(NativeData.getActivity());
        Account[] accounts = manager.getAccounts();
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;

        List<String> accountsList = new ArrayList<String>();

        // The break stops at the first match, so the list holds at most one entry. The method
        // returns an empty string when no account name is an email.
        for (Account account : accounts) {
            final String emailID = account.name;
            if (emailPattern.matcher(emailID).matches()) {
                if (!accountsList.contains(emailID)) {
                    accountsList.add(emailID);
                    break;
                }
            }
        }
        return accountsList.isEmpty() ? "" : accountsList.get(0);
    }

    private void showSelectEmailPopup() {
        NativeData.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // The picker offers only accounts of the "com.google" type, and the true flag
                // always shows it even when there is just one account.
                Intent i = AccountManager.newChooseAccountIntent(null, null,
                        new String[]{"com.google"}, true, null,
                        null, null, null);
                NativeData.getActivity().startActivityForResult(i, NativeData.CHOOSE_ACCOUNT_REQUEST_CODE);

                String emailDisplayNumber = LocalStorageUtility.getStringValue(NativeData.EMAILIDDISPLAYNUMBER);

                if (emailDisplayNumber.equals("")) {
                    emailDisplayNumber = "0";
                }

                // The counter goes up each time the chooser is shown; for example "2" becomes "3",
                // which stops further prompts.
                LocalStorageUtility.storeLocally(NativeData.EMAILIDDISPLAYNUMBER, "" + (Integer.parseInt(emailDisplayNumber) + 1));

            }
        });
    }

    /**
     * Result codes other than OK and CANCELED do nothing, so the login is not reported.
     */
    public void onActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String mEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            // Saving the chosen email lets later logins skip the chooser.
            LocalStorageUtility.storeLocally("emailIdM", mEmail);
            loginWithGuestInMarshmallow();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancelling reports an empty email and keeps the stored email empty, so the chooser
            // can show again until the counter reaches 3.
            continueLoginAsGuest("");
        }
    }

    // Completes guest login with the stored email id on Android M and above
    private void loginWithGuestInMarshmallow() {
        String mEmail = LocalStorageUtility.getStringValue("emailIdM");
        continueLoginAsGuest(mEmail);
    }

    private void continueLoginAsGuest(String emailId) {
        if (loginCallback != null)
            loginCallback.guestLoginComplete(emailId, Locale.getDefault().toString());
    }
}
