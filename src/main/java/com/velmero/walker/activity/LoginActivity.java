/*
 * Entry screen that gates WeChat and phone login behind an agreement toggle and caches the
 * advertising configuration. initView binds the views, marks the toggle as agreed and calls
 * loadAdConfig, which skips the network when a cached config already has the switch set to "1".
 * The WeChat button starts WeiXinHelper.login. The authorization code comes back as a WeiXin event
 * of type 1 and goes to loginWithCode, and a "0" server code stores the token and userId and opens
 * MainActivity on a cleared task. onCreate sets the device id and registers with EventBus before
 * initView, and onDestroy unregisters.
 */
package com.velmero.walker.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.module.common.net.AdSwitchRequest;
import app.module.common.net.request.WeiXinLoginRequest;
import app.module.common.util.DeviceUtil;
import app.module.common.util.JsonUtil;
import app.module.common.util.StatusBarUtil;
import app.module.common.wechat.WeiXinHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.velmero.walker.data.LoginInfo;
import com.velmero.walker.data.reponse.AdSwitchResponse;
import com.velmero.walker.data.reponse.LoginResponse;
import com.velmero.walker.wxapi.WeiXin;
import com.welratia.runner.R;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public RelativeLayout weixinLoginLayout;
    public RelativeLayout mobileLoginLayout;
    public RelativeLayout radioLayout;
    public TextView radioText;
    public TextView serviceText;
    public TextView secretText;

    /**
     * Exchanges the WeChat code for a session. A null response or null data is dropped silently,
     * with no toast. The response-code check and the preference writes run on the UI thread; a
     * code other than "0" shows the server's message instead.
     */
    public void loginWithCode(String code) {
        WeiXinLoginRequest.login(code, new WeiXinLoginRequest.Callback() {
            @Override
            public void onResponse(LoginResponse response) {
                if (response == null || response.getData() == null) {
                    return;
                }
                LoginInfo loginInfo = response.getData();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("0".equals(response.getCode())) {

                            SharedPreferences sharedPreferences = getSharedPreferences("bubaobao", Context.MODE_PRIVATE);

                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // These keys, in the shared "bubaobao" file, are the ones
                            // InviteFriendActivity reads and LogOutActivity clears.
                            editor.putString("token", loginInfo.getToken());
                            editor.putString("userId", loginInfo.getUserInfo().getId());
                            editor.commit();
                            showToast("登陆成功");
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            // CLEAR_TASK also removes this screen, so no finish call is needed,
                            // and pressing back from MainActivity does not return here.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            showToast(response.getMsg());
                        }
                    }
                });
            }
        });
    }

    public void showToast(final String text) {
        Toast.makeText(this, text,Toast.LENGTH_LONG).show();
    }

    /**
     * The toggle state lives in the view's tag. Only "0" means unchecked, so "1", or even a
     * missing tag, counts as agreed. initView sets "1", so the box starts checked; one tap on
     * radio_rl sets it to "0", and the login buttons then refuse to proceed.
     */
    public final boolean isAgreementChecked() {
        return !"0".equals(radioText.getTag());
    }

    /**
     * The cached value is the whole response serialized by JsonUtil. For example, a cache whose
     * data has adsIsSwitch "1" returns at once. An empty cache, a null parse result or any other
     * switch value triggers AdSwitchRequest and overwrites the cache. Exceptions in parsing or in
     * the callback are caught and ignored.
     */
    public final void loadAdConfig() {
        try {
            final SharedPreferences prefs = getSharedPreferences("bubaobao", Context.MODE_PRIVATE);
            String config = prefs.getString("ad_config", "");
            if(!TextUtils.isEmpty(config)) {
                AdSwitchResponse adSwitchResponse = JsonUtil.fromJson(config,AdSwitchResponse.class);
                if(adSwitchResponse != null && adSwitchResponse.getData()!=null && "1".equals(adSwitchResponse.getData().getAdsIsSwitch())) {
                   return;
                }
            }

            AdSwitchRequest.requestAdSwitch("",false,new AdSwitchRequest.Callback() {
                @Override
                public void onResponse(final AdSwitchResponse response) {
                    if(response == null) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                SharedPreferences.Editor editor= prefs.edit();
                                // Both ad position objects are initialized before serialization,
                                // so the stored JSON holds whatever they set. A null data or
                                // position throws here and is caught, which leaves the old cache
                                // in place.
                                response.getData().getToutiaoAdsPosition().initAdCodeId();
                                response.getData().getTengxunAdPosition().initCodeId();
                                String dataString = JsonUtil.toJson(response);
                                editor.putString("ad_config", dataString);
                                editor.commit();
                            } catch (Exception e) {

                            }
                        }
                    });

                }

                @Override
                public void onFailure() {

                }
            });
        } catch (Exception e) {

        }

    }

    public final void initView() {
        radioLayout = (RelativeLayout) findViewById(R.id.radio_rl);
        radioText = (TextView) findViewById(R.id.radio);
        radioText.setTag("1");
        weixinLoginLayout = (RelativeLayout) findViewById(R.id.weixin_login_bt);
        mobileLoginLayout = (RelativeLayout) findViewById(R.id.mobile_login_bt);
        serviceText = (TextView) findViewById(R.id.service);
        secretText = (TextView) findViewById(R.id.secret);
        // setFlags replaces the paint's flags with the underline flag alone, and setAntiAlias then
        // adds anti-aliasing back.
        serviceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serviceText.getPaint().setAntiAlias(true);
        secretText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        secretText.getPaint().setAntiAlias(true);
        serviceText.setOnClickListener(this);
        secretText.setOnClickListener(this);
        radioLayout.setOnClickListener(this);
        weixinLoginLayout.setOnClickListener(this);
        mobileLoginLayout.setOnClickListener(this);
        // Runs once per creation, after the views are bound. Its result only goes to preferences,
        // and nothing on this screen waits for it.
        loadAdConfig();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        Intent i;
        Bundle b;
        switch (v.getId()) {
            case R.id.secret:
                i = new Intent(this, AgreementActivity.class);
                b = new Bundle();
                b.putString("url","http://agreement.example/protocol");
                b.putString("title","隐私协议");
                i.putExtras(b);
                startActivity(i);
                break;
            case R.id.service:
                i = new Intent(this, AgreementActivity.class);
                b = new Bundle();
                b.putString("url","http://agreement.example/service");
                b.putString("title","服务条款");
                i.putExtras(b);
                startActivity(i);
                break;
            case R.id.radio_rl:
                // Flips the tag and the background together, so the drawn state matches what
                // isAgreementChecked reports.
                if (isAgreementChecked()) {
                    radioText.setTag("0");
                    radioText.setBackgroundResource(R.drawable.button_backgroud_circle_white_stroken);
                } else {
                    radioText.setTag("1");
                    radioText.setBackgroundResource(R.drawable.button_backgroud_circle_white_solid);
                }
                break;
            case R.id.mobile_login_bt:
                // Returning here instead of breaking skips the activity start; both login buttons
                // share this same gate.
                if (!isAgreementChecked()) {
                    showToast("请先同意《服务条款》和《隐私协议》");
                    return;
                }
                startActivity(new Intent(this, MobileLogInActivity.class));
                break;
            case R.id.weixin_login_bt:
                if (!isAgreementChecked()) {
                    showToast("请先同意《服务条款》和《隐私协议》");
                    return;
                }
                new WeiXinHelper(this).login();

                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device id is set before anything else, ahead of the ad request that initView
        // triggers.
        DeviceUtil.setDeviceId(DeviceUtil.getDeviceId(this));
        setContentView(R.layout.activity_welcom);
        StatusBarUtil.setFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        // Registration comes before initView so that the WeiXin login event can be received once
        // login has started; onDestroy undoes it.
        EventBus.getDefault().register(this);
        initView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(WeiXin event) {
        // Type 1 carries a login authorization. An empty code means WeChat returned none, so only
        // a toast appears and no request is made.
        if (event.getType() == 1) {
            if (TextUtils.isEmpty(event.getCode())) {
                showToast("微信未授权");
            } else {
                showToast("微信授权成功");
                loginWithCode(event.getCode());
            }
        }
    }
}
