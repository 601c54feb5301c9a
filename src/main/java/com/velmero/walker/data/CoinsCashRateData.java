/*
 * Holds coin, money and rate values as strings plus a step count as an int, each matched by Gson
 * to the JSON key of the same name.
 */
package com.velmero.walker.data;

import com.velmero.walker.util.INoProGuard;

public class CoinsCashRateData implements INoProGuard {
    public String coins;
    public String money;
    public String rate;
    /**
     * As an int, this field is 0 when the key is absent, while the String fields are null.
     */
    public int steps;

    public String getCoins() {
        return coins;
    }

    public String getMoney() {
        return money;
    }

    public String getRate() {
        return rate;
    }

    public int getSteps() {
        return steps;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }
}
