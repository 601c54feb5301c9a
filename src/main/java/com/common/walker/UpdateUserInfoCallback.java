/*
 * Handles a successful user-info request: it parses the response data with Gson into a UserInfo
 * and stores it through UserInfoManager.setUserInfo, which notifies subscribers.
 */
package com.common.walker;

import com.common.walker.request.BaseCallback;
import com.common.walker.request.ResultData;
import com.google.gson.Gson;

public final class UpdateUserInfoCallback extends BaseCallback {
    @Override
    public void onResponseSucceed(ResultData resultData) {
        // The data is turned into a string and then parsed, so its toString output must be the
        // JSON text of a UserInfo.
        UserInfoManager.INSTANCE.setUserInfo(new Gson().fromJson(resultData.getData().toString(), UserInfo.class));
    }
}
