/* Stand-in for the channel SDK's share listener (com.zmapp.mzsdk, which can't be had here). */
package com.zmapp.mzsdk;

public interface IMZSDKShareListener {
    void onShareResult(boolean isSuc, ShareParams params);
}
