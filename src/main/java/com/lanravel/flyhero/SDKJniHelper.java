/*
 * Static entry points for Lua: showSDKView forwards to the current SDKActivity, and sdkData is a
 * volatile string that Java writes and Lua reads back.
 */
package com.lanravel.flyhero;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Lua 与渠道SDK之间的桥：Lua 调用 showSDKView，读取 getSDKData
 */
public class SDKJniHelper {
	private static volatile String sdkData = "";

	public static String showSDKView(String viewName, String data) {
		// Throws NullPointerException if no SDKActivity has been created yet.
		return SDKActivity.getInstance().showSDKView(viewName, data);
	}

	public static void setSDKData(String data) {
		sdkData = data;
	}

	public static String getSDKData() {
		return sdkData;
	}

	// 通知 Lua 注销，游戏回到登录界面
	public static void doLogout() {
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("doLogout", "");
	}
}
