/*
 * Base activity for games that use a channel SDK: onCreate publishes the activity through a static
 * getter, then has the subclass set up the SDK and add its loading image.
 */
package com.lanravel.flyhero;

import android.os.Bundle;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 接入渠道SDK的游戏Activity基类，SDKJniHelper 通过它把游戏的调用交给当前的Activity
 */
public abstract class SDKActivity extends Cocos2dxActivity {
	/**
	 * Null until an onCreate has run; each later onCreate overwrites it.
	 */
	private static SDKActivity sInstance = null;

	public static SDKActivity getInstance() {
		return sInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		initSDK();
		addLoadingImage(mFrameLayout);
	}

	public abstract void initSDK();

	public abstract void addLoadingImage(FrameLayout framelayout);

	public abstract String showSDKView(String viewName, String data);
}
