/*
 * Pairs the user's UserInfo, read by Gson from the JSON key "user", with a list of
 * CashCardListItemData read from the key "list".
 */
package com.velmero.walker.data;

import com.velmero.walker.data.userinfo.UserInfo;
import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CashCardListData implements INoProGuard {
    //用户基本信息
    @SerializedName(value = "user")
    public UserInfo userInfo;

    /**
     * Gson leaves this null, not empty, when the key is missing, so callers check for null before
     * iterating.
     */
    @SerializedName(value = "list")
    public List<CashCardListItemData> list;

    public List<CashCardListItemData> getList() {
        return list;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setList(List<CashCardListItemData> list) {
        this.list = list;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
