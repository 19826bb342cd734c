/* Stand-in for the channel SDK's InitResult (com.zmapp.mzsdk, which can't be had here). */
package com.zmapp.mzsdk;

public class InitResult {
}
