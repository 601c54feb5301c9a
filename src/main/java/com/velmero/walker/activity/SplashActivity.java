/*
 * Splash screen that fetches a remote ad configuration, picks one ad source and then opens
 * MainActivity. onCreate sets up the views and prefs, then either asks for runtime permissions or
 * goes straight to loadAdConfig. The saved "ad_config" JSON and an optional rotation counter
 * decide a numeric flag that selects the source. Each path ends in adDispatcher.proceed, tryFinish
 * or openMainActivity. The resumed, stopped and adLoaded flags coordinate the lifecycle callbacks
 * with those ad callbacks so that navigation happens only while the screen is in the foreground.
 */
package com.velmero.walker.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import lib.media.ad.FullScreenVideoListener;
import lib.walker.app.config.AdPrefKeys;
import lib.walker.app.network.AdSwitchRequest;
import lib.walker.app.splash.SplashAdDispatcher;
import lib.walker.app.tencent.TencentAdConfig;
import lib.walker.app.tencent.TencentSplashLoader;
import lib.walker.app.util.AdPriorityUtil;
import lib.walker.app.util.JsonUtil;
import lib.walker.app.util.ScreenUtil;

import com.velmero.walker.data.config.AdConfigData;
import com.velmero.walker.data.config.AdSceneData;
import com.velmero.walker.data.config.AdsTypeData;
import com.velmero.walker.data.reponse.AdSwitchResponse;
import com.lechuan.midunovel.view.FoxShListener;
import com.lechuan.midunovel.view.FoxShView;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.welratia.runner.R;

import java.util.ArrayList;
import java.util.List;

import mobi.oneway.export.Ad.OnewaySdk;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewaySdkError;

public class SplashActivity extends Activity implements SplashADListener {
    public SharedPreferences prefs;
    public FrameLayout splashContainer;
    public TextView skipView;
    /**
     * When false, tryFinish and the no-ad path finish this screen without starting MainActivity;
     * openMainActivity ignores it.
     */
    public boolean needStartDemoList = true;
    public TencentSplashLoader adLoader;
    public SplashAdDispatcher adDispatcher;
    /**
     * True only for the adDispatcher path (flags 0, 2, 3) and false for the loader path (flag 1);
     * onResume uses it to choose between proceed and tryFinish.
     */
    public boolean adLoaded;
    public boolean stopped;
    /**
     * Also serves as a two-step gate for tryFinish: a call while paused only sets it, and the
     * following onResume completes the exit.
     */
    public boolean resumed = false;

    /**
     * Roll in 1..100 passed to AdPriorityUtil.getPriority to pick the open-scene priority.
     */
    public int randomValue = 1;
    public String token;

    public FoxShView foxShView;

    /**
     * Minimum time in milliseconds the splash stays up before leaving when no ad is received.
     */
    public int splashTimeout = 2000;

    /**
     * Set just before the loader request so onNoAD can subtract the time already spent loading.
     */
    public long startTime = 0;

    /**
     * Bound to the main looper, so the delayed exit in onNoAD runs on the UI thread; onDestroy
     * clears it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.tengxun_activity_splash);

            ScreenUtil.init(this);

            splashContainer = (FrameLayout) this.findViewById(R.id.splash_container);
            foxShView = (FoxShView) findViewById(R.id.TMSh_container);
            foxShView.setTargetClass(SplashActivity.this, MainActivity.class);
            foxShView.setAdListener(foxShListener);

            // The skip view is only looked up when this extra is set, so skipView stays null
            // otherwise and onADTick must check for that.
            if (getIntent().getBooleanExtra("custom_skip_btn", false)) {
                skipView = (TextView) findViewById(R.id.skip_view);
                skipView.setVisibility(View.VISIBLE);
            }
            getIntent().getBooleanExtra("need_logo", true);
            needStartDemoList = getIntent().getBooleanExtra("need_start_demo_list", true);
            // Same prefs file that stores "token", "ad_config" and the rotation counter.
            prefs = this.getSharedPreferences("bubaobao", MODE_PRIVATE);

            adDispatcher = new SplashAdDispatcher(this, splashContainer);

            // Math.random() is in [0,1), so times 100 and cast gives 0..99, and +1 gives 1..100.
            randomValue = (int) (Math.random() * 100) + 1;

            token = prefs.getString("token", "");

            if (adLoader == null) {
                adLoader = new TencentSplashLoader(this);
            }

            OnewaySdk.configure(SplashActivity.this, "YOUR_ONEWAY_PUBLISHER_ID");
            // From API 23 permissions are granted at run time, so the config fetch waits for the
            // request result; older versions fetch at once.
            if (Build.VERSION.SDK_INT >= 23) {
                requestRequiredPermissions();
            } else {
                loadAdConfig();
            }
        }catch(Exception e){

        }

    }

    /**
     * 广告播放完成跳转主页面（该监听只被创建，未注册到任何广告）
     */
    {
        new OWSplashAdListener() {

            @Override
            public void onAdError(OnewaySdkError error, String msg) {
                openMainActivity();
            }

            @Override
            public void onAdShow() {
                Log.e("splash_debug", "::: onAdShow: ");
            }

            @Override
            public void onAdClick() {
                Log.e("splash_debug", "::: onAdFinish: ");
            }

            @Override
            public void onAdFinish() {
                openMainActivity();
            }
        };
    }

