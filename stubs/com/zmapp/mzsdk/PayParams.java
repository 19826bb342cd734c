/* Stand-in for the channel SDK's PayParams (com.zmapp.mzsdk, which can't be had here):
 * keeps what the game sets and names it in toString. */
package com.zmapp.mzsdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayParams {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void setProductId(String productId) {
        fields.put("productId", productId);
    }

    public void setProductName(String productName) {
        fields.put("productName", productName);
    }

    public void setProductDesc(String productDesc) {
        fields.put("productDesc", productDesc);
    }

    public void setPrice(int price) {
        fields.put("price", price);
    }

    public void setRatio(int ratio) {
        fields.put("ratio", ratio);
    }

    public void setServerName(String serverName) {
        fields.put("serverName", serverName);
    }

    public void setServerId(String serverId) {
        fields.put("serverId", serverId);
    }

    public void setRoleId(String roleId) {
        fields.put("roleId", roleId);
    }

    public void setRoleName(String roleName) {
        fields.put("roleName", roleName);
    }

    public void setRoleLevel(int roleLevel) {
        fields.put("roleLevel", roleLevel);
    }

    public void setVip(String vip) {
        fields.put("vip", vip);
    }

    public void setExtension(String extension) {
        fields.put("extension", extension);
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        fields.put("payNotifyUrl", payNotifyUrl);
    }

    public void setCheck(String check) {
        fields.put("check", check);
    }

    @Override
    public String toString() {
        return "PayParams" + fields;
    }
}
