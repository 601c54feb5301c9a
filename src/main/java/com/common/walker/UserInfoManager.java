/*
 * Keeps the signed-in user's state in static fields: token, coins, coin-to-money rate,
 * step-to-coins rate and the UserInfo profile. The token is kept in memory and also stored with
 * HBMMKV, and isLogin and getAuthorization read it. The setters for coins, step rate and user info
 * post EventBus events, while setRate does not.
 */
package com.common.walker;

import com.common.walker.common.CoinsChangedEvent;
import com.common.walker.common.StepToCoinsRateChangedEvent;
import com.common.walker.common.UserInfoChangedEvent;
import com.common.walker.request.UserRequestHelper;
import com.prinotec.cnframework.mmkv.HBMMKV;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

public final class UserInfoManager {
    public static final UserInfoManager INSTANCE = new UserInfoManager();
    public static final String MMKV_USER_LOGIN_TOKEN = "MMKV_USER_LOGIN_TOKEN";
    public static final String TAG = "UserInfoManager";
    public static int coins;
    public static int rate;
    /**
     * Starts at 10000.0 until setStepToCoinsRate replaces it.
     */
    public static double stepToCoinsRate = 10000.0;
    public static String token = "";
    public static UserInfo userInfo;

    public static final String getAuthorization() {
        return "Bearer " + getToken();
    }

    public static final int getCoins() {
        return coins;
    }

    public static final String getMoney() {
        // The guard avoids dividing by a zero rate, which in float would give "Infinity" or "NaN".
        // For example, coins 12345 and rate 10000 give 1.2345, formatted as "1.23" in the default
        // locale.
        if (coins == 0 || rate == 0) {
            return "0";
        }
        Object[] formatArgs = new Object[1];
        formatArgs[0] = Float.valueOf(((float) coins) / ((float) rate));
        return String.format("%.2f", Arrays.copyOf(formatArgs, formatArgs.length));
    }

    public final int getRate() {
        return rate;
    }

    public final double getStepToCoinsRate() {
        return stepToCoinsRate;
    }

    /** Loads the token from storage when it is not cached yet. */
    public static final String getToken() {
        // An empty cached token triggers a storage read on every call until a non-empty token is
        // found.
        if (token.length() == 0) {
            token = HBMMKV.INSTANCE.getString(MMKV_USER_LOGIN_TOKEN, "");
        }
        return token;
    }

    public static final UserInfo getUserInfo() {
        return userInfo;
    }

    public static final boolean isLogin() {
        return getToken().length() > 0;
    }

    public static final void setCoins(int coins) {
        UserInfoManager.coins = coins;
        EventBus.getDefault().post(new CoinsChangedEvent());
    }

    public static final void setRate(int rate) {
        UserInfoManager.rate = rate;
    }

    public static final void setStepToCoinsRate(double stepToCoinsRate) {
        UserInfoManager.stepToCoinsRate = stepToCoinsRate;
        EventBus.getDefault().post(new StepToCoinsRateChangedEvent());
    }

    /**
     * An empty token both clears memory and overwrites the stored value, so isLogin then returns
     * false.
     */
    public static final void setToken(String token) {
        UserInfoManager.token = token;
        HBMMKV.INSTANCE.putString(MMKV_USER_LOGIN_TOKEN, token);
    }

    public static final void setUserInfo(UserInfo userInfo) {
        UserInfoManager.userInfo = userInfo;
        EventBus.getDefault().post(new UserInfoChangedEvent());
    }

    public static final void updateUserInfo() {
        // The fetched profile reaches setUserInfo through UpdateUserInfoCallback only when the
        // request succeeds.
        UserRequestHelper.INSTANCE.getUserInfo(new UpdateUserInfoCallback());
    }
}