    /**
     * Field listener attached to foxShView in onCreate. Close, ad-activity close, load failure and
     * timeout all lead to MainActivity; receive, exposure and click do not navigate.
     */
    public FoxShListener foxShListener = new FoxShListener() {
        @Override
        public void onReceiveAd() {

        }

        @Override
        public void onFailedToReceiveAd() {


        }

        @Override
        public void onAdExposure() {

        }

        @Override
        public void onAdClick() {
        }

        @Override
        public void onCloseClick() {
            //点击关闭按钮
            openMainActivity();
        }

        @Override
        public void onAdActivityClose(String logMap) {
            openMainActivity();
        }

        @Override
        public void onLoadFailed() {
            openMainActivity();
        }

        @Override
        public void onTimeOut() {
            openMainActivity();
        }
    };

    // 该监听只被创建，未注册到任何广告
    {
        new FullScreenVideoListener() {

            @Override
            public void onAdSkipped() {
                openMainActivity();
            }

            @Override
            public void onAdClosed() {
                openMainActivity();
            }
        };
    }

    /**
     * Returning from a stop after a dispatcher-loaded ad resumes that flow. For the loader path, a
     * second resume finishes via tryFinish. The flag is set last so the first resume never
     * triggers an exit.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (stopped && adLoaded) {
            adDispatcher.proceed();
        }
        if (resumed && !adLoaded) {
            tryFinish();
        }
        resumed = true;
    }

    /**
     * Clearing the flag makes any tryFinish that arrives while paused only arm it instead of
     * leaving.
     */
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * Removing all callbacks drops a pending delayed exit from onNoAD so it cannot start
     * MainActivity after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (foxShView != null) {
            foxShView.destroy();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Back and Home keys are consumed, so they cannot close the splash; any other key goes to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static final int SDK_PERMISSION_REQUEST = 1024;

    /**
     * Collects only the permissions not yet granted. If none are missing, the config loads at
     * once; otherwise the result arrives in onRequestPermissionsResult.
     */
    @TargetApi(23)
    public final void requestRequiredPermissions() {
        List<String> mPermissionList = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (mPermissionList.size() == 0) {//说明权限都获取了
            loadAdConfig();
        } else {
            String[] permissions = new String[mPermissionList.size()];
            mPermissionList.toArray(permissions);
            requestPermissions(permissions, SDK_PERMISSION_REQUEST);
        }
    }

    /**
     * Any other request code or any denied entry shows a toast, opens this app's settings page and
     * finishes, so no ad config is loaded.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SDK_PERMISSION_REQUEST && allGranted(grantResults)) {
            loadAdConfig();
        } else {
            // 如果用户没有授权，那么应该说明意图，引导用户去设置里面授权。
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }

    /**
     * Returns true for an empty array, since no entry equals PERMISSION_DENIED.
     */
    public final boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Loader callback when the ad closes; tryFinish leaves only if the screen is in the
     * foreground.
     */
    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        tryFinish();
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.i("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(),
                adError.getErrorMsg()));
        long loadAdDuration = System.currentTimeMillis() - startTime;
        // Pads the wait up to splashTimeout, e.g. a failure after 500 ms waits 1500 ms, while one
        // after 2500 ms waits 0.
        long delay = loadAdDuration > splashTimeout ? 0 : splashTimeout - loadAdDuration;//考虑到广告已经请求了一段时间了,去掉已经过去的时间
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (needStartDemoList) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                }
                finish();
            }
        }, delay);
    }

    /**
     * Leaves immediately when in the foreground. Otherwise it only sets resumed, and the next
     * onResume sees resumed true with adLoaded false and calls this again to leave.
     */
    public final void tryFinish() {
        if (resumed) {
            if (needStartDemoList) {
                this.startActivity(new Intent(this, MainActivity.class));
            }
            this.finish();
        } else {
            resumed = true;
        }
    }

    /**
     * Receives the chosen channel label; the body does nothing with it.
     */
    public final void onAdChannelSet(String channel) {
    }

    public final void loadAdConfig() {
        // The boolean tells the request whether a non-empty saved token is available.
        AdSwitchRequest.fetch(token, !TextUtils.isEmpty(token), new AdSwitchRequest.Callback() {

            @Override
            public void onResponse(final AdSwitchResponse response) {
                // A null response takes the same path as a network failure.
                if (response == null) {
                    onFailure();
                    return;
                }

                // Prefs writes, view work and ad loading are switched onto the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SharedPreferences.Editor editor = prefs.edit();
                            AdConfigData data = response.getData();
                            data.getToutiaoAdsPosition().initAdCodeId();
                            data.getTengxunAdPosition().initCodeId();
                            String jsonData = JsonUtil.toJson(response);
                            editor.putString("ad_config", jsonData);

                            // Default flag from the server priorities, which the rotation block
                            // below may replace.
                            int flag = AdPriorityUtil.getPriority(response, "open_scene", randomValue);
                            AdsTypeData adsType = data.getAdsType();
                            if(adsType != null){

                                AdSceneData openScene = adsType.getOpenScene();
                                if(openScene!= null){
                                    String isNeedRound = openScene.getIsNeedRound();
                                    int localFlag = prefs.getInt(AdPrefKeys.splashRoundKey(), -1);

                                    // With rotation on, the stored counter starts at -1 and yields
                                    // flags 0, 1, 2, 3, 4 on successive launches; e.g. stored 2
                                    // gives flag 3 and saves 3. Once 4 is stored, the server
                                    // priority is used.
                                    if("1".equals(isNeedRound) && localFlag < 4){
                                        Log.e("splash_debug", "使用本地广告");
                                        String key = AdPrefKeys.splashRoundKey();
                                        // 轮换：本地计数加一后作为本次的广告类型
                                        flag = localFlag + 1;
                                        editor.putInt(key, flag);
                                        Log.e("splash_debug", "开屏本地flag："+flag);
                                    }
                                }
                            }
                            // Committed synchronously before branching, so the new config and
                            // counter are saved even if the branch below throws.
                            editor.commit();

                            if (flag == 0 || flag == 3 || flag == 2) {
                                onAdChannelSet("头条");
                                adLoaded = true;
                                adDispatcher.loadToutiaoAd();
                            } else if (flag == 1) {
                                onAdChannelSet("腾讯");
                                // Left false so onResume uses tryFinish for this source.
                                adLoaded = false;
                                startTime = System.currentTimeMillis();
                                adLoader.loadSplash(SplashActivity.this, splashContainer, skipView, "YOUR_TENCENT_POS_ID", TencentAdConfig.APP_ID, SplashActivity.this, 0);
                            }else if(flag == 4){ //推啊
                                Log.e("splash_debug", "tuia ");
                                onAdChannelSet("推啊");
                                // Results for this source come back through foxShListener, which
                                // opens MainActivity.
                                foxShView.loadAd(330081, "");
                            }else{
                                adDispatcher.proceed();
                            }
                        } catch (Exception e) {
                            adDispatcher.proceed();
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                // Guards against a failure callback arriving before adDispatcher is assigned.
                if (adDispatcher != null) {
                    adDispatcher.proceed();
                }
            }
        });
    }

    /**
     * Posts to the UI thread so callers on any thread can use it; it always starts MainActivity,
     * unlike tryFinish.
     */
    public final void openMainActivity() {
        //跳转到主页面
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Log.e("splash_debug", "onSplashAdClick");
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                SplashActivity.this.finish();
            }
        });
    }

    @Override
    public void onADExposure() {
        Log.i("AD_DEMO", "SplashADExposure");
    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADTick(long millisUntilFinished) {
        if (skipView != null) {
            // Rounds to whole seconds, e.g. 2600 ms becomes 2.6 and shows 3.
            skipView.setText(String.format("点击跳过 %d", Math.round(millisUntilFinished / 1000f)));
        }
    }

    @Override
    public void onADPresent() {

    }


}
