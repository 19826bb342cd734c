/* Stand-in for the channel SDK's user listener (com.zmapp.mzsdk, which can't be had here). */
package com.zmapp.mzsdk;

import com.zmapp.mzsdk.verify.MZToken;

public interface IMZSDKUserListener {
    void onLoginSuccess(String data);

    void onAuthResult(MZToken token);

    void onLoginFail(int code, String message);

    void onLogout();

    void onSwitchAccount();

    void onSwitchAccount(String data);

    void onQueryAntiAddiction(int status);

    void onRealNameRegister(boolean isRealNameRegister);
}
