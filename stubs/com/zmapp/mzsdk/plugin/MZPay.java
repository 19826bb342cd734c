/* Stand-in for the channel SDK's billing (com.zmapp.mzsdk.plugin.MZPay): no billing service
 * can be had here, so every payment is logged and answered unpaid. */
package com.zmapp.mzsdk.plugin;

import android.util.Log;

import com.zmapp.mzsdk.MZSDK;
import com.zmapp.mzsdk.PayParams;

public class MZPay {
    private static final MZPay instance = new MZPay();

    public static MZPay getInstance() {
        return instance;
    }

    public void pay(PayParams params) {
        Log.d("MZPay", "pay " + params);
        MZSDK.getInstance().getPayListener().onPayFail(-1, "unpaid: no billing service here");
    }
}
