// Stand-in for the LeanCloud Android SDK and its server: users (class "_User"), the current user
// (kept in memory), log-in, and phone verification through a stand-in SMS gateway that writes the
// code to the log (tag "SMS") as the text the user would receive.
package com.avos.avoscloud;

import android.util.Log;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AVUser extends AVObject {
    /** Passwords by user objectId; they never go into the readable rows. */
    static final Map<String, String> PASSWORDS = new HashMap<>();
    /** SMS codes sent, by phone number. */
    private static final Map<String, String> SMS_CODES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    static AVUser currentUser;

    public AVUser() {
        super();
    }

    public static AVUser getCurrentUser() {
        return currentUser;
    }

    /** The current user as an instance of clazz (it then stays that instance). */
    public static <T extends AVUser> T getCurrentUser(Class<T> clazz) {
        synchronized (AVStore.LOCK) {
            if (currentUser == null) {
                return null;
            }
            T user = currentUser.as(clazz);
            currentUser = user;
            return user;
        }
    }

    public static AVUser logIn(String username, String password) throws AVException {
        synchronized (AVStore.LOCK) {
            for (Map<String, Object> row : AVStore.rows("_User")) {
                if (username != null && username.equals(row.get("username"))) {
                    if (password == null || !password.equals(PASSWORDS.get(row.get("objectId")))) {
                        throw new AVException(210, "The username and password mismatch.");
                    }
                    AVUser user = (AVUser) AVObject.create("_User");
                    user.fill(row, Collections.<String>emptyList(), "");
                    currentUser = user;
                    return user;
                }
            }
            throw new AVException(211, "Could not find user.");
        }
    }

    public static void logOut() {
        synchronized (AVStore.LOCK) {
            currentUser = null;
        }
    }

    /** Sends (logs) a new 6-digit code to a registered phone number; 213 when no user has it. */
    public static void requestMobilePhoneVerifyInBackground(String phone, final RequestMobileCodeCallback callback) {
        // The lookup and the logged send run on the calling thread, and only the callback is
        // posted to the main thread, whereas the SDK sends the request in the background.
        AVException error = null;
        synchronized (AVStore.LOCK) {
            if (findByPhone(phone) == null) {
                error = new AVException(213, "Mobile phone number not found.");
            } else {
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                SMS_CODES.put(phone, code);
                Log.i("SMS", "to " + phone + ": your verification code is " + code);
            }
        }
        final AVException result = error;
        AVStore.onMain(new Runnable() {
            @Override
            public void run() {
                callback.done(result);
            }
        });
    }

    /** Accepts only a code that was sent; marks that phone's user mobilePhoneVerified. 603 otherwise. */
    public static void verifyMobilePhone(String code) throws AVException {
        synchronized (AVStore.LOCK) {
            for (Map.Entry<String, String> e : SMS_CODES.entrySet()) {
                Map<String, Object> row = findByPhone(e.getKey());
                if (e.getValue().equals(code) && row != null) {
                    SMS_CODES.remove(e.getKey());
                    row.put("mobilePhoneVerified", true);
                    row.put("updatedAt", new Date());
                    return;
                }
            }
            throw new AVException(603, "Invalid SMS code.");
        }
    }

    static Map<String, Object> findByPhone(String phone) {
        for (Map<String, Object> row : AVStore.rows("_User")) {
            if (phone != null && phone.equals(row.get("mobilePhoneNumber"))) {
                return row;
            }
        }
        return null;
    }

    public boolean isMobilePhoneVerified() {
        return getBoolean("mobilePhoneVerified");
    }

    public String getMobilePhoneNumber() {
        return getString("mobilePhoneNumber");
    }

    public String getUsername() {
        return getString("username");
    }
}
