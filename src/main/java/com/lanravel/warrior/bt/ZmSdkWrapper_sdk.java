/*
 * Connects the game to the MZSDK singleton and passes login state to the native side through
 * SDKJniHelper. initMZSDK registers the init, user, share and pay listeners and then calls init
 * and onCreate; the user listener is what receives channel login, logout and account-switch
 * events, so it has to be registered before zmsdk_login is used. zmsdk_login either starts the
 * channel's own login on the main thread or, when the channel has none, posts a Base64 device
 * identity to AUTH_URL on a new thread. The channel's onLoginSuccess, the account-switch callback
 * and that fallback all end in parseAuthResult, which checks the response, builds userJson and
 * hands a JSON string to SDKJniHelper.setSDKData. Logout and account switches first set that data
 * to an empty string and then call doLogout.
 */
package com.lanravel.warrior.bt;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lanravel.flyhero.SDKJniHelper;
import com.zmapp.mzsdk.IMZSDKInitListener;
import com.zmapp.mzsdk.IMZSDKPayListener;
import com.zmapp.mzsdk.IMZSDKShareListener;
import com.zmapp.mzsdk.IMZSDKUserListener;
import com.zmapp.mzsdk.InitResult;
import com.zmapp.mzsdk.MZSDK;
import com.zmapp.mzsdk.PayParams;
import com.zmapp.mzsdk.PayResult;
import com.zmapp.mzsdk.ShareParams;
import com.zmapp.mzsdk.UserExtraData;
import com.zmapp.mzsdk.plugin.MZPay;
import com.zmapp.mzsdk.plugin.MZUser;
import com.zmapp.mzsdk.utils.Base64;
import com.zmapp.mzsdk.utils.MZHttpUtils;
import com.zmapp.mzsdk.verify.MZToken;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZmSdkWrapper_sdk {
    /**
     * Endpoint that zmsdk_login posts to when the channel has no login of its own; the response
     * text goes straight to parseAuthResult.
     */
    public static final String AUTH_URL = "https://cn.soeasysdk.com/authserver/auth";
    public static String TAG = "h5rt";
    /**
     * Rebuilt by every successful parseAuthResult, on whatever thread delivers the result (a
     * background thread on the fallback path), then passed to loginSuccCallback.
     */
    private static JSONObject userJson = null;
    private static int loginOrInit = -1;
    private static Object lockobj = new Object();
    /**
     * Read by the fallback login for its "nick" and "head" keys; while it is null, the no-argument
     * encodeLoginResult is used, with empty nick and head.
     */
    private static JSONObject userInfo = null;                                     //用户信息



    /**
     * Passed as the channel's extra configuration to MZSDK.init; it is null here.
     */
    private static Map<String, String> channelDataMap = null;


    /**
     * 组装登录验证数据
     *
     * @return
     */
    private static String encodeLoginResult() {
        // Uses the device's zmuid as the uid and empty strings for the nickname and avatar.
        return encodeLoginResult(MZSDK.getInstance().getPhoneUtils().makeZmUid(), "", "");
    }

    /**
     * 组装登录验证数据，uid 字段始终使用本机生成的 zmuid
     *
     * @param uid
     * @return
     */
    private static String encodeLoginResult(String uid, String nick, String head) {
        // Stays empty if building the JSON throws, and then the encoding of zero bytes is
        // returned.
        String content = "";
        int channel = MZSDK.getInstance().getSDKChannel();
        int appid = MZSDK.getInstance().getAppID();
        String appkey = MZSDK.getInstance().getAppKey();
        // The uid argument is never read; this value fills both app.zmuid and sdk.uid.
        String zmUid = MZSDK.getInstance().getPhoneUtils().makeZmUid();

        try {
            JSONObject json = new JSONObject();
            JSONObject app = new JSONObject();
            app.put("appid", appid);
            app.put("sdkid", channel);
            app.put("appkey", appkey);
            app.put("zmuid", zmUid);
            json.put("app", app);
            JSONObject sdk = new JSONObject();
            sdk.put("channlesdkver", MZSDK.getInstance().getSDKVersionCode());
            sdk.put("uid", zmUid);
            sdk.put("name", nick);
            sdk.put("avatar", head);
            json.put("sdk", sdk);
            content = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Result is Base64 of
        // {"app":{appid,sdkid,appkey,zmuid},"sdk":{channlesdkver,uid,name,avatar}}, using the
        // platform default charset for the bytes.
        return Base64.encode(content.getBytes());
    }


    /***
     * 初始化SDK
     */
    public static void initMZSDK(final Activity activity) {
        Log.i(TAG, "init star...");
        System.out.print("初始化函数开始");
        //初始化监听器
        MZSDK.getInstance().setSDKInitListener(new IMZSDKInitListener() {
            @Override
            public void onInitSuccess(InitResult result) {
                String msg = "init succ...";
                Log.i(TAG, msg);
            }

            @Override
            public void onInitFail(int code, String message) {
                final String msg = "init fail... msg_:" + message + " code_:" + code;
                Log.e(TAG, msg);
                // The Toast is posted through runOnUiThread so it shows on the main thread,
                // whatever thread reports the failure.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "游戏初始化失败");
                        Toast.makeText(activity, "游戏异常 请退出重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        //用户系统监听器
        MZSDK.getInstance().setSDKUserListener(new IMZSDKUserListener() {
            @Override
            /**
             * 登录成功回调
             */
            public void onLoginSuccess(String data) {
                Log.d("mzsdk", "onLoginSuccess data:" + data);
                // A failed parse is only logged here; loginFail is not called on this path, unlike
                // the fallback login.
                boolean parseResult = parseAuthResult(data);
                if (!parseResult) {
                    Log.d("mzsdk", "auth fail");
                }
            }

            @Override
            @Deprecated
            /**
             * 设备自认证结果
             */
            public void onAuthResult(MZToken token) {
                Log.d(TAG, "账号认证回调：" + token.toString());
            }

            @Override
            /**
             * 登录失败回调
             */
            public void onLoginFail(int code, String message) {
                Log.d(TAG, "login fail...");
            }

            @Override
            /**
             * 注销回调
             * 游戏需要返回到登录界面
             */
            public void onLogout() {
                Log.d(TAG, "账号注销回调");
                // The login data is cleared before doLogout, so the game is not left holding the
                // old account's credentials.
                SDKJniHelper.setSDKData("");
                SDKJniHelper.doLogout();
            }

            @Override
            /**
             * 账号切换回调
             */
            public void onSwitchAccount() {
                // parseAuthResult returns false for null, so this overload only logs out and logs
                // nobody back in.
                onSwitchAccount(null);
            }

            @Override
            public void onSwitchAccount(String data) {
                SDKJniHelper.setSDKData("");
                SDKJniHelper.doLogout();

                System.out.println("onSwitchAccount data:" + data);
                //这里data 是一个json格式 或者null 的字符串
                try {
                    // Waits 1500 ms between the logout and parsing the new account's data; an
                    // interrupt is only printed and the parse still happens.
                    Thread.sleep(1500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // The return value is ignored, so null or rejected data leaves the game logged
                // out.
                parseAuthResult(data);
            }

            @Override
            /**
             * 防沉迷回调
             */
            public void onQueryAntiAddiction(int status) {
                Log.d(TAG, "防沉迷返回:" + status);
            }

            @Override
            /**
             * 实名认证回调
             */
            public void onRealNameRegister(boolean isRealNameRegister) {
                Log.d(TAG, "实名认证返回 :" + isRealNameRegister);
            }

        });

        //SDK分享系统监听器
        MZSDK.getInstance().setSDKShareListener(new IMZSDKShareListener() {
            @Override
            public void onShareResult(boolean isSuc, ShareParams params) {
            }
        });

        //SDK支付系统监听器
        MZSDK.getInstance().setSDKPayListener(new IMZSDKPayListener() {
            @Override
            public void onPaySuccess(PayResult payResult) {
                Log.d("zmsdktest", "onPaySuccess:" + payResult.getProductID() + " " + payResult.getProductName() + " " + payResult.getExtension());
                // The toast is shown on the UI thread; the listener passes nothing else to the
                // game.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onPayFail(int code, String message) {
                final String msg = "onPayFail msg_:" + message + " code_:" + code;
                Log.d("zmsdktest",msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        //渠道额外配置数据Map<String,String>，不需要时为null
        MZSDK.getInstance().init(activity, channelDataMap);
        // onCreate is called only after init has been given the activity and channel map.
        MZSDK.getInstance().onCreate();
    }

    /**
     * 登录失败
     */
    private static void loginFail() {
        Log.e(TAG, "login fail...");
    }

    //登录成功
    public static void loginSuccCallback(JSONObject json) {
        //组建统一登录数据
        Log.e(TAG, "login success...");
        String sdkUserName = "";
        String sdkState = "";
        String userData = "";
        try {
            // The three reads run in order, so a missing key stops the rest; for example, with no
            // "sign", sdkUserName is set while userData and sdkState stay empty.
            sdkUserName = json.getJSONObject("userdata").getString("uid");
            userData = json.getJSONObject("userdata").getString("sign");
            sdkState = json.getJSONObject("userdata").getString("t");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //传递给游戏  登录成功
        SDKJniHelper.setSDKData("{\"interface\":\"soeasy\",\"sdkLogined\":\"true\",\"sdkUserName\":\"" + sdkUserName + "\",\"userData\":\"" + userData + "\",\"sdkState\":\"" + sdkState + "\"}");
    }

    /**
     * Returns true for every key, so the caller treats every key event as handled; only back has
     * an effect, either the channel's exit or ending the process.
     */
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (MZUser.getInstance()
                    .isSupport("exit")) {

                /*
                 * 渠道sdk支持退出，使用exit方法退出
                 */
                MZUser.getInstance().exit();
            } else {
                /*
                 * 渠道sdk不支持退出，直接结束进程
                 */
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
        return true;
    }

    /**
     * 解析用户中心返回信息，成功返回true 失败返回false
     */
    private static boolean parseAuthResult(String result) {
        // Null or empty input skips parsing and falls through to false.
        boolean authFailed = TextUtils.isEmpty(result);
        try {
            if (!authFailed) {
                JSONObject jsonObject = new JSONObject(result);
                // If "status" is missing, getString throws, and the catch makes the method return
                // false.
                String status = jsonObject.getString("status");
                if (!"0".equals(status) || !jsonObject.has("userdata")) {
                    return false;
                }

                JSONObject userdata = jsonObject.getJSONObject("userdata");
                // getJSONObject throws rather than returning null; isNull is true both for a
                // missing uid and for a JSON null.
                if (userdata == null || userdata.isNull("uid")) {
                    return false;
                }

                userJson = new JSONObject();
                userJson.put("userdata", userdata);
                // The fallback name is written into the same userdata object that userJson now
                // holds.
                if (!userdata.has("name")) {
                    //缺少用户名时用uid代替
                    String uid = userdata.getString("uid");
                    userJson.getJSONObject("userdata").put("name", uid);
                    Log.d(TAG, "Lack of username, use uid instead.");
                }
                //如果使用了渠道sdk 则使用返回值中的common数据
                if (!jsonObject.isNull("common")) {
                    JSONObject commondata = jsonObject.getJSONObject("common");
                    userJson.put("common", commondata);
                    Log.d(TAG, "basePkt with channel sdk, use commondata="
                            + commondata.toString());
                } else {
                    JSONObject commondata = new JSONObject();
                    commondata.put("sdkindex", "" + MZSDK.getInstance().getSDKChannel());
                    userJson.put("common", commondata);
                    Log.d(TAG, "basePkt without channel sdk, force sdkindex=0");
                }
                // A uid that is present but empty passes the isNull check, so it is caught here;
                // loginFail runs and true is still returned, so true means the response parsed,
                // not that the user is logged in.
                if (TextUtils.isEmpty(userdata.optString("uid", ""))) {
                    loginFail();
                } else {
                    loginSuccCallback(userJson);
                }
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否支持某些功能
     *
     * @param func
     * @return
     */
    public static boolean zmsdk_isSupportMethod(String func) {
        boolean isSupport = false;
        // init and pay report true without asking the channel; any other name, including null,
        // ends up false.
        if ("init".equals(func) || "pay".equals(func)) {
            //初始化和支付总是支持
            isSupport = true;
            return isSupport;
        } else if ("share".equals(func)) {
            // reportRoleStatus needs either a "report" or a "submitExtraData" capability from the
            // channel.
            isSupport = MZUser.getInstance().isSupport("share");
        } else if ("reportRoleStatus".equals(func)) {
            //reportRoleStatus 需要判断渠道sdk是否有数据上报接口
            if (MZUser.getInstance().isSupport(
                    "report")
                    || MZUser.getInstance().isSupport(
                    "submitExtraData")) {
                isSupport = true;
            } else {
                isSupport = false;
            }
        } else {
            isSupport = false;
        }
        return isSupport;
    }


    /**
     * 执行登录操作
     */
    public static void zmsdk_login() {
        Log.e(TAG, "call MZSDK login");
        // Channels without their own login authenticate the device directly against AUTH_URL.
        if (!MZUser.getInstance().isSupport("login")) {
            Log.w(TAG, "login no support!!! ");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String res = null;

                    // If "nick" is missing, the exception also skips "head", and both stay empty.
                    if (null != userInfo) {
                        String nick = "";
                        String head = "";
                        try {
                            nick = userInfo.getString("nick");
                            head = userInfo.getString("head");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The HTTP post runs on the new thread, so the caller's thread does not
                        // wait on the network.
                        res = MZHttpUtils.httpPost(AUTH_URL,
                                encodeLoginResult(MZSDK.getInstance().getPhoneUtils().makeZmUid(), nick, head));
                    } else {
                        res = MZHttpUtils.httpPost(AUTH_URL,
                                encodeLoginResult());
                    }

                    // A null or empty response also ends in loginFail, because parseAuthResult
                    // returns false for it.
                    boolean parseResult = parseAuthResult(res);
                    if (!parseResult) {
                        loginFail();
                    }
                }
            }).start();
        } else {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    Log.w(TAG, "login start");
                    MZUser.getInstance().login();
                }
            };
            //sdk 登录在主线程中执行
            MZSDK.getInstance().runOnMainThread(r);
        }
    }

    /**
     * 执行支付操作
     */
    public static void zmsdk_pay(PayParams params) {
        /*
         * 使用支付系统 进行支付操作，进行支付请求
         */
        MZPay.getInstance().pay(params);
    }

    /**
     * 执行游戏数据上报操作
     */
    public static void zmsdk_submitExtraData(UserExtraData userExtraData) {
        // The data is logged and then forwarded; zmsdk_isSupportMethod("reportRoleStatus") shows
        // whether the channel has a reporting interface.
        Log.d(TAG, userExtraData.toString());
        MZUser.getInstance().submitExtraData(userExtraData);
    }

}
