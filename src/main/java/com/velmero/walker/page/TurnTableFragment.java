/*
 * Drives a prize-wheel screen: it loads the wheel prizes and the remaining draw count from the
 * server, asks the server for a draw when the wheel is tapped, and shows the won coins once the
 * wheel stops. onStart binds views and calls requestWheelData; onTurnClick calls requestCoins with
 * task 44, whose success stores pendingTask and sets the wheel's target index, and onLotteryEnd
 * later reads and clears pendingTask. Network callbacks switch to the UI thread through
 * mainActivity before touching views. When no draws remain, a reward-video button and countdown
 * may appear instead.
 */
package com.velmero.walker.page;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.walker.core.ad.AdLoader;
import app.walker.core.ad.config.AdIds;
import app.walker.core.dialog.WheelAdDialog;
import app.walker.core.express.loader.ExpressAdLoader;
import app.walker.core.net.BigWheelRequest;
import app.walker.core.net.FetchCoinRequest;
import app.walker.core.time.DateUtil;
import app.walker.core.util.AdConfigParser;
import app.walker.core.util.DisplayUtil;
import app.walker.core.util.TickTimer;
import app.walker.core.util.ViewEffects;
import app.walker.core.video.FullVideoAd;

import com.velmero.walker.activity.MainActivity;
import com.velmero.walker.data.BigWheelData;
import com.velmero.walker.data.BigWheelDataItem;
import com.velmero.walker.data.reponse.BigWheelResponse;
import com.velmero.walker.data.reponse.TaskFetchCoinResponse;
import com.velmero.walker.data.task.TaskFetchCoinData;
import com.velmero.walker.wiget.LotteryView;
import com.welratia.runner.R;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TurnTableFragment extends Fragment implements View.OnClickListener, LotteryView.OnLotteryListener {
    public ImageView closeButton;
    public ImageView closeMiddleButton;
    public ImageView closeNormalButton;
    public RelativeLayout dialogContainer;
    public FrameLayout expressContainer;
    public LotteryView lotteryView;
    public WheelAdDialog mAdManager;
    public MainActivity mainActivity;
    /**
     * Draw result from the last successful requestCoins call, kept until onLotteryEnd uses it and
     * sets it back to null.
     */
    public TaskFetchCoinData pendingTask;
    public RelativeLayout cashDialogLayout;
    public TextView turnNumText;
    public RelativeLayout doubleButtonLayout;
    public TextView watchVideoText;
    public TextView coinsGetText;
    public TextView coinsSumText;
    public TextView cashSumText;
    public TextView closeCountText;
    /**
     * Private preferences holding token, userId, ad_config and the per-user daily flag for the
     * wheel ad dialog.
     */
    public SharedPreferences prefs;
    public String token;
    /**
     * Last random value drawn by scheduleAdAction, from 1 to 100.
     */
    public int randomValue;
    public String userId = "";
    public SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
    /**
     * Countdown for the video button; runCountdown replaces it and onDestroy cancels it.
     */
    public TickTimer countdownTimer;
    /**
     * When the wheel ad dialog is confirmed, wheel data is fetched again to refresh prizes and the
     * draw count.
     */
    public WheelAdDialog.OnConfirmListener adCallback = new WheelAdDialog.OnConfirmListener() {
        @Override
        public void onConfirm(String str) {
            Log.e("devlog", "onclickListener");
            TurnTableFragment.this.requestWheelData();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // attachToRoot is false, so the framework attaches the returned view to the container
        // itself.
        return layoutInflater.inflate(R.layout.turn_table_fragment, viewGroup, false);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        // The host must be a MainActivity; any other host makes this cast throw
        // ClassCastException.
        this.mainActivity = (MainActivity) getActivity();
        // The token and userId are read here and read again in requestWheelData whenever either
        // is still empty.
        this.prefs = getActivity().getSharedPreferences("bubaobao", Context.MODE_PRIVATE);
        this.token = this.prefs.getString("token", "");
        this.userId = this.prefs.getString("userId", "");
        super.onCreate(bundle);
    }

    @Override
    public void onStart() {
        // onStart runs each time the fragment starts, so views are looked up, listeners set and
        // wheel data fetched again every time.
        bindViews();
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer writes to watchVideoText after the fragment is
        // destroyed.
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
        }
    }

    /**
     * Looks ids up in the activity's whole view tree, so they must be present there when onStart
     * runs; a missing id gives null and the listener calls below throw NullPointerException.
     */
    public void bindViews() {
        Activity activity = getActivity();
        this.lotteryView = (LotteryView) activity.findViewById(R.id.lotteryview);
        this.turnNumText = (TextView) activity.findViewById(R.id.turn_num);
        this.watchVideoText = (TextView) activity.findViewById(R.id.goto_watch_video);
        this.cashDialogLayout = (RelativeLayout) activity.findViewById(R.id.task_get_cash_dialog_layout);
        this.dialogContainer = (RelativeLayout) activity.findViewById(R.id.dialog_content_container);
        this.expressContainer = (FrameLayout) activity.findViewById(R.id.main_express_container);
        this.closeButton = (ImageView) activity.findViewById(R.id.get_coins_dialog_close);
        this.closeNormalButton = (ImageView) activity.findViewById(R.id.get_coins_dialog_close_norml);
        this.closeMiddleButton = (ImageView) activity.findViewById(R.id.get_coins_dialog_close_middle);
        this.closeCountText = (TextView) activity.findViewById(R.id.fetch_coin_dialog_close_count);
        this.coinsGetText = (TextView) activity.findViewById(R.id.dialog_coins_get_num);
        this.doubleButtonLayout = (RelativeLayout) activity.findViewById(R.id.dialog_get_coins_double_button_rl);
        this.coinsSumText = (TextView) activity.findViewById(R.id.dialog_coins_sum_num);
        this.cashSumText = (TextView) activity.findViewById(R.id.dialog_cash_sum_num);
        this.lotteryView.setListener(this);
        this.watchVideoText.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.closeNormalButton.setOnClickListener(this);
        this.closeMiddleButton.setOnClickListener(this);
        // Fetched last, so all listeners are in place before a response can arrive.
        requestWheelData();
    }

    public void requestWheelData() {
        try {
            // Reads the credentials from preferences again whenever either is empty, picking up
            // values written after onCreate.
            if (TextUtils.isEmpty(this.token) || TextUtils.isEmpty(this.userId)) {
                Log.e("devlog", "turn table requestShowData:" + TextUtils.isEmpty(this.token));
                this.token = this.prefs.getString("token", "");
                this.userId = this.prefs.getString("userId", "");
            }
            // A failed request leaves the screen as it was.
            BigWheelRequest.fetch(this.token, new BigWheelRequest.Callback() {
                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess(final BigWheelResponse bigWheelResponse) {
                    // Views are changed only on the UI thread; with no activity reference the
                    // response is dropped.
                    MainActivity mainActivity = TurnTableFragment.this.mainActivity;
                    if (mainActivity != null) {
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BigWheelData data = bigWheelResponse.getData();
                                if (data == null) {
                                    return;
                                }
                                BigWheelDataItem oneItem = data.getOneItem();
                                String seconds = "";
                                if (oneItem != null) {
                                    seconds = oneItem.getSeconds();
                                }
                                // An empty value gives 0; a non-numeric one throws on the UI
                                // thread, outside the try that wraps only the fetch call.
                                int countdownSeconds = 0;
                                if (!TextUtils.isEmpty(seconds)) {
                                    countdownSeconds = Integer.parseInt(seconds);
                                }
                                // A positive count shows the remaining draws and hides the video
                                // button; otherwise the video button may appear, with a countdown
                                // from item one's seconds when above 0.
                                if (!TextUtils.isEmpty(bigWheelResponse.getCount()) && Integer.parseInt(bigWheelResponse.getCount()) > 0) {
                                    TurnTableFragment.this.turnNumText.setText("当前还可以抽奖" + bigWheelResponse.getCount() + "次");
                                    TurnTableFragment.this.turnNumText.setVisibility(View.VISIBLE);
                                    TurnTableFragment.this.watchVideoText.setVisibility(View.GONE);
                                } else {
                                    TurnTableFragment.this.turnNumText.setVisibility(View.GONE);
                                    TurnTableFragment.this.updateWatchVideoVisibility();
                                    ViewEffects.highlight(TurnTableFragment.this.watchVideoText);
                                    if (countdownSeconds > 0) {
                                        TurnTableFragment.this.runCountdown(countdownSeconds);
                                    }
                                }
                                // Runs in both branches, so prizes are refreshed even when no
                                // draws remain.
                                TurnTableFragment.this.setupWheel(data);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
        }
    }






    /**
     * Can only make the button visible, never hides it; a -1 result for the close_alert_dialog key
     * leaves its visibility unchanged.
     */
    public final void updateWatchVideoVisibility() {
        if (AdConfigParser.checkAdType(this.prefs.getString("ad_config", ""), "close_alert_dialog", 20) == -1) {
            return;
        }
        this.watchVideoText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // All three close buttons hide the coin dialog and run the close_alert_dialog ad
            // action at once in show mode.
            case R.id.get_coins_dialog_close:
            case R.id.get_coins_dialog_close_middle:
            case R.id.get_coins_dialog_close_norml:
                this.cashDialogLayout.setVisibility(View.GONE);
                scheduleAdAction("close_alert_dialog", 0L, true);
                return;
            case R.id.goto_watch_video:
                MainActivity mainActivity = this.mainActivity;
                if (mainActivity == null) {
                    return;
                }
                Log.e("devlog", "goto_watch_video  11");
                // Passes task id 45; a requestCoins response carrying that task id reloads the
                // wheel data.
                mainActivity.showRewardVideo(AdIds.getRewardVideoId(), 1, "45", "2", "-1", "-1", "-1");
                return;
            default:
                return;
        }
    }

    /**
     * Builds nine labels: coins of items one to four, the draw text in fifth place, then coins of
     * items five to eight, each coin value followed by 金币.
     */
    public final void setupWheel(BigWheelData bigWheelData) {
        try {
            // Any missing item throws NullPointerException, caught below, so setItems is skipped
            // and the wheel keeps its previous labels.
            String[] labels = {bigWheelData.getOneItem().getCoins() + "金币", bigWheelData.getSecondItem().getCoins() + "金币", bigWheelData.getThirdItem().getCoins() + "金币", bigWheelData.getFourthItem().getCoins() + "金币", "点击抽奖", bigWheelData.getFifthItem().getCoins() + "金币", bigWheelData.getSixthItem().getCoins() + "金币", bigWheelData.getSeventhItem().getCoins() + "金币", bigWheelData.getEighthItem().getCoins() + "金币"};
            BigWheelDataItem oneItem = bigWheelData.getOneItem();
            // A new dialog is created on every call when item one's isOpenAds is "0"; otherwise
            // mAdManager keeps whatever it held before, and requestCoins shows it on code 4005.
            if ("0".equals(oneItem.getIsOpenAds())) {
                this.mAdManager = new WheelAdDialog(this.mainActivity, null);
                WheelAdDialog adDialog = this.mAdManager;
                if (adDialog != null) {
                    this.prefs.edit();
                    // the dialog is shown once per user and day key
                    if (!"true".equals(this.prefs.getString(this.userId + DateUtil.getDateKey(), "false"))) {
                        adDialog.setToken(this.token);
                        adDialog.setBigTitle(oneItem.getBigTitle());
                        adDialog.setMiddleTitle(oneItem.getMiddleTitle());
                        adDialog.setSmallTitle(oneItem.getSmallTitle());
                        adDialog.setOnConfirmListener(this.adCallback);
                        adDialog.show();
                        SharedPreferences.Editor editor = this.prefs.edit();
                        // commit writes synchronously, so the next call already sees the flag for
                        // this user and date key.
                        editor.putString(this.userId + DateUtil.getDateKey(), "true");
                        editor.commit();
                    }
                }
            }
            this.lotteryView.setItems(labels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the won coins, hides all close buttons while a three-second countdown runs, then loads
     * an express ad and a dialog ad. Any exception silently ends the remaining steps.
     */
    public void showCoinDialog(final TaskFetchCoinData taskFetchCoinData) {
        this.cashDialogLayout.setTag(taskFetchCoinData);
        try {
            this.cashDialogLayout.setTag(taskFetchCoinData);
            this.closeButton.setVisibility(View.GONE);
            this.closeNormalButton.setVisibility(View.GONE);
            this.closeMiddleButton.setVisibility(View.GONE);
            this.closeCountText.setVisibility(View.VISIBLE);
            this.cashDialogLayout.setVisibility(View.VISIBLE);
            this.coinsGetText.setText(taskFetchCoinData.getIncrCoins());
            this.coinsSumText.setText(taskFetchCoinData.getCoins());
            this.cashSumText.setText("≈" + taskFetchCoinData.getMoney());
            // The double button appears only when isDouble is "1".
            if ("1".equals(taskFetchCoinData.getIsDouble())) {
                this.doubleButtonLayout.setVisibility(View.VISIBLE);
                ViewEffects.highlight(this.doubleButtonLayout);
            } else {
                this.doubleButtonLayout.setVisibility(View.GONE);
            }
            // Runs 3000 ms in 1000 ms steps. (millisUntilFinished / 1000) + 1 turns 2400 into "3"
            // and 400 into "1".
            new TickTimer(3000L, 1000L, new TickTimer.Listener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    TurnTableFragment.this.closeCountText.setText((millisUntilFinished / 1000) + 1 + "");
                }

                // After the countdown, close buttons reappear according to the flags on the data;
                // more than one, or none, can be visible.
                @Override
                public void onFinish() {
                    TurnTableFragment.this.closeButton.setVisibility(View.GONE);
                    TurnTableFragment.this.closeNormalButton.setVisibility(View.GONE);
                    TurnTableFragment.this.closeMiddleButton.setVisibility(View.GONE);
                    if (taskFetchCoinData.isBottom()) {
                        TurnTableFragment.this.closeButton.setVisibility(View.VISIBLE);
                    }
                    if (taskFetchCoinData.isMiddle()) {
                        TurnTableFragment.this.closeMiddleButton.setVisibility(View.VISIBLE);
                    }
                    if (taskFetchCoinData.isNormal()) {
                        TurnTableFragment.this.closeNormalButton.setVisibility(View.VISIBLE);
                    }
                    TurnTableFragment.this.closeCountText.setVisibility(View.GONE);
                }
            }).start();
            // The width is 0 before layout, so 320 is used then; the ad height is three quarters
            // of the width, for example 320 gives 240.
            int width = this.dialogContainer.getWidth();
            int adWidth = width > 0 ? DisplayUtil.toDp(this.mainActivity, width) : 320;
            ExpressAdLoader.load(this.mainActivity, true, this.expressContainer, adWidth, (adWidth * 3) / 4, null);
            new AdLoader(this.mainActivity).load(AdIds.getDialogAdId(), 600, 0, true);
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing unless a draw result is pending; resultIndex is only logged.
     */
    @Override
    public void onLotteryEnd(int resultIndex) {
        Log.e("devlog", "result=======：" + resultIndex);
        if (this.pendingTask != null) {
            // Task 45 results skip the dialog, since requestCoins already refreshed the wheel data
            // for them.
            if (!"45".equals(this.pendingTask.getTaskId())) {
                showCoinDialog(this.pendingTask);
            }
            // pendingTask is cleared, so a second end callback shows nothing.
            this.lotteryView.setClickTrue(false);
            this.pendingTask = null;
        }
    }

    @Override
    public void onTurnClick() {
        Log.e("devlog", "onCLickTurn" + this.token);
        // Draw request with taskType "2", taskId "44" and isDouble "0", so the coin dialog waits
        // for onLotteryEnd.
        requestCoins(this.token, "2", "44", "0", "-1", "-1", "-1");
    }

    /**
     * taskId and isDouble are read back in the callback. Network failures and thrown exceptions
     * are ignored.
     */
    public void requestCoins(String token, String taskType, final String taskId, final String isDouble, String position, String steps, String signDays) {
        Log.e("devlog", "turn table requestGetCoins:" + taskId + "    isDouble:" + isDouble);
        try {
            FetchCoinRequest.fetch(token, taskType, taskId, isDouble, position, steps, signDays, new FetchCoinRequest.Callback() {
                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess(final TaskFetchCoinResponse taskFetchCoinResponse) {
                    MainActivity mainActivity;
                    if (taskFetchCoinResponse == null || (mainActivity = TurnTableFragment.this.mainActivity) == null) {
                        return;
                    }
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int countdownSeconds;
                            // Code "0" is handled as success, "4005" reopens the stored wheel ad
                            // dialog if there is one, and any other code toasts the server
                            // message.
                            if ("0".equals(taskFetchCoinResponse.getCode())) {
                                TurnTableFragment.this.pendingTask = taskFetchCoinResponse.getData();
                                if ("44".equals(TurnTableFragment.this.pendingTask.getTaskId())) {
                                    // The server picks the stop index; a non-numeric position
                                    // throws on the UI thread.
                                    int wheelPosition = Integer.parseInt(TurnTableFragment.this.pendingTask.getWheelPosition());
                                    TurnTableFragment.this.lotteryView.setmChoseIndex(wheelPosition);
                                    TurnTableFragment.this.lotteryView.setClickTrue(true);
                                    // Only task 44 supplies countdown seconds. Every other task
                                    // leaves countdownSeconds at 0, so no timer starts.
                                    String seconds = TurnTableFragment.this.pendingTask != null ? TurnTableFragment.this.pendingTask.getSeconds() : "";
                                    countdownSeconds = !TextUtils.isEmpty(seconds) ? Integer.parseInt(seconds) : 0;
                                    // With isDouble "1" the coin dialog appears right away instead
                                    // of after the wheel stops.
                                    if ("1".equals(isDouble)) {
                                        Log.e("devlog", "362 isDouble:" + isDouble);
                                        TurnTableFragment.this.showCoinDialog(TurnTableFragment.this.pendingTask);
                                    }
                                } else {
                                    countdownSeconds = 0;
                                }
                                // An empty or non-numeric count reads as no draws left.
                                String count = TurnTableFragment.this.pendingTask.getCount();
                                if (!TextUtils.isEmpty(count) && TextUtils.isDigitsOnly(count) && Integer.parseInt(count) > 0) {
                                    TurnTableFragment.this.turnNumText.setText("当前还可以抽奖" + TurnTableFragment.this.pendingTask.getCount() + "次");
                                    TurnTableFragment.this.turnNumText.setVisibility(View.VISIBLE);
                                    TurnTableFragment.this.watchVideoText.setVisibility(View.GONE);
                                } else {
                                    Log.e("devlog", "fetchCoin time:" + countdownSeconds);
                                    TurnTableFragment.this.turnNumText.setVisibility(View.GONE);
                                    TurnTableFragment.this.updateWatchVideoVisibility();
                                    ViewEffects.highlight(TurnTableFragment.this.watchVideoText);
                                    if (countdownSeconds > 0) {
                                        TurnTableFragment.this.runCountdown(countdownSeconds);
                                    }
                                }
                                // Task 45 refreshes the wheel data so the new draw count and
                                // prizes show.
                                if ("45".equals(TurnTableFragment.this.pendingTask.getTaskId())) {
                                    TurnTableFragment.this.requestWheelData();
                                }
                            } else if ("4005".equals(taskFetchCoinResponse.getCode())) {
                                WheelAdDialog adDialog = TurnTableFragment.this.mAdManager;
                                if (adDialog != null) {
                                    adDialog.show();
                                }
                            } else {
                                TurnTableFragment.this.showToast(taskFetchCoinResponse.getMsg());
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Each call cancels the previous timer before starting a fresh one, so only one writes the
     * button text. seconds * 1000 is computed as an int, so a value of seconds above 2147483
     * overflows.
     */
    public final void runCountdown(int seconds) {
        try {
            if (this.countdownTimer != null) {
                this.countdownTimer.cancel();
            }
            // The remaining milliseconds are a duration, so they are formatted in UTC.
            this.timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // seconds * 1000 is the total duration, with a tick every 1000 ms.
            this.countdownTimer = new TickTimer(seconds * 1000, 1000L, new TickTimer.Listener() {
                @Override
                public void onFinish() {
                    // Re-enables the button, which onTick disabled, and restores its plain label.
                    TurnTableFragment.this.watchVideoText.setClickable(true);
                    TurnTableFragment.this.watchVideoText.setText("看视频送3次抽奖");
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    TurnTableFragment.this.watchVideoText.setClickable(false);
                    // millisUntilFinished is formatted as a time; for example, 65000 shows "01:05".
                    String time = TurnTableFragment.this.timeFormat.format(millisUntilFinished);
                    TurnTableFragment.this.watchVideoText.setText(time + "后看视频送3次抽奖");
                }
            });
            this.countdownTimer.start();
        } catch (Exception e) {
        }
    }

    /**
     * adKey is the ad config key, delayMillis the delay in ms, and show chooses showing over
     * preloading for type 14. Types other than 14 and 24 do nothing.
     */
    public void scheduleAdAction(String adKey, long delayMillis, final boolean show) {
        try {
            // Math.random() lies in [0, 1), so the cast gives 0 to 99 and the result 1 to 100.
            this.randomValue = ((int) (Math.random() * 100.0d)) + 1;
            // ad type chosen from the ad config for this key and random value
            final int adType = AdConfigParser.selectAdType(this.prefs.getString("ad_config", ""), adKey, this.randomValue);
            // Runs on the UI thread after delayMillis; with 0 it runs on the next pass of the
            // message queue.
            this.dialogContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (14 == adType) {
                        // A new AdLoader is made for each run; show true calls show on it, false
                        // loads the dialog ad id.
                        AdLoader adLoader = new AdLoader(TurnTableFragment.this.mainActivity);
                        if (show) {
                            adLoader.show();
                        } else {
                            adLoader.load(AdIds.getDialogAdId(), 600, 0, false);
                        }
                    } else if (24 == adType) {
                        new FullVideoAd(TurnTableFragment.this.mainActivity).show();
                    }
                }
            }, delayMillis);
        } catch (Exception e) {
        }
    }
}
