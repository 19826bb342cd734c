/*
 * Bridges a native game engine to a mobile login and payment SDK inside the main activity. The
 * engine calls showSDKView with a view name and comma-separated data, which is parsed into static
 * fields and then acted on, mostly by posting a message code to the instance handler. The handler
 * runs on the main thread and calls login, recharge, role-report or URL-opening methods, which
 * read those same static fields. Lifecycle callbacks are forwarded to the SDK, and the window is
 * kept in immersive full screen.
 */
package com.lanravel.warrior.bt;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanravel.flyhero.SDKActivity;
import com.lanravel.flyhero.SDKJniHelper;
import com.zmapp.mzsdk.MZSDK;
import com.zmapp.mzsdk.PayParams;
import com.zmapp.mzsdk.UserExtraData;
import com.zmapp.mzsdk.plugin.MZUser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class flyHero extends SDKActivity {
	/**
	 * Static state is shared by every instance: showSDKView writes it and the handler-driven
	 * methods read it later, so values persist between calls.
	 */
	private static int mIndex = 0;
	/**
	 * Bound to the main looper in onCreate and used by openLoginView for its delayed post.
	 */
	private static Handler mHandler = null;
	private static Activity mActivity = null;
	/**
	 * One shared role record that both role-report methods overwrite in full before each submit.
	 */
	private static UserExtraData roleinfo = new UserExtraData();
	static {
		// Loads the native engine library when the class is first loaded, before any activity
		// instance or JNI call exists.
		System.loadLibrary("cocos2dlua");
	}

	private Activity getActivity() {
		return this;
	}

	public static flyHero getInstance() {
		// Returns the activity stored in onCreate, or null after onDestroy has cleared it.
		return (flyHero) mActivity;
	}

	private static String pId = "";
	private static String pName = "";
	/**
	 * Price in the smallest currency unit: checkOrder stores the engine's price times 100.
	 */
	private static int pPrice = 1;
	private static String pServerID = "1";
	private static String pCallBackUrl = "";
	private static String pOrderID = "";
	private static String pAPKUrl = "";

	private static String roleId = "";
	private static String roleName = "";
	private static String roleLevel = "";
	private static String zoneId = "";
	private static String zoneName = "";
	private static String balance = "0";
	private static String viplevel = "1";
	private static String roleCreateTime = "1491445990";
	private static String roleLevelMTime = "1491445990";
	private static String loginViewData = "";

	private AudioManager audio;

	String uID = "";
	String extraData = "";
	String notReal = "0";
	String curItemId = "";
	String _price = "10";
	String productId = "";
	boolean IsFirstLogin = true;
	LinearLayout loadingLayer = null;

	/**
	 * Hashes the UTF-8 bytes of str and returns 32 lowercase hex characters, two per digest byte.
	 * Missing-algorithm and encoding errors are rethrown unchecked.
	 */
	public static String md5(String str) {
		MessageDigest algorithm = null;
		try {
			algorithm = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e1) {
			throw new RuntimeException("NoSuchAlgorithmException", e1);
		}
		byte[] md5Bytes = null;
		try {
			md5Bytes = algorithm.digest(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("UnsupportedEncodingException", e);
		}
		StringBuilder hexValue = new StringBuilder(md5Bytes.length * 2);
		for (int i = 0; i < md5Bytes.length; i++) {
			int val = md5Bytes[i] & 0xff;
			// Pads bytes below 16 to two digits: byte 0x0a gives val 10, so "0" and then "a" are
			// written, making "0a". Without this the output would be shorter than 32 characters.
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

	/**
	 * Created during construction, so it binds to the looper of the thread that builds the
	 * activity. The codes are 1 login, 2 recharge, 3 role report, 4 a fixed login-state JSON sent
	 * to the engine, 100 a one-time login, and 200 opening the download URL.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				openLoginView();
			}
				break;
			case 2: {
				rechargeView();
			}
				break;
			case 3: {
				submitExtendData();
			}
				break;
			case 4: {
				String retStr = "{\"interface\":\"m360\",\"sdkLogined\":\"true\",\"sdkUserName\":\"\","
						+ "\"userData\":\"\"," + "\"sdkState\":\"\"" + "}";
				SDKJniHelper.setSDKData(retStr);
			}
				break;
			case 100: {
				// Lets only the first initFinished trigger a login. Later ones are ignored until a
				// new instance resets the flag.
				if (IsFirstLogin) {
					IsFirstLogin = false;
					openLoginView();
				}
			}
				break;
			case 200: {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				// Uses the URL that downloadPkgURL stored just before sending this message.
				Uri content_url = Uri.parse(pAPKUrl);
				intent.setData(content_url);
				startActivity(intent);
			}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before SDK init so that getInstance and the delayed login check already see
		// this activity.
		mActivity = this;
		mHandler = new Handler(Looper.getMainLooper());

		System.out.print("初始化之qian 11111111111111111111111111111111111111111111");
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		System.out.print("初始化之zhong 1111111111111111111111111111111111111111");

		ZmSdkWrapper_sdk.initMZSDK(this);

		View decorView = getWindow().getDecorView();
		// Hides the status and navigation bars from the first frame. onWindowFocusChanged
		// reapplies the flags afterwards.
		decorView.setSystemUiVisibility(uiOptions);
	}

	@Override
	public void initSDK() {
	}

	public void createFloatButtonView() {
		return;
	}

	// 实现登陆接口，开启登录
	public void openLoginView() {
		// Waits 100 ms on the main looper. If onDestroy has cleared mActivity meanwhile, the login
		// is skipped.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (mActivity != null) {
					ZmSdkWrapper_sdk.zmsdk_login();
				}
			}
		}, 100);
	}

	@Override
	protected void onDestroy() {
		// Cleared first so a pending delayed login sees null and does nothing.
		mActivity = null;
		MZSDK.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MZSDK.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MZSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MZSDK.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MZSDK.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		MZSDK.getInstance().onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		MZSDK.getInstance().onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		MZSDK.getInstance().onStart();
	}

	// 沉浸式全屏，隐藏状态栏和导航栏
	static final int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Immersive flags can be dropped while focus is away, for example under a dialog, so they
		// are set again whenever focus returns.
		if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		}
	}

	long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Uses a two-press exit window. The first press at time t is far more than 2000 ms
			// past exitTime 0, so a toast shows and exitTime becomes t. A second press at t+1500
			// falls inside the window and exits.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出游戏",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// Uses the SDK exit flow when supported; otherwise the process is killed directly.
				if (MZUser.getInstance().isSupport("exit")) {
					MZUser.getInstance().exit();
				} else {
					android.os.Process.killProcess(android.os.Process.myPid());
				}

			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_PLAY_SOUND
							| AudioManager.FLAG_SHOW_UI);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_PLAY_SOUND
							| AudioManager.FLAG_SHOW_UI);
		}
		// Consumes every key, including ones not handled above, so none reach the default activity
		// handling.
		return true;
	}

	@Override
	public void addLoadingImage(FrameLayout framelayout) {
		// Inflates the loading layout into loadingLayer only.
		loadingLayer = (LinearLayout) getLayoutInflater().inflate(
				R.layout.app_loading, null);
	}

	@Override
	public String showSDKView(String viewName, String data) {
		System.out.println("viewName: " + viewName + " data: " + data);

		if ("checkOrder".equals(viewName)) {
			/**
			 * 获取cocos2dx传过来的购买的商品信息
			 */
			String[] array = data.split(",");
			System.out.println("购买的商品 productId： " + array[0] + " 商品名称： "
					+ array[1] + " 价格： " + array[2] + " 服务器id： " + array[3]
					+ " 回调url： " + array[4]);

			if (array.length > 0) {
				pId = array[0];
			}
			if (array.length > 1) {
				pName = array[1];
			}
			if (array.length > 2) {
				// Converts to the smallest unit: "6" becomes 600. A non-integer price throws
				// NumberFormatException here.
				pPrice = Integer.parseInt(array[2]) * 100;
			}
			if (array.length > 3) {
				pServerID = array[3];
			}
			if (array.length > 4) {
				pCallBackUrl = array[4];
			}
			if (array.length > 5) {
				pOrderID = array[5];
			}
			// 发起SDK的充值界面
			handler.sendEmptyMessage(2);
		} else if ("loginView".equals(viewName)) {
			// 发起SDK的登录界面
			loginViewData = data;
			handler.sendEmptyMessage(1);

		} else if ("getTimeZoneSec".equals(viewName)) {
			TimeZone tz = TimeZone.getDefault();
			int timeZoneSec = tz.getRawOffset();
			// Raw offset excludes daylight saving. For UTC+8, 28800000 ms becomes "28800".
			return "" + timeZoneSec / 1000;
		} else if ("initFinished".equals(viewName)) {
			handler.sendEmptyMessage(100);

		} else if ("submitExtendData".equals(viewName)) {
			// Uses the same field order as createRole:
			// roleId,roleName,level,zoneId,zoneName,balance,vip, then index 8 is the creation
			// time. Index 7 is never read.
			String[] array = data.split(",");
			if (array.length > 0) {
				roleId = array[0];
			}
			if (array.length > 1) {
				roleName = array[1];
			}
			if (array.length > 2) {
				roleLevel = array[2];
			}
			if (array.length > 3) {
				zoneId = array[3];
			}
			if (array.length > 4) {
				zoneName = array[4];
			}
			if (array.length > 5) {
				balance = array[5];
			}
			if (array.length > 6) {
				viplevel = array[6];
			}
			if (array.length > 8) {
				// Keeps only the integer part of a fractional time: "1491445990.5" becomes
				// "1491445990".
				String[] cArray = array[8].split("\\.");
				roleCreateTime = cArray[0];
			}
			handler.sendEmptyMessage(3);
		} else if ("downloadPkgURL".equals(viewName)) {
			/**
			 * 获取安装包下载地址
			 */
			pAPKUrl = data;
			// The URL is stored before the message is sent, so the handler opens it in a view
			// intent.
			handler.sendEmptyMessage(200);
		} else if ("getDeviceID".equals(viewName)) {
			return getDeviceID();
		} else if ("createRole".equals(viewName)) {
			String[] array = data.split(",");
			if (array.length > 0) {
				roleId = array[0];
			}
			if (array.length > 1) {
				roleName = array[1];
			}
			if (array.length > 2) {
				roleLevel = array[2];
			}
			if (array.length > 3) {
				zoneId = array[3];
			}
			if (array.length > 4) {
				zoneName = array[4];
			}
			if (array.length > 5) {
				balance = array[5];
			}
			if (array.length > 6) {
				viplevel = array[6];
			}
			if (array.length > 8) {
				String[] cArray = array[8].split("\\.");
				roleCreateTime = cArray[0];
			}
			// Overwrites any creation time parsed above with the current epoch seconds.
			roleCreateTime = (System.currentTimeMillis() / 1000) + ""; // 当前时间
			// Runs directly on the calling thread rather than through the handler, unlike
			// submitExtendData.
			submitExtendDataCreateRole();
		}
		return "";
	}

	public void submitExtendData() {
		// Sends type 3 first, then type 1 with the same record if the SDK supports role reporting.
		// The type is reset at the top because the previous call leaves it at 1.
		roleinfo.setDataType(3);
		try {
			// A non-numeric or empty zoneId falls back to server 0.
			roleinfo.setServerID(Integer.parseInt(zoneId));
		} catch (Exception e) {
			roleinfo.setServerID(0);
		}
		// Empty names and levels get placeholder or zero defaults. Fields the game does not track
		// are fixed values.
		roleinfo.setServerName(TextUtils.isEmpty(zoneName) ? "无" : zoneName);
		roleinfo.setRoleID(TextUtils.isEmpty(roleId) ? "" : roleId);
		roleinfo.setRoleName(TextUtils.isEmpty(roleName) ? "" : roleName);
		roleinfo.setProfessionId("0");
		roleinfo.setProfession("无");
		roleinfo.setGender("无");
		roleinfo.setRoleLevel(TextUtils.isEmpty(roleLevel) ? "0" : roleLevel);
		try {
			roleinfo.setMoneyNum(Integer.parseInt(balance));
		} catch (Exception e) {
			roleinfo.setMoneyNum(0);
		}
		roleinfo.setFightValue("0");
		roleinfo.setVIP(TextUtils.isEmpty(viplevel) ? "0" : viplevel);
		roleinfo.setPartyId("0");
		roleinfo.setPartyName("无");
		roleinfo.setPartyRoleId("0");
		roleinfo.setPartyRoleName("无");
		roleinfo.setFriendlist("");
		roleinfo.setRoleCreateTime(roleCreateTime);
		if (ZmSdkWrapper_sdk.zmsdk_isSupportMethod("reportRoleStatus")) {
			ZmSdkWrapper_sdk.zmsdk_submitExtraData(roleinfo);
			roleinfo.setDataType(1);
			ZmSdkWrapper_sdk.zmsdk_submitExtraData(roleinfo);
		}
	}

	public void submitExtendDataCreateRole() {
		// Same as submitExtendData, except the first report uses type 2 for role creation,
		// followed by type 1.
		roleinfo.setDataType(2);
		try {
			roleinfo.setServerID(Integer.parseInt(zoneId));
		} catch (Exception e) {
			roleinfo.setServerID(0);
		}
		roleinfo.setServerName(TextUtils.isEmpty(zoneName) ? "无" : zoneName);
		roleinfo.setRoleID(TextUtils.isEmpty(roleId) ? "" : roleId);
		roleinfo.setRoleName(TextUtils.isEmpty(roleName) ? "" : roleName);
		roleinfo.setProfessionId("0");
		roleinfo.setProfession("无");
		roleinfo.setGender("无");
		roleinfo.setRoleLevel(TextUtils.isEmpty(roleLevel) ? "0" : roleLevel);
		try {
			roleinfo.setMoneyNum(Integer.parseInt(balance));
		} catch (Exception e) {
			roleinfo.setMoneyNum(0);
		}
		roleinfo.setFightValue("0");
		roleinfo.setVIP(TextUtils.isEmpty(viplevel) ? "0" : viplevel);
		roleinfo.setPartyId("0");
		roleinfo.setPartyName("无");
		roleinfo.setPartyRoleId("0");
		roleinfo.setPartyRoleName("无");
		roleinfo.setFriendlist("");
		roleinfo.setRoleCreateTime(roleCreateTime);
		if (ZmSdkWrapper_sdk.zmsdk_isSupportMethod("reportRoleStatus")) {
			ZmSdkWrapper_sdk.zmsdk_submitExtraData(roleinfo);
			roleinfo.setDataType(1);
			ZmSdkWrapper_sdk.zmsdk_submitExtraData(roleinfo);
		}
	}

	/**
	 * Reads what the last checkOrder stored, plus the role fields from the last role report.
	 */
	public void rechargeView() {
		System.out.println("rechargeView start");
		JSONObject gameInfo = new JSONObject();
		try {
			gameInfo.put("productId", pId);
			// gameMoney is the already-scaled price, for example 600 for an engine price of 6.
			gameInfo.put("gameMoney", pPrice);
			gameInfo.put("serverId", Integer.parseInt(pServerID));
			gameInfo.put("uid", uID);
			gameInfo.put("orderId", pOrderID);
			gameInfo.put("notReal", notReal);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON is passed through to the payment as its extension. If a put fails, the fields
		// added so far are still used.
		extraData = gameInfo.toString();
		System.out.println("extraData:" + extraData);
		PayParams payParams = new PayParams();
		try {
			payParams.setProductId(pId); // 商品id
			payParams.setProductName(pName); // 商品名称
			payParams.setProductDesc(pName); // 商品描述
			payParams.setPrice(pPrice); // 金额，单位：分
			payParams.setRatio(1); // 兑换比例
			payParams.setServerName(zoneName); // 格式：游戏内服务器名称
			payParams.setServerId(zoneId); // 格式：游戏内服务器id
			payParams.setRoleId(roleId); // 格式：游戏内角色id
			payParams.setRoleName(roleName); // 格式：游戏内角色名称

			try {
				// A non-numeric level falls back to 1.
				payParams.setRoleLevel(Integer.parseInt(roleLevel)); // 格式：游戏内角色对应等级
			} catch (Exception e) {
				payParams.setRoleLevel(1);
			}
			payParams.setVip("0"); // 格式：游戏内角色vip等级
			payParams.setExtension(extraData); // 透传参数
			payParams.setPayNotifyUrl(""); // 回调地址

			// Signs the request with md5 of price, product id and a fixed key concatenated as
			// text. Price 600 and id "p1" hash "600p1" followed by the key.
			payParams.setCheck(md5(pPrice + pId + "YOUR_APP_KEY"));

		} catch (Exception ex) {
		}

		// Called even if building payParams threw partway, because the empty catch lets execution
		// continue.
		ZmSdkWrapper_sdk.zmsdk_pay(payParams);

	}

	public void showLoginNotice() {
		return;
	}

	/**
	 * Sends cpparam as a form-encoded UTF-8 POST to the callback URL from the last checkOrder. It
	 * reads the JSON "result" field and only logs success or failure. The call blocks on network
	 * I/O, so Android forbids running it on the main thread.
	 */
	public void verifyPurchaseFromServer(String cpparam) {

		String verifyurl = pCallBackUrl;
		System.out.println("验证url：" + verifyurl);
		try {

			HttpPost request = new HttpPost(verifyurl);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("cpparam", cpparam));
			System.out.println("cpparam：" + cpparam);
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpResponse response = new DefaultHttpClient().execute(request);
			String temp = EntityUtils.toString(response.getEntity());
			System.out.println("验证返回数据：" + temp);
			JSONObject resJson = new JSONObject(temp);
			// Throws JSONException if "result" is missing, and that exception is caught and
			// printed below.
			Object valResult = resJson.get("result");

			if (valResult.toString().equals("success")) {
				System.out.println("recharge success");
			} else {
				System.out.println("recharge failed");
			}

		} catch (JSONException e) {

			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	public String getDeviceID() {
		String androidID = Settings.Secure.getString( getContentResolver(),
		 Settings.Secure.ANDROID_ID );
		// getDeviceId needs phone-state permission. If it returns null, the concatenation below
		// yields "null" in that position.
		String deviceId = ((TelephonyManager) this.getSystemService( TELEPHONY_SERVICE )).getDeviceId();
		// Joins the two ids with a hyphen as "androidId-deviceId".
		return androidID + "-" + deviceId;
	}

}
