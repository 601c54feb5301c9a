/*
 * Holds the coin, money and rate strings of a cash summary, with getFloatRate as the only numeric
 * view.
 */
package com.velmero.walker.data.cash;

import com.velmero.walker.util.INoProGuard;

public class MoneyData implements INoProGuard {

    public String coins;
    public String money;
    public String rate;

    public String getCoins() {
        return coins;
    }

    /**
     * Parses rate as a float: "10000" gives 10000f, while null or text such as "abc" is caught and
     * gives 0, so a bad rate and a zero rate look the same.
     */
    public float getFloatRate() {
        try {
            return Float.parseFloat(rate);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getMoney() {
        return money;
    }

    public String getRate() {
        return rate;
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
}
