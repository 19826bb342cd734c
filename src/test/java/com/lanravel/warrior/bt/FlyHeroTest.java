/*
 * Robolectric tests that drive flyHero through SDKJniHelper.showSDKView as Lua would, then check
 * what comes back: sdkData, log lines under fixed tags, toasts, started intents and stdout. Before
 * each test, a freshly set-up activity, an emptied sdkData and a fixed ANDROID_ID make the device
 * uid predictable. Work posted to the main looper runs only when idle() advances it. The channel
 * functions and the HTTPS proxy are chosen per test through system properties, which are cleared
 * afterwards.
 */
package com.lanravel.warrior.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.lanravel.flyhero.SDKActivity;
import com.lanravel.flyhero.SDKJniHelper;
import com.sun.net.httpserver.HttpServer;
import com.zmapp.mzsdk.MZSDK;
import com.zmapp.mzsdk.plugin.MZUser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FlyHeroTest {
    /**
     * Role record in the comma-separated form that submitExtendData and createRole take; the tests
     * expect field 0 as roleID, 1 as roleName, 2 as roleLevel, 3 as serverID and 4 as serverName.
     */
    private static final String ROLE = "r1,Hero,12,3,Zone3,100,2,x,1491445990.5";
    private flyHero activity;

    @Before
    public void launch() {
        // sdkData is a static field that outlives each activity, so it is emptied first; otherwise
        // a login left by an earlier test would make loggedIn pass.
        SDKJniHelper.setSDKData("");
        activity = Robolectric.buildActivity(flyHero.class).setup().get();
        // makeZmUid reads ANDROID_ID on each call, so setting it after setup still fixes the
        // device uid and the "a1b2c3" half of getDeviceID for this test.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    @After
    public void clearSettings() {
        // System properties are shared by the whole JVM; clearing them gives the next test the
        // default channel functions (login,exit,submitExtraData) and no HTTPS proxy.
        System.clearProperty("mzsdk.support");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 200 ms, such as runnables posted through
        // MZSDK.runOnMainThread; without it those calls would not have run when the test checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Joins every message logged under tag, each followed by a newline; split("\n") then drops the
     * trailing empty piece, so two messages give an array of length 2.
     */
    private static String logs(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    /**
     * Only the JSON prefix is compared, so the userData value that follows is left unchecked.
     */
    private static boolean loggedIn(String uid) {
        return SDKJniHelper.getSDKData().startsWith(
                "{\"interface\":\"soeasy\",\"sdkLogined\":\"true\",\"sdkUserName\":\"" + uid + "\",\"userData\":\"");
    }

    /**
     * The same uid MZUser.login reports, derived from the ANDROID_ID set in launch; switchAccount
     * uses a random uid instead, which is how the tests tell the two apart.
     */
    private static String deviceUid() {
        return MZSDK.getInstance().getPhoneUtils().makeZmUid();
    }

    /**
     * After setup the activity must be the one SDKActivity.getInstance returns, hold its loading
     * layer, have logged the init success that MZSDK.init reports synchronously, and carry
     * flyHero.uiOptions as its system UI flags.
     */
    @Test
    public void startLaunchesFlyHeroWithTheSdkInitialised() {
        assertSame(activity, SDKActivity.getInstance());
        assertNotNull(activity.loadingLayer);
        assertTrue(logs("h5rt").contains("init succ..."));
        assertEquals(flyHero.uiOptions, activity.getWindow().getDecorView().getSystemUiVisibility());
    }

    /**
     * With the default channel functions login is supported, so MZUser.login answers a sign-in for
     * the device uid and the app must turn it into login data.
     */
    @Test
    public void loginViewLogsInThroughTheChannel() {
        SDKJniHelper.showSDKView("loginView", "");
        idle();
        assertTrue(loggedIn(deviceUid()));
    }

    /**
     * Only exit is supported here, so the app must sign in by itself over HTTPS; the proxy
     * properties route that request through the local TLS server's CONNECT tunnel.
     */
    @Test
    public void loginViewSelfAuthenticatesWhenTheChannelHasNoLogin() throws Exception {
        System.setProperty("mzsdk.support", "exit");
        ServerSocket server = StandInServer.startTls();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + server.getLocalPort());
        try {
            SDKJniHelper.showSDKView("loginView", "");
            idle();
            // The answer may arrive after idle returns, so this waits up to 100 x 50 ms = 5 s for
            // sdkData to fill.
            for (int i = 0; i < 100 && SDKJniHelper.getSDKData().isEmpty(); i++) {
                Thread.sleep(50);
            }
            assertTrue(loggedIn(deviceUid()));
        } finally {
            // Closing the proxy also stops the HTTPS server behind it, so the second attempt below
            // has nowhere to go.
            server.close();
        }
        // Second attempt with both servers gone: a logged failure and an empty sdkData are
        // expected, polled for up to 5 s the same way.
        SDKJniHelper.setSDKData("");
        SDKJniHelper.showSDKView("loginView", "");
        idle();
        for (int i = 0; i < 100 && !logs("h5rt").contains("login fail..."); i++) {
            Thread.sleep(50);
        }
        assertTrue(logs("h5rt").contains("login fail..."));
        assertEquals("", SDKJniHelper.getSDKData());
    }

    /**
     * Each answer lacks something a good login has (any JSON at all, status "0", userdata, a uid),
     * and none may set sdkData; the answer is the assertion message, so a failure names it.
     */
    @Test
    public void badLoginAnswersSetNoData() {
        for (String answer : new String[] {"", "{\"status\":\"1\",\"userdata\":{\"uid\":\"u\"}}",
                "{\"status\":\"0\"}", "{\"status\":\"0\",\"userdata\":{\"sign\":\"s\"}}"}) {
            MZSDK.getInstance().getUserListener().onLoginSuccess(answer);
            assertEquals(answer, "", SDKJniHelper.getSDKData());
        }
        assertTrue(logs("mzsdk").contains("auth fail"));
    }

    /**
     * initFinished must sign in the first time; the second call, with sdkData emptied in between,
     * must leave it empty.
     */
    @Test
    public void initFinishedLogsInTheFirstTimeOnly() {
        SDKJniHelper.showSDKView("initFinished", "");
        idle();
        assertTrue(loggedIn(deviceUid()));
        SDKJniHelper.setSDKData("");
        SDKJniHelper.showSDKView("initFinished", "");
        idle();
        assertEquals("", SDKJniHelper.getSDKData());
    }

    /**
     * The account centre is played by calling MZUser directly: logout must clear sdkData and call
     * Lua's doLogout, which the bridge logs under its own tag.
     */
    @Test
    public void accountCentreLogsOutAndSwitches() {
        SDKJniHelper.showSDKView("loginView", "");
        idle();
        MZUser.getInstance().logout();
        assertEquals("", SDKJniHelper.getSDKData());
        assertTrue(logs("Cocos2dxLuaJavaBridge").contains("doLogout"));

        // Reset so the doLogout check below can only be met by the switch.
        ShadowLog.reset();
        long start = System.nanoTime();
        MZUser.getInstance().switchAccount();
        // switchAccount calls the listener on this thread, so the at least 1.5 s (1_500_000_000
        // ns) measured here is spent inside the app's handling of the switch.
        assertTrue(System.nanoTime() - start >= 1_500_000_000L);
        assertTrue(logs("Cocos2dxLuaJavaBridge").contains("doLogout"));
        assertTrue(SDKJniHelper.getSDKData().contains("\"sdkLogined\":\"true\""));
        // The new account's uid is random, so the data must show a login, but not as the device.
        assertFalse(loggedIn(deviceUid()));
    }

    /**
     * Data fields: productId, productName, price 6, an unchecked 1, the callback URL and the order
     * id. The price must be sent as 600, in fen; the order id must sit in a JSON extension, and
     * check must be the md5 of price, productId and the fixed string, in that order. MZPay here
     * logs the params and answers onPayFail, so the failure toast must follow.
     */
    @Test
    public void checkOrderPaysInFenAndTheUnpaidAnswerShowsFailure() {
        SDKJniHelper.showSDKView("checkOrder", "gem60,60 Gems,6,1,http://127.0.0.1:9/verify,order-1");
        idle();
        String pay = logs("MZPay");
        assertTrue(pay, pay.contains("productId=gem60, productName=60 Gems"));
        assertTrue(pay, pay.contains("price=600"));
        assertTrue(pay, pay.contains("\"orderId\":\"order-1\""));
        assertTrue(pay, pay.contains("check=" + flyHero.md5("600gem60YOUR_APP_KEY")));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * checkOrder with the local server's /pay/verify URL comes first, since verification is
     * expected to post there. The server succeeds only for a non-empty cpparam, so order-1 must
     * print recharge success and an empty order recharge failed; stdout is captured, then restored
     * in finally.
     */
    @Test
    public void verifyPurchaseAsksTheGameServer() throws Exception {
        HttpServer server = StandInServer.start();
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            SDKJniHelper.showSDKView("checkOrder",
                    "gem60,60 Gems,6,1,http://127.0.0.1:" + server.getAddress().getPort() + "/pay/verify,order-1");
            System.setOut(new PrintStream(out, true, "UTF-8"));
            activity.verifyPurchaseFromServer("order-1");
            assertTrue(out.toString("UTF-8").contains("recharge success"));
            out.reset();
            activity.verifyPurchaseFromServer("");
            assertTrue(out.toString("UTF-8").contains("recharge failed"));
        } finally {
            System.setOut(stdout);
            server.stop(0);
        }
    }

    /**
     * With submitExtraData supported, two reports are expected under MZUser: dataType=3 with
     * ROLE's fields, then dataType=1. Once mzsdk.support leaves submitExtraData out, nothing may
     * be sent.
     */
    @Test
    public void submitExtendDataReportsTheRoleWhereTheChannelCan() {
        SDKJniHelper.showSDKView("submitExtendData", ROLE);
        idle();
        String[] sent = logs("MZUser").split("\n");
        assertEquals(2, sent.length);
        assertTrue(sent[0], sent[0].contains("dataType=3, serverID=3, serverName=Zone3, roleID=r1, roleName=Hero"));
        assertTrue(sent[0], sent[0].contains("roleLevel=12"));
        assertTrue(sent[1], sent[1].contains("dataType=1"));

        ShadowLog.reset();
        System.setProperty("mzsdk.support", "login,exit");
        SDKJniHelper.showSDKView("submitExtendData", ROLE);
        idle();
        assertEquals("", logs("MZUser"));
    }

    /**
     * No idle here: both reports must be sent on this thread during showSDKView. The second's
     * roleCreateTime is cut out by the regex and must lie within 5 s after now, so it is the
     * current time in seconds, not ROLE's last field.
     */
    @Test
    public void createRoleReportsACreationNow() {
        long now = System.currentTimeMillis() / 1000;
        SDKJniHelper.showSDKView("createRole", ROLE);
        String[] sent = logs("MZUser").split("\n");
        assertEquals(2, sent.length);
        assertTrue(sent[0], sent[0].contains("dataType=2, serverID=3, serverName=Zone3, roleID=r1"));
        assertTrue(sent[1], sent[1].contains("dataType=1"));
        long created = Long.parseLong(sent[1].replaceAll(".*roleCreateTime=(\\d+).*", "$1"));
        assertTrue(created >= now && created <= now + 5);
    }

    /**
     * Asia/Shanghai is UTC+8, so 8 x 3600 = 28800 seconds; the default zone is JVM-wide and is
     * restored in finally. With READ_PHONE_STATE granted, getDeviceID must join ANDROID_ID and the
     * telephony device id with a hyphen, and downloadPkgURL must open the URL with an ACTION_VIEW
     * intent.
     */
    @Test
    public void deviceCallsAnswerTheGame() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            assertEquals("28800", SDKJniHelper.showSDKView("getTimeZoneSec", ""));
        } finally {
            TimeZone.setDefault(zone);
        }

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860001");
        assertEquals("a1b2c3-860001", SDKJniHelper.showSDKView("getDeviceID", ""));

        SDKJniHelper.showSDKView("downloadPkgURL", "http://example.com/game.apk");
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://example.com/game.apk", intent.getDataString());
    }

    /**
     * The first back press only shows the press-again toast; the second finishes the activity.
     * Volume keys arrive with a null event, so their handling must not read it, and each press
     * moves the music stream by one step (5 to 6 to 5).
     */
    @Test
    public void backTwiceExitsAndVolumeKeysMoveMusic() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * exit is a supported channel function by default, and MZUser.exit finishes the activity that
     * MZSDK.init was given.
     */
    @Test
    public void wrapperBackKeyExitsThroughTheChannel() {
        ZmSdkWrapper_sdk.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(activity.isFinishing());
    }
}
