/* Stand-in for the channel SDK's UserExtraData (com.zmapp.mzsdk, which can't be had here):
 * keeps what the game sets and names it in toString. */
package com.zmapp.mzsdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserExtraData {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void setDataType(int dataType) {
        fields.put("dataType", dataType);
    }

    public void setServerID(int serverID) {
        fields.put("serverID", serverID);
    }

    public void setServerName(String serverName) {
        fields.put("serverName", serverName);
    }

    public void setRoleID(String roleID) {
        fields.put("roleID", roleID);
    }

    public void setRoleName(String roleName) {
        fields.put("roleName", roleName);
    }

    public void setProfessionId(String professionId) {
        fields.put("professionId", professionId);
    }

    public void setProfession(String profession) {
        fields.put("profession", profession);
    }

    public void setGender(String gender) {
        fields.put("gender", gender);
    }

    public void setRoleLevel(String roleLevel) {
        fields.put("roleLevel", roleLevel);
    }

    public void setMoneyNum(int moneyNum) {
        fields.put("moneyNum", moneyNum);
    }

    public void setFightValue(String fightValue) {
        fields.put("fightValue", fightValue);
    }

    public void setVIP(String vip) {
        fields.put("vip", vip);
    }

    public void setPartyId(String partyId) {
        fields.put("partyId", partyId);
    }

    public void setPartyName(String partyName) {
        fields.put("partyName", partyName);
    }

    public void setPartyRoleId(String partyRoleId) {
        fields.put("partyRoleId", partyRoleId);
    }

    public void setPartyRoleName(String partyRoleName) {
        fields.put("partyRoleName", partyRoleName);
    }

    public void setFriendlist(String friendlist) {
        fields.put("friendlist", friendlist);
    }

    public void setRoleCreateTime(String roleCreateTime) {
        fields.put("roleCreateTime", roleCreateTime);
    }

    @Override
    public String toString() {
        return "UserExtraData" + fields;
    }
}
