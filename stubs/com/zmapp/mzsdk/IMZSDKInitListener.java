/* Stand-in for the channel SDK's init listener (com.zmapp.mzsdk, which can't be had here). */
package com.zmapp.mzsdk;

public interface IMZSDKInitListener {
    void onInitSuccess(InitResult result);

    void onInitFail(int code, String message);
}
