/*
 * Groups the money summary, the list of cash options and the user record that Gson reads from the
 * "money", "cash_list" and "user" keys; CashResponse carries it as its data. The accessors are
 * plain reads and writes, and a key absent from the JSON leaves its field null.
 */
package com.velmero.walker.data.cash;

import com.velmero.walker.data.userinfo.UserInfo;
import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CashData implements INoProGuard {

    @SerializedName("money")
    public MoneyData moneyData;

    @SerializedName("cash_list")
    public List<CashItem> cashItemList;

    @SerializedName("user")
    public UserInfo userInfo;

    public int cashCardNum;

    public int getCashCardNum() {
        return cashCardNum;
    }

    public List<CashItem> getCashItemList() {
        return cashItemList;
    }

    public MoneyData getMoneyData() {
        return moneyData;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setCashCardNum(int cashCardNum) {
        this.cashCardNum = cashCardNum;
    }

    public void setCashItemList(List<CashItem> cashItemList) {
        this.cashItemList = cashItemList;
    }

    public void setMoneyData(MoneyData moneyData) {
        this.moneyData = moneyData;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
