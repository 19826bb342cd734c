/* Stand-in for the channel SDK's pay listener (com.zmapp.mzsdk, which can't be had here). */
package com.zmapp.mzsdk;

public interface IMZSDKPayListener {
    void onPaySuccess(PayResult payResult);

    void onPayFail(int code, String message);
}
