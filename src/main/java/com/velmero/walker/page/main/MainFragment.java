package com.velmero.walker.page.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.walker.core.ad.AdPopup;
import app.walker.core.adsdk.InterstitialAdLoader;
import app.walker.core.adsdk.ids.AdSlots;
import app.walker.core.config.PrefKeys;
import app.walker.core.dialog.FetchErrorDialog;
import app.walker.core.home.main.BaseTaskAdapter;
import app.walker.core.home.main.ExpressAdLoader;
import app.walker.core.home.main.MainPresenter;
import app.walker.core.home.main.MainView;
import app.walker.core.home.main.StepProgress;
import app.walker.core.home.main.TaskAdapter;
import app.walker.core.home.main.WeixinLoginCallback;
import app.walker.core.sdk.TaskSdkLauncher;
import app.walker.core.step.StepListener;
import app.walker.core.update.UpdateDialog;
import app.walker.core.util.AdConfigUtil;
import app.walker.core.util.AnimUtil;
import app.walker.core.util.CountDownHelper;
import app.walker.core.util.DensityUtil;
import app.walker.core.wechat.WechatManager;

import com.velmero.walker.activity.CollectCashCardActivity;
import com.velmero.walker.activity.GetCashActivity;
import com.velmero.walker.activity.InputInviteCodeActivity;
import com.velmero.walker.activity.InviteFriendActivity;
import com.velmero.walker.activity.MainActivity;
import com.velmero.walker.activity.MobileBindActivity;
import com.velmero.walker.activity.MobileLogInActivity;
import com.velmero.walker.activity.WatchGifActivity;
import com.velmero.walker.data.AppUpdateData;
import com.velmero.walker.data.CoinsCashRateData;
import com.velmero.walker.data.activecoins.ActiveCoinData;
import com.velmero.walker.data.signtask.SignCreateData;
import com.velmero.walker.data.signtask.SignTask;
import com.velmero.walker.data.signtask.SignTaskData;
import com.velmero.walker.data.task.TaskData;
import com.velmero.walker.data.task.TaskFetchCoinData;
import com.velmero.walker.stepcount.BindService;
import com.velmero.walker.wiget.CircleWaveView;
import com.iBookStar.views.YmConfig;
import com.welratia.runner.R;
import com.xianwan.sdklibrary.helper.XWADPage;
import com.xianwan.sdklibrary.helper.XWADPageConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment that is also the click listener for every view it wires up and the MainView that
 * MainPresenter reports results to. It expects its host to be a MainActivity, because onCreate
 * casts getActivity() to that class.
 */
public class MainFragment extends Fragment implements View.OnClickListener,MainView {

    public TextView bottomLeftBubbleText;
    public TextView bottomRightBubbleText;
    public TextView topLeftBubbleText;
    public TextView topRightBubbleText;
    public TextView gotoGetCashText;

    public FrameLayout expressContainer;
    public FrameLayout signExpressContainer;
    public FrameLayout bottomExpressContainer;
    public RelativeLayout dialogContentContainer;

    public TextView coinsCashText;
    public TextView goldCoinText;
    public TextView getCoinText;

    public CircleWaveView circleWaveView;

    public RecyclerView taskRecyclerView;

    public AppUpdateData appUpdateData;

    /**
     * Both maps are keyed by the strings "1" to "7", one entry per sign-in day. initSignMaps fills
     * them after the views are found, and refreshSignTask loops over them by day number.
     */
    public HashMap signIconsByDay = new HashMap(7);
    public HashMap signTextsByDay = new HashMap(7);

    public TextView signOneIcon;
    public TextView signTwoIcon;
    public TextView signThreeIcon;
    public TextView signFourIcon;
    public TextView signFiveIcon;
    public TextView signSixIcon;
    public TextView signSevenIcon;

    public TextView signOneText;
    public TextView signTwoText;
    public TextView signThreeText;
    public TextView signFourText;
    public TextView signFiveText;
    public TextView signSixText;
    public TextView signSevenText;
    public TextView signDaysText;

    public TextView signGetCoinText;
    public TextView signDaysDialogText;

    public TextView appUpdateCancelButton;
    public TextView appUpdateOkButton;
    public TextView closeCountText;
    public UpdateDialog appUpdateDialog;

    public RelativeLayout signTaskDaysLayout;
    public RelativeLayout signDialogLayout;
    public RelativeLayout signDoubleButtonLayout;
    public RelativeLayout getCashDialogLayout;
    public RelativeLayout getCoinsDoubleButtonLayout;
    public RelativeLayout redPacketDialogLayout;
    public RelativeLayout getCashDialogBgLayout;
    public RelativeLayout stepExchangeBubbleLayout;
    public RelativeLayout appUpdateDialogLayout;

    public TextView getCoinsNumText;
    public TextView coinsSumText;
    public TextView cashSumText;
    public TextView redPacketCoinText;

    public ImageView getCoinsCloseImage;
    public ImageView getCoinsCloseMiddleImage;
    public ImageView getCoinsCloseNormalImage;
    public ImageView signDialogCloseImage;
    public ImageView redPacketCloseImage;
    public ImageView rotateShineImage;

    /**
     * Set once in onCreate. It is used to show double-reward and configured ads, and as the
     * context for dp conversion.
     */
    public MainActivity mainActivity;
    public TaskAdapter taskAdapter;
    /**
     * Created lazily in onStart or loadUserData, whichever runs first. Every request the fragment
     * makes goes through it.
     */
    public MainPresenter presenter;
    public FetchErrorDialog fetchErrorDialog;

    public SharedPreferences prefs;
    public String token;
    public String userId = "";
    // step title as shown on the wave view, e.g. "123步"
    public String stepText = "0步";
    /**
     * Server-reported step count from the last refreshCoinsCash, also seeded from preferences in
     * onStart. While it is above zero, stepHandler drops every sensor message, so the server value
     * keeps the wave view.
     */
    public int lastSignSteps = 0;
    /**
     * Compared against live sensor steps in stepHandler to decide whether to call showStepBubble,
     * which then rechecks against the persisted exchanged count.
     */
    public int lastExchangeSteps = 0;
    public String userPhone;
    /**
     * Holds "49" while the update dialog is reused as a login or bind prompt for task 49. The OK
     * button reads it to choose between navigating and downloading an update. It is reset to ""
     * when the dialog is cancelled or handled.
     */
    public String pendingTaskId = "";

