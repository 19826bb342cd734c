/* Stand-in for the cocos2d-x engine's Lua bridge: no Lua runs here, so a call is logged. */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.d("Cocos2dxLuaJavaBridge", luaFunctionName + "(" + value + ")");
        return 0;
    }
}
