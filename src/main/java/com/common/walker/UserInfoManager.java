package com.common.walker;

import com.common.walker.common.CoinsChangedEvent;
import com.common.walker.common.StepToCoinsRateChangedEvent;
import com.common.walker.common.UserInfoChangedEvent;
import com.common.walker.request.UserRequestHelper;
import com.prinotec.cnframework.mmkv.HBMMKV;

import h.a.a.c_2;

import java.util.Arrays;

public final class UserInfoManager {
    public static final UserInfoManager INSTANCE = new UserInfoManager();
    public static final String MMKV_USER_LOGIN_TOKEN = "MMKV_USER_LOGIN_TOKEN";
    public static final String TAG = "UserInfoManager";
    public static int coins;
    public static int rate;
    public static double stepToCoinsRate = 10000.0;
    public static String token = "";
    public static UserInfo userInfo;

    public final String getAuthorization() {
        return "Bearer " + getToken();
    }

    public final int getCoins() {
        return coins;
    }

    public final String getMoney() {
        // The check skips the division when rate is 0, which would otherwise format Infinity or
        // NaN. Either value at zero returns "0", not "0.00".
        if (coins == 0 || rate == 0) {
            return "0";
        }
        Object[] result = new Object[1];
        // For example, 1234 coins at rate 100 gives "12.34". The format uses the default locale,
        // so the decimal separator can vary.
        result[0] = Float.valueOf(((float) coins) / ((float) rate));
        return String.format("%.2f", Arrays.copyOf(result, result.length));
    }

    public final int getRate() {
        return rate;
    }

    public final double getStepToCoinsRate() {
        return stepToCoinsRate;
    }

    /** Loads the token from storage when it is not cached yet. */
    public final String getToken() {
        // An empty token counts as not loaded, so while logged out storage is read on every call.
        if (token.length() == 0) {
            token = HBMMKV.INSTANCE.getString(MMKV_USER_LOGIN_TOKEN, "");
        }
        return token;
    }

    public final UserInfo getUserInfo() {
        return userInfo;
    }

    public final boolean isLogin() {
        return getToken().length() > 0;
    }

    public final void setCoins(int coins) {
        UserInfoManager.coins = coins;
        // The field is set before the event is posted, so subscribers read the new value. setRate
        // posts no event.
        c_2.b().f(new CoinsChangedEvent());
    }

    public final void setRate(int rate) {
        UserInfoManager.rate = rate;
    }

    public final void setStepToCoinsRate(double stepToCoinsRate) {
        UserInfoManager.stepToCoinsRate = stepToCoinsRate;
        c_2.b().f(new StepToCoinsRateChangedEvent());
    }

    public final void setToken(String token) {
        UserInfoManager.token = token;
        // The token is kept in memory and persisted together. An empty token means logged out.
        HBMMKV.INSTANCE.putString(MMKV_USER_LOGIN_TOKEN, token);
    }

    public final void setUserInfo(UserInfo userInfo) {
        UserInfoManager.userInfo = userInfo;
        c_2.b().f(new UserInfoChangedEvent());
    }

    public final void updateUserInfo() {
        UserRequestHelper.INSTANCE.getUserInfo(new UserInfoManager$updateUserInfo$1());
    }
}