    /**
     * Service instance handed over in onServiceConnected. It receives the starting step count and
     * the step listener.
     */
    public BindService stepService;
    /**
     * True after bindService returned true. onStart checks it so it does not bind twice, and
     * onDestroy checks it so it unbinds only when bound.
     */
    public boolean serviceBound;
    /**
     * Handler created with the thread that constructs the fragment, so the step listener's
     * messages are handled there and can touch views. Message what 1 carries the total step count
     * in arg1.
     */
    @SuppressLint("HandlerLeak")
    public Handler stepHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the server has reported steps, live sensor counts would overwrite that figure,
            // so every message is dropped.
            if (lastSignSteps > 0){
                return;
            }
            switch (msg.what) {
                case 1: {
                    Log.e("MainLog", "msg.arg1:" + msg.arg1);
                    circleWaveView.setTopTitle(msg.arg1 + "步");
                    // StepProgress maps the raw step count to the wave view's progress scale.
                    int value = StepProgress.toProgress(msg.arg1);
                    circleWaveView.setProgressValue(value);
                    // Only a gain of more than 100 steps over lastExchangeSteps triggers the
                    // check. For example, with lastExchangeSteps 0, 150 steps calls showStepBubble
                    // and 80 does not.
                    if (msg.arg1 - lastExchangeSteps > 100) {
                        showStepBubble(msg.arg1);
                    }
                }
                break;
            }
        }
    };
    /**
     * Connection for the step service binding made in onStart. The service is seeded with the step
     * count already on screen, and its step callbacks are relayed through stepHandler.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is cast to the service's own binder type, so this connection only works
            // with BindService.
            BindService.StepBinder stepServiceBinder = (BindService.StepBinder) iBinder;
            stepService = stepServiceBinder.getService();
            // stepText has the form "<number>步" and is read from preferences in onStart. Removing
            // the last character leaves the number, so "123步" gives 123. An empty string leaves
            // the seed at 0.
            int step = 0;
            if (!TextUtils.isEmpty(stepText)){
                // drop the trailing "步"
                step = Integer.parseInt(stepText.substring(0, stepText.length() - 1));
            }
            // The starting value passes to the service before the listener is attached, so the
            // first callback already counts from the shown total.
            stepService.setInitSteps(step);
            stepService.setStepListener(new StepListener() {
                @Override
                public void onStepChanged(int step) {
                    // The callback may run off the UI thread. Posting a message moves the view
                    // update onto stepHandler's thread.
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = step;
                    stepHandler.sendMessage(message);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * Must run after bindViews has assigned the fourteen sign views. Called earlier, the maps
     * would hold nulls and refreshSignTask would fail on them.
     */
    public final void initSignMaps(){
        signIconsByDay.put("1",this.signOneIcon);
        signIconsByDay.put("2", this.signTwoIcon);
        signIconsByDay.put("3", this.signThreeIcon);
        signIconsByDay.put("4", this.signFourIcon);
        signIconsByDay.put("5", this.signFiveIcon);
        signIconsByDay.put("6", this.signSixIcon);
        signIconsByDay.put("7", this.signSevenIcon);

        signTextsByDay.put("1",this.signOneText);
        signTextsByDay.put("2", this.signTwoText);
        signTextsByDay.put("3", this.signThreeText);
        signTextsByDay.put("4", this.signFourText);
        signTextsByDay.put("5", this.signFiveText);
        signTextsByDay.put("6", this.signSixText);
        signTextsByDay.put("7", this.signSevenText);
    }

    /**
     * Looks every view up on the host activity rather than on this fragment's inflated view, so
     * the IDs must be reachable from the activity's hierarchy. It runs on every onStart, so views,
     * listeners and a fresh empty adapter are assigned again each time. It returns without doing
     * anything when the fragment is not attached.
     */
    public final void bindViews(){

        Activity activity = this.getActivity();
        if (activity == null){
            return;
        }
        signDialogLayout = activity.findViewById(R.id.main_sign_dialog_layout);
        signDoubleButtonLayout=  activity.findViewById(R.id.dialog_sign_double_button_rl);

        signDaysDialogText =  activity.findViewById(R.id.dialog_sign_days);
        signGetCoinText =  activity.findViewById(R.id.dialog_sign_get_coin);
        signDialogCloseImage = activity.findViewById(R.id.main_sign_dialog_close);

        signExpressContainer = activity.findViewById(R.id.main_sign_express_container);

        getCashDialogLayout = activity.findViewById(R.id.task_get_cash_dialog_layout);
        dialogContentContainer = activity.findViewById(R.id.dialog_content_container);
        expressContainer = activity.findViewById(R.id.main_express_container);
        rotateShineImage = activity.findViewById(R.id.roate_shine_iv);
        getCashDialogBgLayout = activity.findViewById(R.id.get_cash_dialog_bg_rl);
        getCoinsCloseImage = activity.findViewById(R.id.get_coins_dialog_close);
        getCoinsCloseNormalImage = activity.findViewById(R.id.get_coins_dialog_close_norml);
        getCoinsCloseMiddleImage = activity.findViewById(R.id.get_coins_dialog_close_middle);
        closeCountText = activity.findViewById(R.id.fetch_coin_dialog_close_count);

        getCoinsNumText = activity.findViewById(R.id.dialog_coins_get_num);
        getCoinsDoubleButtonLayout = activity.findViewById(R.id.dialog_get_coins_double_button_rl);
        coinsSumText = activity.findViewById(R.id.dialog_coins_sum_num);
        cashSumText = activity.findViewById(R.id.dialog_cash_sum_num);

        redPacketDialogLayout = activity.findViewById(R.id.red_packet_dialog_layout);
        redPacketCloseImage = activity.findViewById(R.id.red_packet_dialog_close);
        redPacketCoinText = activity.findViewById(R.id.red_packet_coin_num);

        taskRecyclerView = activity.findViewById(R.id.main_recycler_view);

        bottomExpressContainer = activity.findViewById(R.id.main_bottom_express_container);
        getCoinText = activity.findViewById(R.id.main_get_coin_tv);
        circleWaveView = activity.findViewById(R.id.circle_wave_view);

        goldCoinText = activity.findViewById(R.id.gold_coin_num);
        coinsCashText = activity.findViewById(R.id.main_coins_cash);

        topLeftBubbleText = activity.findViewById(R.id.main_top_content_bubble_left_top);
        bottomLeftBubbleText = activity.findViewById(R.id.main_top_content_bubble_left_bottom);
        topRightBubbleText = activity.findViewById(R.id.main_top_content_bubble_right_top);
        bottomRightBubbleText = activity.findViewById(R.id.main_top_content_bubble_right_bottom);
        stepExchangeBubbleLayout = activity.findViewById(R.id.step_exchange_coin_bubble_rl);

        signDaysText = activity.findViewById(R.id.has_sign_days);
        gotoGetCashText = getActivity().findViewById(R.id.main_goto_get_cash);
        appUpdateDialogLayout = activity.findViewById(R.id.app_update_dialog_layout);
        appUpdateCancelButton = activity.findViewById(R.id.app_update_cancell_bt);
        appUpdateOkButton = activity.findViewById(R.id.app_update_ok_bt);

        signTaskDaysLayout = getActivity().findViewById(R.id.main_sign_task_days);

        signOneIcon = getActivity().findViewById(R.id.sign_one_iv);
        signOneText = getActivity().findViewById(R.id.sign_one_tv);

        signTwoIcon  = getActivity().findViewById(R.id.sign_two_iv);
        signTwoText  = getActivity().findViewById(R.id.sign_two_tv);

        signThreeIcon  = getActivity().findViewById(R.id.sign_three_iv);
        signThreeText  = getActivity().findViewById(R.id.sign_three_tv);

        signFourIcon = getActivity().findViewById(R.id.sign_four_iv);
        signFourText = getActivity().findViewById(R.id.sign_four_tv);

        signFiveIcon = getActivity().findViewById(R.id.sign_five_iv);
        signFiveText = getActivity().findViewById(R.id.sign_five_tv);

        signSixIcon = getActivity().findViewById(R.id.sign_six_iv);
        signSixText = getActivity().findViewById(R.id.sign_six_tv);

        signSevenIcon = getActivity().findViewById(R.id.sign_seven_iv);
        signSevenText = getActivity().findViewById(R.id.sign_seven_tv);

        // The task list starts empty. refreshTaskList later replaces its contents through setData.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        taskRecyclerView.setLayoutManager(layoutManager);
        List<TaskData> taskList = new ArrayList<>();
        taskAdapter = new TaskAdapter(taskList);
        taskRecyclerView.setAdapter(taskAdapter);
        // Keeps up to ten off-screen task rows bound instead of rebinding them while scrolling.
        taskRecyclerView.setItemViewCacheSize(10);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        // The two left bubbles start floating at once and the right-hand ones start one second
        // later, so the bubbles do not all move in step.
        AnimUtil.startFloat(topLeftBubbleText);
        AnimUtil.startFloat(bottomLeftBubbleText);

        bottomRightBubbleText.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimUtil.startFloat(topRightBubbleText);
                AnimUtil.startFloat(bottomRightBubbleText);
                AnimUtil.startFloat(stepExchangeBubbleLayout);
            }
        },1000);

        // Shows the cached step title from onStart before any service or server count arrives.
        circleWaveView.setTopTitle(stepText);

        // Called here because the sign views were only just assigned above.
        initSignMaps();

        // The label depends on token, which onStart has already read from preferences.
        updateSyncButtonText();

        appUpdateCancelButton.setOnClickListener(this);
        appUpdateOkButton.setOnClickListener(this);

        this.getCoinText.setOnClickListener(this);

        this.topLeftBubbleText.setOnClickListener(this);
        this.bottomLeftBubbleText.setOnClickListener(this);
        this.topRightBubbleText.setOnClickListener(this);
        this.bottomRightBubbleText.setOnClickListener(this);
        this.stepExchangeBubbleLayout.setOnClickListener(this);

        this.gotoGetCashText.setOnClickListener(this);

        this.signOneIcon.setOnClickListener(this);
        this.signTwoIcon.setOnClickListener(this);
        this.signThreeIcon.setOnClickListener(this);
        this.signFourIcon.setOnClickListener(this);
        this.signFiveIcon.setOnClickListener(this);
        this.signSixIcon.setOnClickListener(this);
        this.signSevenIcon.setOnClickListener(this);
        this.signDialogLayout.setOnClickListener(this);
        this.signDoubleButtonLayout.setOnClickListener(this);

        this.getCoinsDoubleButtonLayout.setOnClickListener(this);
        this.getCoinsCloseImage.setOnClickListener(this);
        this.getCoinsCloseMiddleImage.setOnClickListener(this);
        this.getCoinsCloseNormalImage.setOnClickListener(this);
        this.signDialogCloseImage.setOnClickListener(this);
        this.redPacketCloseImage.setOnClickListener(this);

        // Routes a task row tap by its id string. Status "0" usually means the user must still do
        // the task, so the matching screen, SDK or ad opens. Status "1" usually means a reward is
        // waiting, so fetchCoin claims it with "0" for position, steps and sign days. Ids not
        // listed here do nothing.
        taskAdapter.setOnItemClickListener(new BaseTaskAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TaskData item) {
                // Task 10 opens MobileBindActivity while it is not done and claims the reward once
                // it is ready. Any other status does nothing.
                if ("10".equals( item.getId())){
                    if ("0".equals(item.getStatus())){
                        Intent intent = new Intent(getActivity(), MobileBindActivity.class);
                        startActivity(intent);
                    }else if ("1".equals(item.getStatus())){
                        presenter.fetchCoin(token, item.getTaskType(), item.getId(),item.getIsDouble(), "0", "0", "0");
                    }
                }else if ("18".equals( item.getId())){
                    if ("0".equals(item.getStatus())){
                        WechatManager manager = new WechatManager(getActivity());
                        manager.login();
                    }else if ("1".equals(item.getStatus())){
                        presenter.fetchCoin(token, item.getTaskType(), item.getId(),item.getIsDouble(), "0", "0", "0");
                    }

                }else if ("23".equals( item.getId())){
                    if ("0".equals(item.getStatus())){
                        Intent intent = new Intent(getActivity(), InputInviteCodeActivity.class);
                        startActivity(intent);
                    }else {
                        // For tasks 23 and 24, any status other than "0" claims the reward, not
                        // only "1".
                        presenter.fetchCoin(token, item.getTaskType(), item.getId(),item.getIsDouble(), "0", "0", "0");
                    }

                }else if ("24".equals( item.getId())){
                    if ("0".equals(item.getStatus())){
                        Intent intent = new Intent(getActivity(), InviteFriendActivity.class);

                        startActivity(intent);
                    }else {
                        presenter.fetchCoin(token, item.getTaskType(), item.getId(),item.getIsDouble(), "0", "0", "0");
                    }

                }else if ("15".equals( item.getId())){
                    // Task 15 claims its reward straight away, whatever its status.
                    presenter.fetchCoin(token, item.getTaskType(), item.getId(), item.getIsDouble(), "0", "0", "0");
                }else if ("26".equals( item.getId())){
                    if ("0".equals(item.getStatus())) {
                        // The last three arguments are "-1", unlike the sign-in and fetch double
                        // calls, which pass position, steps and sign days.
                        mainActivity.showDoubleRewardAd(AdSlots.doubleRewardSlot(), 1, item.getId(), item.getTaskType(),"-1","-1","-1");
                    }else {
                        presenter.fetchCoin(token, item.getTaskType(), item.getId(),item.getIsDouble(), "0", "0", "0");
                    }
                }else if ("37".equals( item.getId())) {
                    if ("0".equals(item.getStatus())) {
                        // The dialog is created here because refreshAppUpdate shows the
                        // presenter's answer on this same instance.
                        appUpdateDialog = new UpdateDialog(getActivity(), appUpdateDialogLayout);
                        presenter.requestAppUpdate(token, appUpdateDialog);
                    }else if ("1".equals(item.getStatus())) {
                        presenter.fetchCoin(token, item.getTaskType(), item.getId(), item.getIsDouble(), "0", "0", "0");
                    }
                }else if ("38".equals( item.getId())){
                    // Task 38 only reacts when its reward is ready, and task 39 only before it is
                    // done.
                    if ("1".equals(item.getStatus())){
                        presenter.fetchCoin(token, item.getTaskType(), item.getId(),item.getIsDouble(), "0", "0", "0");
                    }
                }else if ("39".equals( item.getId())){
                    if ("0".equals(item.getStatus())){
                        Intent intent = new Intent(getActivity(), WatchGifActivity.class);
                        getActivity().startActivity(intent);
                    }
                }else if ("40".equals( item.getId())) {
                    if ("0".equals(item.getStatus())) {
                        Intent intent = new Intent(getActivity(), GetCashActivity.class);
                        getActivity().startActivity(intent);
                    }else {
                        presenter.fetchCoin(token, item.getTaskType(), item.getId(),item.getIsDouble(), "0", "0", "0");
                    }
                }else if ("41".equals( item.getId())){
                    if ("0".equals(item.getStatus())){
                        // Task 41 asks the presenter for the task status instead, passing "1" when
                        // the row status is "0" and "0" otherwise. The answer arrives through
                        // refreshActiveState.
                        presenter.requestTaskStatus(token, "1");
                    }else {
                        presenter.requestTaskStatus(token, "0");
                    }
                }else if ("42".equals( item.getId())){
                    if ("0".equals(item.getStatus())){
                        // The reader SDK is configured with the title bar colours and this user's
                        // id just before it opens.
                        YmConfig.setTitleBarColors(Color.WHITE, Color.BLACK);
                        YmConfig.setOutUserId(userId);
                        YmConfig.openReader();
                    }else {
                        presenter.fetchCoin(token, item.getTaskType(), item.getId(),item.getIsDouble(), "0", "0", "0");
                    }
                }else if ("46".equals( item.getId())){
                    if ("0".equals(item.getStatus())){
                        // Task 46 hands the user id to TaskSdkLauncher.
                        TaskSdkLauncher manager = new TaskSdkLauncher(getActivity());
                        Log.e("MainLog","userId: "+ userId);
                        manager.launch(userId);
                    }else if ("1".equals(item.getStatus())){
                        presenter.fetchCoin(token, item.getTaskType(), item.getId(),item.getIsDouble(), "0", "0", "0");
                    }

                }else if ("47".equals( item.getId())){
                    if ("0".equals(item.getStatus())){
                        // Page type 0 and an empty msaOAID are passed, with the user id
                        // identifying the user to the SDK.
                        XWADPageConfig xwadPageConfig = new XWADPageConfig.Builder(userId)
                                .pageType(0)
                                .msaOAID("")
                                .build();
                        XWADPage.jumpToAD(xwadPageConfig);
                    }else if ("1".equals(item.getStatus())){
                        presenter.fetchCoin(token, item.getTaskType(), item.getId(),item.getIsDouble(), "0", "0", "0");
                    }

                }else if ("48".equals( item.getId())){
                        // Task 48 always opens the collect-card screen, whatever its status.
                        Intent intent = new Intent(getActivity(), CollectCashCardActivity.class);
                        getActivity().startActivity(intent);
                }else if ("49".equals( item.getId())){
                    if ("0".equals(item.getStatus())){

                        // Marks the update dialog as a task-49 prompt, so the OK handler in
                        // onClick navigates instead of downloading an update.
                        pendingTaskId = "49";
                        // Token and phone are reread here, so a login or bind done since onStart
                        // is seen without waiting for a restart.
                        token = prefs.getString("token","");
                        userPhone = prefs.getString("userphone","");
                        appUpdateDialog = new UpdateDialog(getActivity(), appUpdateDialogLayout);
                        // A missing token leads to the login prompt, and a missing phone to the
                        // bind prompt. Only when both are present is the marker cleared and the
                        // download started directly.
                        if (TextUtils.isEmpty(token)) {
                            appUpdateDialog.show("提示", "为确保顺利发放金币奖励，请使用手机号登陆后再做任务");
                            appUpdateOkButton.setText("去登陆");
                        }else {
                            if (TextUtils.isEmpty(userPhone)) {
                                appUpdateDialog.show("提示", "为确保顺利发放金币奖励，请绑定手机号后再做任务");
                                appUpdateOkButton.setText("去绑定");
                            }else {
                                pendingTaskId = "";
                                UpdateDialog.download(getActivity(), "https://download.example/partner.apk");
                            }
                        }
                    }else {
                        if ("1".equals(item.getStatus())){
                            presenter.fetchCoin(token, item.getTaskType(), item.getId(),item.getIsDouble(), "0", "0", "0");
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Single click handler for every view wired up in bindViews, dispatched by view id. Several
     * cases read data that a refresh callback stored earlier in a view's tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_update_cancell_bt:
                // Cancelling also clears a pending task-49 prompt, so a later OK tap will not
                // navigate.
                appUpdateDialogLayout.setVisibility(View.GONE);
                pendingTaskId = "";
                break;
            case R.id.app_update_ok_bt:
                appUpdateDialogLayout.setVisibility(View.GONE);
                Log.e("MainLog", "11111");
                // With a task-49 prompt pending, OK goes to login when there is no token and to
                // phone binding otherwise. That matches the two prompts shown in the task click.
                if ("49".equals(pendingTaskId)){
                    Log.e("MainLog", "22222");
                    pendingTaskId = "";
                    Intent intent;
                    if (TextUtils.isEmpty(token)){
                        Log.e("MainLog", "3333");
                        intent = new Intent(getActivity(), MobileLogInActivity.class);

                    }else {
                        Log.e("MainLog", "44444");
                        intent = new Intent(getActivity(), MobileBindActivity.class);
                    }
                    Log.e("MainLog", "55555");
                    getActivity().startActivity(intent);
                }
                // Downloads the update only when refreshAppUpdate stored data and no task prompt
                // is pending.
                if (appUpdateData != null && TextUtils.isEmpty(pendingTaskId)){
                    UpdateDialog.download(getActivity(), appUpdateData.getApkUrl());
                }
                break;
            case R.id.get_coins_dialog_close:
            case R.id.get_coins_dialog_close_middle:
            case R.id.get_coins_dialog_close_norml:
                // All three close variants dismiss the reward dialog the same way. They differ
                // only in where showGetCoinDialog makes them appear.
                getCashDialogLayout.setVisibility(View.GONE);
                if (this.mainActivity != null){
                    this.mainActivity.showConfiguredAd("close_alert_dialog", 0, true);
                }
                break;
            case R.id.red_packet_dialog_close:
                redPacketDialogLayout.setVisibility(View.GONE);
                break;
            case R.id.dialog_sign_double_button_rl:
                    signDialogLayout.setVisibility(View.GONE);
                    // The tag is the SignCreateData stored by refreshSignCreate. Its task,
                    // position, steps and sign days are passed on to the double-reward ad.
                    Object singTag = signDialogLayout.getTag();
                    if (singTag instanceof SignCreateData){
                        SignCreateData data = (SignCreateData) singTag;
                        this.mainActivity.showDoubleRewardAd(AdSlots.doubleRewardSlot(),1, data.getTaskId(),data.getTaskType(),data.getPosition(),data.getSteps(),data.getSignDays());
                    }
                break;
            case R.id.dialog_get_coins_double_button_rl:
                Log.e("MainLog","main   676   ======   ");
                getCashDialogLayout.setVisibility(View.GONE);
                // The tag is the TaskFetchCoinData stored by showGetCoinDialog.
                Object fetchTag = getCashDialogLayout.getTag();
                if (fetchTag instanceof TaskFetchCoinData){
                    Log.e("MainLog","mainfragment 680");
                    TaskFetchCoinData data = (TaskFetchCoinData) fetchTag;
                    this.mainActivity.showDoubleRewardAd(AdSlots.doubleRewardSlot(),1, data.getTaskId(),data.getTaskType(),data.getPosition(),data.getSteps(),data.getSignDays());
                }
                break;
            case R.id.main_goto_get_cash: {
                Intent intent = new Intent(getActivity(), GetCashActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.main_sign_dialog_close: {
                signDialogLayout.setVisibility(View.GONE);
                String adconfig = prefs.getString("ad_config","");
                // Reads the flag for "close_alert_dialog" from the stored ad config, defaulting to
                // 20. A result of -1 means no popup ad is shown.
                int offset = AdConfigUtil.getAdFlag(adconfig,"close_alert_dialog",20);
                Log.e("MainLog","flag:" + offset);
                if (-1 != offset){
                    AdPopup amanager = new AdPopup(getActivity());
                    amanager.show();
                }

                // While the red-packet flag is empty, closing the sign dialog also requests task
                // 15 with type "7". onStop stores "false" under this key, so after the first stop
                // this request is skipped unless the key is cleared.
                String switchinfo = prefs.getString(PrefKeys.redPacketFlagKey(), "");
                if (TextUtils.isEmpty(switchinfo)){
                    presenter.fetchCoin(token, "7", "15", "0", "0", "0","");
                }

            }
            break;
            case R.id.main_top_content_bubble_left_top: {
                // Each coin bubble carries the ActiveCoinData tag stored by refreshActiveCoins. A
                // bubble with no tag yet does nothing.
                ActiveCoinData data = (ActiveCoinData) topLeftBubbleText.getTag();
                if (data != null) {
                    presenter.fetchCoin(token, data.getTaskType(), data.getTaskId(), data.getIsDouble(), data.getPosition(), "0", "0");
                }
            }
            break;
            case R.id.main_top_content_bubble_left_bottom: {
                ActiveCoinData data = (ActiveCoinData) bottomLeftBubbleText.getTag();
                if (data != null) {
                    presenter.fetchCoin(token, data.getTaskType(), data.getTaskId(), data.getIsDouble(), data.getPosition(), "0", "0");
                }
            }
            break;
            case R.id.main_top_content_bubble_right_top: {
                ActiveCoinData data = (ActiveCoinData) topRightBubbleText.getTag();
                if (data != null) {
                    presenter.fetchCoin(token, data.getTaskType(), data.getTaskId(), data.getIsDouble(), data.getPosition(), "0", "0");
                }
            }
            break;
            case R.id.main_top_content_bubble_right_bottom: {
                ActiveCoinData data = (ActiveCoinData) bottomRightBubbleText.getTag();
                if (data != null) {
                    presenter.fetchCoin(token, data.getTaskType(), data.getTaskId(), data.getIsDouble(), data.getPosition(), "0", "0");
                }

            }
            break;
            case R.id.step_exchange_coin_bubble_rl:{
                // Takes the server step count and the step count at the last exchange, both from
                // preferences. If no server count is stored, it falls back to the number shown on
                // the wave view.
                int signSteps = prefs.getInt(PrefKeys.serverStepsKey(),0);
                int lastExchangeSteps = prefs.getInt(PrefKeys.exchangedStepsKey(),0);
                int currentSteps = 0;
                if (!TextUtils.isEmpty(circleWaveView.getTopTitle())){
                    currentSteps = Integer.parseInt(circleWaveView.getTopTitle().substring(0,circleWaveView.getTopTitle().length()-1));
                }
                if (signSteps <= 0){
                    signSteps = currentSteps;
                }
                // Only whole exchanges of at least 100 steps are sent, as task 12 with type "4".
                // For example, server 0, title "850步" and exchanged 600 give 250, sent as steps
                // "250". A result of 99 sends nothing.
                int total = signSteps - lastExchangeSteps;
                Log.e("MainLog","兑换步数："+total);
                if(total >= 100){
                    presenter.fetchCoin(token, "4", "12", "0", "0", total + "", "0");
                }
            }
            break;
            case R.id.main_get_coin_tv: {
                WechatManager manager = new WechatManager(getActivity());
                // With no token the button logs the user in, and otherwise it syncs steps for the
                // current user id. The label set in updateSyncButtonText matches this.
                if (TextUtils.isEmpty(token)) {
                    manager.login();
                } else {
                    manager.syncSteps(userId);
                }
            }
            break;
            case R.id.sign_one_iv:{
                // Only the current day's icon gets a SignTaskData tag, and only when it can be
                // doubled, so other icons return here and end onClick.
                SignTaskData taskData = (SignTaskData)signOneIcon.getTag();
                if (taskData == null){
                    return;
                }
                // Index 0 is day one. Each of the seven cases reads its own day's entry and starts
                // the double-reward ad only if that entry's isDouble is "1".
                SignTask signTask = (SignTask) taskData.getDataList().get(0);
                if ("1".equals(signTask.getIsDouble())){
                    this.mainActivity.showDoubleRewardAd(AdSlots.doubleRewardSlot(),1, signTask.getTaskId(),
                            signTask.getTaskType(),"-1","-1",signTask.getSignDay());
                }
            }
            break;
            case R.id.sign_two_iv:{
                SignTaskData taskData = (SignTaskData)signTwoIcon.getTag();
                if (taskData == null){
                    return;
                }
                SignTask signTask = (SignTask) taskData.getDataList().get(1);
                if ("1".equals(signTask.getIsDouble())){
                    this.mainActivity.showDoubleRewardAd(AdSlots.doubleRewardSlot(),1, signTask.getTaskId(),
                            signTask.getTaskType(),"-1","-1",signTask.getSignDay());
                }

            }
            break;
            case R.id.sign_three_iv: {
                SignTaskData taskData = (SignTaskData)signThreeIcon.getTag();
                if (taskData == null){
                    return;
                }
                SignTask signTask = (SignTask) taskData.getDataList().get(2);
                if ("1".equals(signTask.getIsDouble())){
                    this.mainActivity.showDoubleRewardAd(AdSlots.doubleRewardSlot(),1, signTask.getTaskId(),
                            signTask.getTaskType(),"-1","-1",signTask.getSignDay());
                }
            }
            break;
            case R.id.sign_four_iv:{
                SignTaskData taskData = (SignTaskData)signFourIcon.getTag();
                if (taskData == null){
                    return;
                }
                SignTask signTask = (SignTask) taskData.getDataList().get(3);
                if ("1".equals(signTask.getIsDouble())){
                    this.mainActivity.showDoubleRewardAd(AdSlots.doubleRewardSlot(),1, signTask.getTaskId(),
                            signTask.getTaskType(),"-1","-1",signTask.getSignDay());
                }

            }
            break;
            case R.id.sign_five_iv:{
                SignTaskData taskData = (SignTaskData)signFiveIcon.getTag();
                if (taskData == null){
                    return;
                }
                SignTask signTask = (SignTask) taskData.getDataList().get(4);
                if ("1".equals(signTask.getIsDouble())){
                    this.mainActivity.showDoubleRewardAd(AdSlots.doubleRewardSlot(),1, signTask.getTaskId(),
                            signTask.getTaskType(),"-1","-1",signTask.getSignDay());
                }
            }
            break;
            case R.id.sign_six_iv:{
                SignTaskData taskData = (SignTaskData)signSixIcon.getTag();
                if (taskData == null){
                    return;
                }
                SignTask signTask = (SignTask) taskData.getDataList().get(5);
                if ("1".equals(signTask.getIsDouble())){
                    this.mainActivity.showDoubleRewardAd(AdSlots.doubleRewardSlot(),1, signTask.getTaskId(),
                            signTask.getTaskType(),"-1","-1",signTask.getSignDay());
                }

            }
            break;
            case R.id.sign_seven_iv:{
                SignTaskData taskData = (SignTaskData)signSevenIcon.getTag();
                if (taskData == null){
                    return;
                }
                SignTask signTask = (SignTask) taskData.getDataList().get(6);
                if ("1".equals(signTask.getIsDouble())){
                    this.mainActivity.showDoubleRewardAd(AdSlots.doubleRewardSlot(),1, signTask.getTaskId(),
                            signTask.getTaskType(),"-1","-1",signTask.getSignDay());
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Chooses the sync button text from whether a login token is held. It runs in bindViews and
     * again after a login.
     */
    public final void updateSyncButtonText() {
        if (TextUtils.isEmpty(token)){
            getCoinText.setText("登录获取步数");
        }else {
            getCoinText.setText("同步微信步数");
        }
    }

    /**
     * Fires the sign, task list, active coins and balance requests that fill the screen. Token and
     * user id are reloaded from preferences only when the token is still empty. Any exception is
     * logged and swallowed, so the requests after a failing one are skipped.
     */
    public void loadUserData() {
        try {
            if(TextUtils.isEmpty(token) && prefs != null){
                token = prefs.getString("token","");
                userId = prefs.getString("userId", "");
            }
            // The presenter may not exist yet when this is called from the login callback before
            // onStart.
            if (presenter == null) {
                presenter = new MainPresenter(getActivity(), this);
            }
            presenter.requestSignTask(token);
            presenter.requestTaskList(token);
            presenter.requestActiveCoins(token);
            // false marks this balance request as not coming from a step sync, so no step bubble
            // check follows.
            this.loadSteps(false);
        } catch (Exception e) {
            Log.e("MainLog", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Caches the host as MainActivity, creates the error dialog bound to this fragment, and opens
     * the private "bubaobao" preferences that every other method reads.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mainActivity = (MainActivity) getActivity();
        fetchErrorDialog = new FetchErrorDialog(mainActivity, this);
        prefs = getActivity().getSharedPreferences("bubaobao", Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout. Views are looked up and wired later, in bindViews from
        // onStart.
        View view = inflater.inflate(R.layout.main_fragment, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only if onStart's bind succeeded and the flag was not cleared, because unbinding
        // an unbound connection throws.
        if (serviceBound) {
            getActivity().unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * Reconnects the step service and reloads the user state each time the fragment becomes
     * visible. The order matters: preferences come first, then the view lookup, and only then the
     * requests whose results write into those views.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (this.presenter == null) {
            this.presenter = new MainPresenter(getActivity(), this);
        }


        Intent intent = new Intent(getActivity(), BindService.class);
        try {
            // A bind that throws is ignored, and serviceBound then stays false, so the next
            // onStart tries again.
            if (!serviceBound) {
                serviceBound = getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }catch (Exception e){

        }
        // Starting the service as well as binding it keeps it running after onDestroy unbinds.
        getActivity().startService(intent);

        this.token = prefs.getString("token","");
        userId = prefs.getString("userId", "");
        userPhone = prefs.getString("userphone","");
        Log.e("MainLog","phone:" + userPhone);

        // The step title is stored per user id, so a different account does not see another user's
        // cached count.
        stepText = prefs.getString(userId + "_" + PrefKeys.stepTitleKey(), "0步");
        // Restores the server step count, which suppresses sensor updates in stepHandler whenever
        // it is above zero.
        this.lastSignSteps = prefs.getInt(PrefKeys.serverStepsKey(),0);
        this.bindViews();
        this.loadUserData();
        this.loadBottomAd();
    }
    /**
     * Loads a bottom express ad into its container. Unlike the dialog ads, width and height are
     * passed as 0.
     */
    public void loadBottomAd(){
        ExpressAdLoader.load(getActivity(),false, bottomExpressContainer,0, 0, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("MainLog","main stop:"+ circleWaveView.getTopTitle());
        // commit writes synchronously, so the values are on disk before the fragment stops.
        SharedPreferences.Editor prefsEDit = prefs.edit();
        // After this write the red-packet key is no longer empty, which turns off the request made
        // when the sign dialog closes.
        prefsEDit.putString(PrefKeys.redPacketFlagKey(),"false");
        // Saves the shown step title under the same per-user key that onStart reads back.
        prefsEDit.putString(userId + "_" + PrefKeys.stepTitleKey(), circleWaveView.getTopTitle());
        prefsEDit.commit();
    }

    /**
     * Sends the login code to the presenter. On success, the callback rereads token and user id
     * from preferences, refreshes the button label and reloads every screen request.
     */
    public void requestWeixinLogin(String weixinsicode){
        Log.e("MainLog", "requestWeixinLoginServise");
        presenter.weixinLogin(weixinsicode, new WeixinLoginCallback() {
            @Override
            public void onLoginSuccess() {
                token = prefs.getString("token", "");
                userId = prefs.getString("userId", "");
                Log.e("MainLog", "refreshWeixinLogin");
                updateSyncButtonText();
                loadUserData();
                super.onLoginSuccess();
            }
        });
    }

    @Override
    public void refreshTaskList(List<TaskData> data) {
        Log.e("MainLog", "refrshMaintaskList:" + data.size());
        // The rows are copied into a new list before being handed to the adapter, so later changes
        // to the caller's list do not touch what is shown.
        List<TaskData> showTaskList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            showTaskList.add(data.get(i));
        }
        taskAdapter.setData(showTaskList);
        taskAdapter.notifyDataSetChanged();
    }

    /**
     * The flag goes to the presenter's balance request. true is meant for a step sync, which lets
     * refreshCoinsCash run the step bubble check.
     */
    public void loadSteps(boolean synstep) {
        presenter.requestCoinsCashRate(token, synstep);
    }

    // shows the step exchange bubble once more than 100 steps were walked since the last exchange
    public final void showStepBubble(int totalStep){
        // Compares against the step count stored at the last exchange, not against the field. For
        // example, 750 now and 600 stored gives 150, which shows the bubble. 650 gives 50, which
        // hides it.
        int lastSteps = prefs.getInt(PrefKeys.exchangedStepsKey(),0);
        Log.e("MainLog","上次兑换时候的步数："+lastSteps + "   当前步数："+totalStep);
        if(totalStep - lastSteps > 100){
            Log.e("MainLog","微信同步后请求的步数   大于100  展示气泡");
            // The exchange bubble takes the bottom-right coin bubble's place, so that bubble's
            // float animation is stopped and it is hidden.
            bottomRightBubbleText.clearAnimation();
            bottomRightBubbleText.setVisibility( View.GONE);
            stepExchangeBubbleLayout.setVisibility(View.VISIBLE);

        }else {
            stepExchangeBubbleLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Forwards a reward claim to the presenter with all seven arguments unchanged. Nothing happens
     * before onStart has created the presenter.
     */
    public void submitTask(String token, String taskType, String taskId, String isDouble, String positiin, String steps, String signDays){
        if (this.presenter != null){
            this.presenter.fetchCoin(token,taskType,taskId,isDouble,positiin,steps,signDays);
        }

    }

    /**
     * Shows the coin balance and its money value, then settles the step count. A positive server
     * count wins. Otherwise the number parsed from the wave view's title is kept.
     */
    @Override
    public void refreshCoinsCash(CoinsCashRateData coinCash, boolean isWeixinSync) {
        this.goldCoinText.setText(coinCash.getCoins());
        this.coinsCashText.setText("≈" + coinCash.getMoney() + "元");
        int temStep = 0;
        if (!TextUtils.isEmpty(circleWaveView.getTopTitle())){
            temStep = Integer.parseInt(circleWaveView.getTopTitle().substring(0,circleWaveView.getTopTitle().length()-1));
        }
        // For example, server steps 0 and title "432步" keep 432, while server steps 1200 show
        // "1200步". The progress below uses the same choice.
        int step = coinCash.getSteps() > 0 ? coinCash.getSteps() : temStep;
        this.circleWaveView.setTopTitle(step + "步");

        int value = StepProgress.toProgress(coinCash.getSteps() > 0 ? coinCash.getSteps() : temStep);
        this.circleWaveView.setProgressValue(value);
        SharedPreferences.Editor prefsEDit = prefs.edit();
        // The server count is stored even when it is 0, and the same value goes into
        // lastSignSteps. A positive value therefore stops stepHandler from replacing it with
        // sensor counts.
        prefsEDit.putInt(PrefKeys.serverStepsKey(), coinCash.getSteps());
        this.lastSignSteps = coinCash.getSteps();
        prefsEDit.commit();
        // Only a balance request made with true checks whether the exchange bubble should appear.
        if (isWeixinSync){
            Log.e("MainLog","微信同步后请求的步数");
            showStepBubble(coinCash.getSteps() > 0 ? coinCash.getSteps() : temStep);
        }

    }

    /**
     * Fills the error dialog with the failed fetch's three titles. Confirming reloads the task
     * list and sign strip and asks the presenter to retry.
     */
    @Override
    public void refreshFetchErrorCoin(TaskFetchCoinData fetchCoin, String taskType) {
        if (fetchErrorDialog != null) {
            Log.e("MainLog","refrshFetchErrorCoin");
            fetchErrorDialog.setToken(token);
            fetchErrorDialog.setBigTitle(fetchCoin.getBigTitle());
            fetchErrorDialog.setMiddleTitle(fetchCoin.getMiddleTitle());
            fetchErrorDialog.setSmallTitle(fetchCoin.getSmallTitle());
            fetchErrorDialog.setOnConfirmListener(new FetchErrorDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String coinType) {
                    if (presenter == null){
                        return;
                    }
                    Log.e("MainLog", "ttt onClick");
                    presenter.requestTaskList(token);
                    presenter.requestSignTask(token);
                    presenter.retryRequest(token);
                }
            });
            fetchErrorDialog.show();
        }
    }

    /**
     * Shows the gained coins followed by the coin unit in the red-packet overlay. Its close button
     * only hides it.
     */
    public void showRedPacketDialog(TaskFetchCoinData fetchCoin){
        redPacketCoinText.setText(fetchCoin.getIncrCoins() + "金币");
        redPacketDialogLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the reward overlay for a claimed task. The data is stored as the layout's tag so the
     * double button can reuse it. All close buttons stay hidden until a three-second countdown
     * ends, and an express ad and an interstitial are loaded alongside.
     */
    public void showGetCoinDialog(TaskFetchCoinData fetchCoin){
        getCashDialogLayout.setTag(fetchCoin);
        // All close variants start hidden, and onFinish chooses which ones to show.
        getCoinsCloseImage.setVisibility(View.GONE);
        getCoinsCloseNormalImage.setVisibility(View.GONE);
        getCoinsCloseMiddleImage.setVisibility(View.GONE);
        closeCountText.setVisibility(View.VISIBLE);
        getCashDialogLayout.setVisibility(View.VISIBLE);
        getCoinsNumText.setText(fetchCoin.getIncrCoins());
        coinsSumText.setText(fetchCoin.getCoins());
        cashSumText.setText("≈" + fetchCoin.getMoney());

        // The background pops in while the shine image rotates at a constant speed through the
        // linear interpolator.
        AnimUtil.startPopIn(getCashDialogBgLayout);
        Animation rotationAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.roate_view_anim);
        LinearInterpolator lin = new LinearInterpolator();
        rotationAnim.setInterpolator(lin);
        rotateShineImage.setAnimation(rotationAnim);
        rotateShineImage.startAnimation(rotationAnim);

        // The pulsing double button appears only when the claim says it can be doubled.
        if ("1".equals(fetchCoin.getIsDouble())){
            getCoinsDoubleButtonLayout.setVisibility(View.VISIBLE);
            AnimUtil.startPulse(getCoinsDoubleButtonLayout);
        }else {
            getCoinsDoubleButtonLayout.setVisibility(View.GONE);
        }

        // close buttons appear after a three second countdown
        new CountDownHelper(3000, 1000, new CountDownHelper.TickListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding one shows a ceiling, so 2500 ms left shows "3" and 400 ms left shows "1",
                // instead of reaching "0" before the finish.
                closeCountText.setText((millisUntilFinished / 1000 + 1) + "");
            }

            @Override
            public void onFinish() {
                // Each flag on the fetch data reveals its own close variant, so several may appear
                // at once, or none.
                getCoinsCloseImage.setVisibility(View.GONE);
                getCoinsCloseNormalImage.setVisibility(View.GONE);
                getCoinsCloseMiddleImage.setVisibility(View.GONE);
                if (fetchCoin.isBottom()){
                    getCoinsCloseImage.setVisibility(View.VISIBLE);
                }
                if (fetchCoin.isMiddle()){
                    getCoinsCloseMiddleImage.setVisibility(View.VISIBLE);
                }
                if (fetchCoin.isNormal()){
                    getCoinsCloseNormalImage.setVisibility(View.VISIBLE);
                }
                closeCountText.setVisibility(View.GONE);
            }
        }).start();

        // The ad width is given in dp. The container's pixel width is converted when it has been
        // laid out, and 320 is used when the width is still 0.
        int width = dialogContentContainer.getWidth();
        Log.e("MainLog", "mContentContainer.getWidth(): "+dialogContentContainer.getWidth());
        if (width > 0){
            width = DensityUtil.pxToDp(mainActivity,width);
        }else {
            width = 320;
        }

        ExpressAdLoader.load(getActivity(),true, expressContainer,width, 0, null);
        new InterstitialAdLoader(getActivity()).load(AdSlots.popupSlot(), 600, 0, true);
    }

    /**
     * Handles a successful claim. Type "15" gets the red-packet overlay and the rest get the
     * reward dialog. Then the balance is reloaded, and whichever list the claim came from is
     * refreshed.
     */
    @Override
    public void refrshFetchCoin(TaskFetchCoinData fetchCoin, String taskType) {
        Log.e("MainLog", "refrshFetchCoin");
        if ("15".equals(taskType)){
            showRedPacketDialog(fetchCoin);
        }else {
            showGetCoinDialog(fetchCoin);
        }
        loadSteps(false);
        // These task-list types reload the task rows so the claimed task shows its new status.
        if ("18".equals(taskType) || "10".equals(taskType) ||"15".equals(taskType) || "24".equals(taskType)  || "23".equals(taskType) ||
                "38".equals(taskType) || "26".equals(taskType) || "37".equals(taskType) || "40".equals(taskType) || "42".equals(taskType)
                || "46".equals(taskType) || "47".equals(taskType) || "49".equals(taskType)) {
            Log.e("MainLog", "refrshFetchCoin");
            presenter.requestTaskList(token);
        } else if ("11".equals(taskType)){
            presenter.requestActiveCoins(token);
        }else if ("13".equals(taskType)){
            presenter.requestSignTask(token);
        }else if ("12".equals(taskType)){
            presenter.requestActiveCoins(token);
            SharedPreferences.Editor prefsEDit = prefs.edit();
            // After a step exchange, the step count shown now becomes the new exchange baseline.
            // For example, with title "850步", 850 is stored, and the exchange bubble needs more
            // than 100 further steps to return.
            int step = 0;
            if (!TextUtils.isEmpty(circleWaveView.getTopTitle())){
                step = Integer.parseInt(circleWaveView.getTopTitle().substring(0,circleWaveView.getTopTitle().length()-1));
            }

            prefsEDit.putInt(PrefKeys.exchangedStepsKey(), step);
            prefsEDit.commit();
        }

    }

    @Override
    public void refreshAppUpdate(AppUpdateData updateData) {
        // A null result is ignored. A non-null one requires appUpdateDialog to have been created
        // by the task click, and is kept for the dialog's OK button to download.
        if (updateData != null){
            appUpdateData = updateData;
            appUpdateDialog.show(updateData.getTitle(), updateData.getContent());
        }
    }

    /**
     * Places each bubble by its position string, "0" to "3". Status "0" shows the coin amount and
     * tags the bubble with its data for the click handler. Any other status stops its animation
     * and hides it. Positions outside "0" to "3" are skipped.
     */
    @Override
    public void refreshActiveCoins(List<ActiveCoinData> bubbles) {
        if (bubbles == null){
            return;
        }
        for (int i = 0; i < bubbles.size(); i++) {
            ActiveCoinData data = bubbles.get(i);
            String position = data.getPosition();
                if ("0".equals(position)){
                    if ("0".equals(data.getStatus())) {
                        topLeftBubbleText.setText(data.getCoins());
                        topLeftBubbleText.setTag(data);
                        topLeftBubbleText.setVisibility( View.VISIBLE);
                    }else {
                        topLeftBubbleText.clearAnimation();
                        topLeftBubbleText.setVisibility( View.GONE);
                    }

                }else if ("1".equals(position)){
                    if ("0".equals(data.getStatus())) {
                        bottomLeftBubbleText.setText(data.getCoins());
                        bottomLeftBubbleText.setTag(data);
                        bottomLeftBubbleText.setVisibility( View.VISIBLE);
                    }else {
                        bottomLeftBubbleText.clearAnimation();
                        bottomLeftBubbleText.setVisibility( View.GONE);
                    }

                }else if ("2".equals(position)){
                    if ("0".equals(data.getStatus())) {
                        topRightBubbleText.setText(data.getCoins());
                        topRightBubbleText.setTag(data);
                        topRightBubbleText.setVisibility( View.VISIBLE);
                    }else {
                        topRightBubbleText.clearAnimation();
                        topRightBubbleText.setVisibility( View.GONE);
                    }

                }else if ("3".equals(position)){
                    // Position "3" shares its spot with the step exchange bubble, which is
                    // preferred once at least 100 steps are waiting. For example, server 900 and
                    // exchanged 700 give 200, so the coin bubble hides and the exchange bubble
                    // shows.
                    int lastSteps = prefs.getInt(PrefKeys.exchangedStepsKey(),0);
                    int currentSteps = prefs.getInt(PrefKeys.serverStepsKey(),0);
                    if ("0".equals(data.getStatus()) && currentSteps - lastSteps < 100 ) {
                        bottomRightBubbleText.setText(data.getCoins());
                        bottomRightBubbleText.setTag(data);
                        bottomRightBubbleText.setVisibility(View.VISIBLE);

                        stepExchangeBubbleLayout.setVisibility(View.GONE);
                    }else {
                        bottomRightBubbleText.clearAnimation();
                        bottomRightBubbleText.setVisibility(View.GONE);
                        if ( currentSteps - lastSteps >= 100){
                            stepExchangeBubbleLayout.setVisibility(View.VISIBLE);
                        }
                    }

                }

        }
    }

    /**
     * Only an active result triggers a task list reload. The error flag and message are not used
     * here.
     */
    @Override
    public void refreshActiveState(final boolean active, final boolean openError, final String msg) {
        if ( active){
            presenter.requestTaskList(token);
        }
    }

    /**
     * Draws the seven-day strip from the sign data. The data list must hold at least seven
     * entries, since entry i-1 is read for each day i. Nothing happens when the data or its list
     * is null.
     */
    @Override
    public void refreshSignTask(SignTaskData taskData) {
        if (taskData != null && taskData.getDataList() != null) {
            signTaskDaysLayout.setVisibility(View.VISIBLE);
            signDaysText.setText(taskData.getSignDays());
            for (int i = 1; i < 8; i++) {
                TextView signIcon = (TextView) signIconsByDay.get(i + "");
                TextView signText  = (TextView) signTextsByDay.get( i + "");
                SignTask signTask = (SignTask) taskData.getDataList().get(i - 1);
                String hasSigned = signTask.getIsSign();

                String isDouble = signTask.getIsDouble();
                // An isSign of "0" is drawn as a gold icon with its coin amount. Day seven instead
                // gets its own background and no amount text.
                if ("0".equals(hasSigned)) {
                    signIcon.setBackgroundResource(R.mipmap.main_sign_gold_icon);
                    signIcon.setTextColor(Color.parseColor("#ffffff"));
                    signIcon.setText(signTask.getCoins() + "");
                    signText.setText(i + "天");
                    if (i == 7){
                        signSevenIcon.setBackgroundResource(R.mipmap.main_sign_gold_baohe);
                        signSevenText.setText("7天");
                        signIcon.setText("");
                    }
                } else {
                    // A signed day that can be doubled and is today becomes clickable, pulses, and
                    // carries the whole SignTaskData as its tag for onClick. Every other signed
                    // day is greyed and not clickable.
                    if ("1".equals(isDouble) && taskData.getCurrentDay().equals(i + "")){
                        signIcon.setClickable(true);
                        signIcon.setTag(taskData);
                        signIcon.setBackgroundResource(R.mipmap.main_sign_gold_now);

                        signIcon.setText("");
                        AnimUtil.startPulse(signIcon);

                        signText.setText("翻倍");
                    }else {
                        signIcon.setClickable(false);
                        signIcon.setBackgroundResource(R.mipmap.main_sign_gold_has_got);
                        signIcon.setTextColor(Color.parseColor("#FF999999"));
                        signIcon.setText(signTask.getCoins() + "");
                        signText.setText(i + "天");
                    }

                }
            }
        }
    }

    /**
     * Shows the sign-in result dialog and stores its data as the dialog's tag for the double
     * button. The strip is then refreshed and a 320 dp express ad is loaded. An exception at any
     * step silently skips the steps after it.
     */
    @Override
    public void refreshSignCreate(SignCreateData signCreate) {
        try {
            signDialogLayout.setTag(signCreate);
            signDaysDialogText.setText(String.format("已签到%s天", signCreate.getSignDays()));
            signGetCoinText.setText(String.format("获取%s金币", signCreate.getCoins()));

            // The double button is shown only when isDouble is "1". Otherwise it is hidden, so a
            // visible state from an earlier dialog does not carry over.
            if ("1".equals(signCreate.getIsDouble())){
                signDoubleButtonLayout.setVisibility(View.VISIBLE);
            }else {
                signDoubleButtonLayout.setVisibility(View.GONE);
            }
            signDialogLayout.setVisibility(View.VISIBLE);

            // The strip is reloaded so the newly signed day shows its signed or doubling state.
            presenter.requestSignTask(token);
            ExpressAdLoader.load(getActivity(),true, signExpressContainer,320, 0, null);
        }catch (Exception e){

        }

    }
}
