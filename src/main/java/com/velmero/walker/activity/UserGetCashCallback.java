/*
 * Receives the withdrawal response for GetCashActivity and, unless it is null, passes it with the
 * token to UserGetCashRunnable on the activity's UI thread. A failed request does nothing, so the
 * screen shows no feedback.
 */
package com.velmero.walker.activity;

import com.velmero.walker.data.reponse.UserGetCashResponse;
import com.velmero.walker.net.GetCashRequest;

public class UserGetCashCallback implements GetCashRequest.Callback {

    public final  GetCashActivity activity;
    public final  String token;

    public UserGetCashCallback(GetCashActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void onResponse(UserGetCashResponse userGetCashResponse) {

        if (userGetCashResponse == null){
            return;
        }
        activity.runOnUiThread(new UserGetCashRunnable(this, userGetCashResponse));
    }

    @Override
    public void onFailure() {

    }
}
