/*
 * Receives the result of a WeChat bind request for a GetCashActivity and passes it, with the
 * token, to BindWeixinRunnable on that activity's UI thread.
 */
package com.velmero.walker.activity;

import com.velmero.walker.data.reponse.BindWeixinResponse;
import com.velmero.walker.net.user.BindWeixinRequest;

public class BindWeixinCallback implements BindWeixinRequest.Callback {

    public final GetCashActivity activity;
    public final String token;

    public BindWeixinCallback(GetCashActivity activity, String token)
    {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void onResponse(BindWeixinResponse bindWeixinResponse) {

        activity.runOnUiThread(new BindWeixinRunnable(this, bindWeixinResponse));
    }
}
