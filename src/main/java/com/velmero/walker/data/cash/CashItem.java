/*
 * Describes one cash option read by Gson, whose name text doubles as the amount that getFloatMoney
 * parses.
 */
package com.velmero.walker.data.cash;

import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

public class CashItem implements INoProGuard {

    public String name;

    @SerializedName("is_can_cash")
    public String isCanCash;

    @SerializedName("is_once")
    public String isOnce;


    /**
     * Parses name as the amount. Any failure is caught and yields 0, including a null name or text
     * such as "abc", so 0 can mean a zero amount or unparsable text; "0.3" gives 0.3f.
     */
    public float getFloatMoney() {
        try {
            return Float.parseFloat(name);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getIsCanCash() {
        return isCanCash;
    }

    public String getIsOnce() {
        return isOnce;
    }

    public String getName() {
        return name;
    }

    public void setIsCanCash(String isCanCash) {
        this.isCanCash = isCanCash;
    }

    public void setIsOnce(String isOnce) {
        this.isOnce = isOnce;
    }

    public void setName(String name) {
        this.name = name;
    }

}
