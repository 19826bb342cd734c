/* Stand-in for the channel SDK's entry point (com.zmapp.mzsdk, a sign-in and billing service
 * that can't be had here). init answers success; the lifecycle calls do nothing. The app id,
 * channel and key come from the system properties mzsdk.appid, mzsdk.channel, mzsdk.appkey. */
package com.zmapp.mzsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.Map;
import java.util.UUID;

public class MZSDK {
    private static final MZSDK instance = new MZSDK();
    private Activity context;
    private IMZSDKInitListener initListener;
    private IMZSDKUserListener userListener;
    private IMZSDKShareListener shareListener;
    private IMZSDKPayListener payListener;

    public static MZSDK getInstance() {
        return instance;
    }

    public void init(Activity activity, Map<String, String> params) {
        context = activity;
        initListener.onInitSuccess(new InitResult());
    }

    public Activity getContext() {
        return context;
    }

    public void setSDKInitListener(IMZSDKInitListener listener) {
        initListener = listener;
    }

    public void setSDKUserListener(IMZSDKUserListener listener) {
        userListener = listener;
    }

    public IMZSDKUserListener getUserListener() {
        return userListener;
    }

    public void setSDKShareListener(IMZSDKShareListener listener) {
        shareListener = listener;
    }

    public void setSDKPayListener(IMZSDKPayListener listener) {
        payListener = listener;
    }

    public IMZSDKPayListener getPayListener() {
        return payListener;
    }

    public int getSDKChannel() {
        return Integer.getInteger("mzsdk.channel", 0);
    }

    public int getAppID() {
        return Integer.getInteger("mzsdk.appid", 0);
    }

    public String getAppKey() {
        return System.getProperty("mzsdk.appkey", "");
    }

    public int getSDKVersionCode() {
        return 1;
    }

    public PhoneUtils getPhoneUtils() {
        return new PhoneUtils();
    }

    public void runOnMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public class PhoneUtils {
        /** The same uid for the same device: made from its ANDROID_ID. */
        public String makeZmUid() {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString().replace("-", "");
        }
    }
}
