/* Stand-in for the channel SDK's PayResult (com.zmapp.mzsdk, which can't be had here). */
package com.zmapp.mzsdk;

public class PayResult {
    private String productID;
    private String productName;
    private String extension;

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    public String getExtension() {
        return extension;
    }
}
