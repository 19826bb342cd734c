/* Stand-in for the channel SDK's MZToken (com.zmapp.mzsdk, which can't be had here). */
package com.zmapp.mzsdk.verify;

public class MZToken {
}
