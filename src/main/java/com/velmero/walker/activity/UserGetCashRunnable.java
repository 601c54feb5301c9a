/*
 * Handles a withdrawal response on the UI thread. Code 9001 stores the update data and shows its
 * title and content in the activity's dialog layout. Codes 8002 and 8003 show the server message
 * in that dialog. Any other code, success included, toasts the message and refetches the cash
 * data.
 */
package com.velmero.walker.activity;

import com.velmero.walker.data.reponse.UserGetCashResponse;
import com.velmero.walker.update.AppUpdate;

public class UserGetCashRunnable implements Runnable{

    public final UserGetCashResponse response;
    public final UserGetCashCallback callback;

    public UserGetCashRunnable(UserGetCashCallback callback, UserGetCashResponse userGetCashResponse) {

        this.callback = callback;
        this.response = userGetCashResponse;
    }

    @Override
    public void run() {

        // The code is stored before any branch, so the dialog's OK button in GetCashActivity acts
        // on the latest response.
        GetCashActivity.setResultCode(callback.activity, response.getCode());
        AppUpdate appUpdate = new AppUpdate(callback.activity, GetCashActivity.getAppUpdateDialogLayout(callback.activity));

        if ("9001".equals(response.getCode())){
            GetCashActivity.setAppUpdateData(callback.activity, response.getData());
            if (GetCashActivity.getAppUpdateData(callback.activity) != null){
                appUpdate.showDialog(GetCashActivity.getAppUpdateData(callback.activity).getTitle(),
                        GetCashActivity.getAppUpdateData(callback.activity).getContent());
            }
        }
        else if ("8002".equals(response.getCode())){
            //未绑定手机号
            appUpdate.showDialog("",response.getMsg());
        }
        else if ("8003".equals(response.getCode())){
            //未绑定微信号
            appUpdate.showDialog("",response.getMsg());
        }
        else{

            GetCashActivity.showActivityToast(callback.activity, response.getMsg());
            //刷新金币值
            GetCashActivity.fetchCashDataFor(callback.activity, callback.token);
        }

    }
}
