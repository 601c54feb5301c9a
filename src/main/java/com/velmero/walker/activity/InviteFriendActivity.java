/*
 * Lets the user invite friends through WeChat: tapping the invite row fetches share content from
 * the server with the stored token and hands it to WeiXinHelper, while the back row closes the
 * screen. onCreate must run first, because it binds the views, registers with EventBus and reads
 * the token that requestShareData sends. WeChat reports the outcome later as a WeiXin event, which
 * is only logged. The EventBus registration made in onCreate is undone in onDestroy.
 */
package com.velmero.walker.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.module.common.net.request.ShareRequest;
import app.module.common.util.StatusBarUtil;
import app.module.common.wechat.WeiXinHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.velmero.walker.data.ShareData;
import com.velmero.walker.data.reponse.ShareResponse;
import com.velmero.walker.wxapi.WeiXin;
import com.welratia.runner.R;

public class InviteFriendActivity extends AppCompatActivity implements View.OnClickListener {
    public RelativeLayout backLayout;
    public RelativeLayout inviteWeixinLayout;
    public String token;
    public SharedPreferences prefs;
    /**
     * Only a response code of "0" leads to sharing. Any other code shows a short failure toast,
     * which is posted through runOnUiThread so it reaches the UI thread whatever thread the
     * callback runs on. The token is whatever onCreate read, or an empty string when none was
     * stored.
     */
    public final void requestShareData() {
        ShareRequest.requestShare(token, new ShareRequest.Callback() {
            @Override
            public void onResponse(ShareResponse shareResponse) {
                if("0".equals(shareResponse.getCode())) {
                    shareFromActivity(InviteFriendActivity.this, shareResponse.getData());
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(InviteFriendActivity.this,"分享失败",Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });
    }

    public final void initView() {
        backLayout = (RelativeLayout) findViewById(R.id.invite_friend_back_rl);
        inviteWeixinLayout = (RelativeLayout) findViewById(R.id.invite_wexin_friend);

        backLayout.setOnClickListener(this);
        inviteWeixinLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, and only the two rows bound in initView can reach here.
        switch (v.getId()) {
            case R.id.invite_friend_back_rl:
                finish();
                break;
            case R.id.invite_wexin_friend:
                requestShareData();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend_page_layout);
        StatusBarUtil.setFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        EventBus.getDefault().register(this);
        initView();
        // The token is read after initView, but clicks cannot arrive before onCreate returns, so
        // it is set by the time requestShareData runs.
        prefs = getSharedPreferences("bubaobao", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(WeiXin event) {
        Log.i("ShareLog","收到eventbus请求 type:"+event.getType());
        // Type 2 marks a share result. Other types, such as the type 1 login result that
        // LoginActivity handles, are ignored here.
        if(event.getType()==2){
            // WeChat share result: 0 success, -2 cancelled, -4 denied
            switch (event.getErrCode()) {
                case 0:
                    Log.e("ShareLog","微信分享成功.....");
                    break;
                case -2:
                    Log.e("ShareLog","微信分享取消.....");
                    break;
                case -4:
                    Log.e("ShareLog","微信分享被拒绝.....");
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Static entry point used by the share callback; it only forwards to the instance's share
     * method.
     */
    public static void shareFromActivity(InviteFriendActivity activity, ShareData data) {
        activity.share(data);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    public final void share(ShareData data) {
        new WeiXinHelper(this).share(false,data);
    }
}
