/* Stand-in for the channel SDK's user plugin (com.zmapp.mzsdk.plugin.MZUser), a sign-in service
 * that can't be had here. The channel's functions are those named in the system property
 * mzsdk.support (comma-separated, by default login,exit,submitExtraData). logout() and
 * switchAccount() are what the channel's account centre does. */
package com.zmapp.mzsdk.plugin;

import android.util.Log;

import com.zmapp.mzsdk.MZSDK;
import com.zmapp.mzsdk.UserExtraData;

import java.util.Arrays;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MZUser {
    private static final MZUser instance = new MZUser();

    public static MZUser getInstance() {
        return instance;
    }

    public boolean isSupport(String name) {
        return Arrays.asList(System.getProperty("mzsdk.support", "login,exit,submitExtraData").split(",")).contains(name);
    }

    public void login() {
        MZSDK.getInstance().getUserListener().onLoginSuccess(loginAnswer(MZSDK.getInstance().getPhoneUtils().makeZmUid()));
    }

    public void logout() {
        MZSDK.getInstance().getUserListener().onLogout();
    }

    public void switchAccount() {
        MZSDK.getInstance().getUserListener().onSwitchAccount(loginAnswer(UUID.randomUUID().toString().replace("-", "")));
    }

    public void exit() {
        MZSDK.getInstance().getContext().finish();
    }

    public void submitExtraData(UserExtraData data) {
        Log.d("MZUser", "submitExtraData " + data);
    }

    /** The channel's answer to a login: the account's uid, a sign of it and the time. */
    private static String loginAnswer(String uid) {
        try {
            String t = String.valueOf(System.currentTimeMillis() / 1000);
            JSONObject userdata = new JSONObject().put("uid", uid).put("t", t)
                    .put("sign", Integer.toHexString((uid + t + MZSDK.getInstance().getAppKey()).hashCode()));
            JSONObject common = new JSONObject().put("sdkindex", "" + MZSDK.getInstance().getSDKChannel());
            return new JSONObject().put("status", "0").put("userdata", userdata).put("common", common).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
