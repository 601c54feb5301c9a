/*
 * Applies a WeChat bind result on the UI thread. Code "0" refetches the cash data with the stored
 * token so refreshView can redraw the bind state. Any other code toasts the server's message.
 */
package com.velmero.walker.activity;

import com.velmero.walker.data.reponse.BindWeixinResponse;

public class BindWeixinRunnable implements Runnable{

    public final BindWeixinResponse response;
    public final BindWeixinCallback callback;

    public BindWeixinRunnable(BindWeixinCallback callback, BindWeixinResponse bindWeixinResponse) {

        this.callback = callback;
        this.response = bindWeixinResponse;
    }

    @Override
    public void run() {

        if ("0".equals(response.getCode())){
            GetCashActivity.fetchCashDataFor(callback.activity, callback.token);
        }
        else{
            GetCashActivity.showActivityToast(callback.activity, response.getMsg());
        }
    }
}
