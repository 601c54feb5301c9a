/*
 * Lists exercise tasks in a RecyclerView, turns taps on them into server calls, and shows a
 * coin-reward overlay with ads. onStart runs initViews, which looks views up in the host activity,
 * reads the saved token if none is set and loads tasks with status "0". A task with status "0" is
 * reported done through TaskDoneCallback, which reloads the list; a task with status "1" requests
 * coins, and a successful reply opens the overlay through showCoinDialog. The token and sceneUrl
 * fields are shared across these callbacks, and the view fields stay null until initViews has run.
 */
package com.velmero.walker.page.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velmero.walker.adconfig.AdManager;
import com.velmero.walker.adview.AdHelper;
import com.velmero.walker.adview.BannerAd;
import com.velmero.walker.adview.VideoAd;
import com.velmero.walker.adview.ids.AdIds;
import com.velmero.walker.dialog.LoginDialog;
import com.velmero.walker.express.AdSlots;
import com.velmero.walker.express.ExpressAd;
import com.velmero.walker.net.CoinApi;
import com.velmero.walker.net.TaskApi;
import com.velmero.walker.net.TaskDoneApi;
import com.velmero.walker.ui.adapter.TaskAdapter;
import com.velmero.walker.ui.adapter.TaskAdapterListeners;
import com.velmero.walker.util.CountdownTimer;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.velmero.walker.activity.MainActivity;
import com.velmero.walker.data.reponse.TaskFetchCoinResponse;
import com.velmero.walker.data.reponse.TaskListResponse;
import com.velmero.walker.data.task.TaskData;
import com.velmero.walker.data.task.TaskFetchCoinData;
import com.welratia.runner.R;

import java.util.ArrayList;

/**
 * Handles clicks for the overlay's three close buttons, which are the only views initViews
 * registers with it.
 */
public class ExerciseFragment extends Fragment implements View.OnClickListener {
    public TaskAdapter adapter;
    public FrameLayout exerciseExpressContainer;
    public MainActivity mainActivity;
    public FrameLayout mainExpressContainer;
    public RecyclerView recyclerView;
    /**
     * Scene image URL of the last task tapped while in status "0". It is shown in topSceneImage
     * whenever a list load returns code "0", so it stays null until such a task is tapped.
     */
    public String sceneUrl;
    public SharedPreferences sharedPreferences;
    public ImageView topSceneImage;
    /**
     * Session token sent with every request; initViews fills it from shared preferences only when
     * it is empty.
     */
    public String token;

    /**
     * Reward overlay; its tag holds the TaskFetchCoinData shown last.
     */
    public RelativeLayout coinDialogLayout;

    /**
     * Makes adLayout visible, then lets AdManager pick the ad kind through its callback. When
     * alert is true the dialog tag, slot and ids are used; otherwise the bottom ones are.
     */
    public final void showExpressAd(boolean alert, FrameLayout adLayout, int width) {
        if (adLayout == null) {
            return;
        }
        adLayout.setVisibility(View.VISIBLE);
        String tag;
        if (alert) {
            tag = "alert_dialog";
        } else {
            tag = "sport_bottom";
        }
        AdManager.load(getActivity(), tag, new AdManager.Callback() {
            @Override
            public void onExpressAd(String type) {
                ExpressAd ad = new ExpressAd(getActivity(), adLayout);
                String slot;
                if (alert) {
                    slot = AdSlots.alertSlot;
                } else {
                    slot = AdSlots.bottomSlot;
                }
                // Express size keeps a 4:3 ratio from width, so 320 gives 320x240; a width of 0 or
                // less falls back to 600x260.
                if (width > 0) {
                    ad.load(width, (width * 3) / 4, slot);
                } else {
                    ad.load(600, 260, slot);
                }
            }

            @Override
            public void onBannerAd(String type) {
                BannerAd ad = new BannerAd(getActivity(), adLayout);
                String adId;
                if (alert) {
                    adId = AdIds.getAlertAdId();
                } else {
                    adId = AdIds.getBottomAdId();
                }
                if (alert) {
                    // In the alert layout, types 12 and 13 show a square video ad instead of a
                    // banner; other types get a half-height banner, e.g. 320x160.
                    if ("12".equals(type) || "13".equals(type)) {
                        new VideoAd(getActivity(), adLayout).show(AdIds.getAlertVideoId(), width, width, null);
                    } else {
                        ad.show(adId, width, width / 2);
                    }
                } else {
                    ad.show(adId, 600, 0);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        // Each close button hides the overlay and asks MainActivity to show the close ad; other
        // ids are ignored.
        switch (view.getId()) {
            case R.id.get_coins_dialog_close:
            case R.id.get_coins_dialog_close_middle:
            case R.id.get_coins_dialog_close_norml:
                this.coinDialogLayout.setVisibility(View.GONE);
                // A failed cast or any exception from showAd is swallowed, and the overlay is
                // already hidden by then.
                try {
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) {
                        activity.showAd("close_alert_dialog", 0L, true);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                return;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        this.mainActivity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.exercise_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // initViews runs on every start, so each return to the foreground rebuilds the adapter and
        // fetches the list again.
        initViews();
    }

    public LoginDialog loginDialog;

    /**
     * Fills the overlay from coinData and keeps every close button hidden during a three-second
     * countdown, so the overlay can't be dismissed at once. It also loads the alert ad, refreshes
     * the list with status "1" and shows the sport ad. It writes the view fields directly, so
     * initViews must have run first.
     */
    public void showCoinDialog(TaskFetchCoinData coinData) {

        if (coinData == null) {
            return;
        }
        this.coinDialogLayout.setTag(coinData);
        this.closeButton.setVisibility(View.GONE);
        this.closeNormalButton.setVisibility(View.GONE);
        this.closeMiddleButton.setVisibility(View.GONE);
        this.closeCountdown.setVisibility(View.VISIBLE);
        this.coinDialogLayout.setVisibility(View.VISIBLE);
        this.coinsGetNum.setText(coinData.getIncrCoins());
        this.coinsSum.setText(coinData.getCoins());
        this.cashSum.setText("≈" + coinData.getMoney());
        // The double-reward button shows only when isDouble is exactly "1".
        if ("1".equals(coinData.getIsDouble())) {
            this.doubleButtonLayout.setVisibility(View.VISIBLE);
        } else {
            this.doubleButtonLayout.setVisibility(View.GONE);
        }
        CountdownTimer countdownTimer = new CountdownTimer(3000L, 1000L, new CountdownTimer.Callback() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows the whole seconds left plus one: with 2400 ms left, 2400 / 1000 is 2, and
                // 2 + 1 shows "3".
                closeCountdown.setText((millisUntilFinished / 1000) + 1 + "");
            }

            @Override
            public void onFinish() {
                // Each flag adds its own button, so several buttons or none may appear.
                closeButton.setVisibility(View.GONE);
                closeNormalButton.setVisibility(View.GONE);
                closeMiddleButton.setVisibility(View.GONE);
                if (coinData.isBottom()) {
                    closeButton.setVisibility(View.VISIBLE);
                }
                if (coinData.isMiddle()) {
                    closeMiddleButton.setVisibility(View.VISIBLE);
                }
                if (coinData.isNormal()) {
                    closeNormalButton.setVisibility(View.VISIBLE);
                }
                closeCountdown.setVisibility(View.GONE);
            }
        });
        countdownTimer.start();
        showExpressAd(true, this.mainExpressContainer, 320);
        loadTaskList(this.token, "1");
        new AdHelper(getActivity()).show(AdIds.getSportAdId(), 600, 0, true);
    }

    public ImageView closeButton;
    public TextView closeCountdown;
    public ImageView closeMiddleButton;
    public ImageView closeNormalButton;
    public TextView cashSum;
    public TextView coinsGetNum;
    public TextView coinsSum;
    public RelativeLayout doubleButtonLayout;

    /**
     * Fetches tasks for the given status. On code "0" it replaces the adapter's rows and reloads
     * the top image; any other code, a null response or a failure leaves the list as it was.
     */
    public void loadTaskList(String token, String status) {
        TaskApi.fetchTasks(token, status, new TaskApi.Callback() {
            @Override
            public void onSuccess(final TaskListResponse response) {
                if (response == null) {
                    return;
                }
                // The reply can arrive after the fragment has left its activity; getActivity then
                // returns null and the result is dropped.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Views may only be changed on the UI thread, so the update is posted there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("0".equals(response.getCode())) {
                            ImageLoader.getInstance().displayImage(sceneUrl, topSceneImage);
                            adapter.setTasks(response.getTaskDataList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
            }
        });
    }

    public void initViews() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Views are found in the activity's hierarchy rather than the fragment's own view, so
        // these ids must be present there once the fragment's layout is attached.
        this.exerciseExpressContainer = activity.findViewById(R.id.exercise_express_container);
        this.mainExpressContainer = activity.findViewById(R.id.main_express_container);
        this.coinDialogLayout = activity.findViewById(R.id.task_get_cash_dialog_layout);
        activity.findViewById(R.id.dialog_content_container);
        this.closeButton = activity.findViewById(R.id.get_coins_dialog_close);
        this.closeNormalButton = activity.findViewById(R.id.get_coins_dialog_close_norml);
        this.closeMiddleButton = activity.findViewById(R.id.get_coins_dialog_close_middle);
        this.closeCountdown = activity.findViewById(R.id.fetch_coin_dialog_close_count);
        this.coinsGetNum = activity.findViewById(R.id.dialog_coins_get_num);
        this.doubleButtonLayout = activity.findViewById(R.id.dialog_get_coins_double_button_rl);
        this.coinsSum = activity.findViewById(R.id.dialog_coins_sum_num);
        this.cashSum = activity.findViewById(R.id.dialog_cash_sum_num);
        this.recyclerView = activity.findViewById(R.id.exercise_recycler_view);
        this.topSceneImage = activity.findViewById(R.id.exercise_top_scene_iv);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Starts with an empty list each time; rows appear only after loadTaskList succeeds.
        this.adapter = new TaskAdapter(new ArrayList<TaskData>());
        this.recyclerView.setAdapter(this.adapter);
        this.closeButton.setOnClickListener(this);
        this.closeMiddleButton.setOnClickListener(this);
        this.closeNormalButton.setOnClickListener(this);
        this.adapter.setOnTaskClickListener(new TaskAdapterListeners.OnTaskClickListener() {
            @Override
            public void onTaskStart(TaskData taskData) {
                // Status "0" records the scene image and reports the task done with status "1".
                // Status "1" claims coins, passing "0" for the last three values. Any other status
                // does nothing.
                if ("0".equals(taskData.getStatus())) {
                    sceneUrl = taskData.getSceneUrl();
                    sendTaskDone(token, taskData.getId(), taskData.getTaskType(), "1");
                } else if ("1".equals(taskData.getStatus())) {
                    requestFetchCoin(token, taskData.getTaskType(), taskData.getId(), taskData.getIsDouble(), "0", "0", "0");
                }
            }

            @Override
            public void onTaskReceive(TaskData taskData) {
                // On receive, only status "3" triggers a refresh with status "1".
                if ("3".equals(taskData.getStatus())) {
                    loadTaskList(token, "1");
                }
            }
        });
        this.recyclerView.setItemViewCacheSize(10);
        this.sharedPreferences = getActivity().getSharedPreferences("bubaobao", Context.MODE_PRIVATE);
        // A token that is already set is kept; the stored one, or an empty string, is used only
        // when the field is empty.
        if (TextUtils.isEmpty(this.token)) {
            this.token = this.sharedPreferences.getString("token", "");
        }
        // The first load asks for status "0", while every later refresh in this class uses "1".
        loadTaskList(this.token, "0");
    }

    /**
     * Passing width 0 selects the 600x260 express size for the bottom ad.
     */
    public void showBannerAd() {
        showExpressAd(false, this.exerciseExpressContainer, 0);
    }

    /**
     * Shows the sport ad only when the banner callback reports tag 14; express results are
     * ignored.
     */
    public void loadSportList() {
        AdManager.load(getActivity(), "sport_list", new AdManager.Callback() {
            @Override
            public void onBannerAd(String tag) {
                if ("14".equals(tag)) {
                    new AdHelper(getActivity()).show(AdIds.getSportAdId(), 600, 0, false);
                }
            }

            @Override
            public void onExpressAd(String type) {
            }
        });
    }

    /**
     * Claims a task's reward. Code "0" opens the reward overlay and "4005" opens a login dialog
     * for the token; a null response, a detached fragment or a failure does nothing.
     */
    public void requestFetchCoin(final String token, String taskType, String taskId, String isDouble, String slidUpperEl, String distance, String steps) {
        CoinApi.fetchCoin(token, taskType, taskId, isDouble, slidUpperEl, distance, steps, new CoinApi.Callback() {
            @Override
            public void onSuccess(final TaskFetchCoinResponse response) {
                if (response == null) {
                    return;
                }
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("0".equals(response.getCode())) {
                            showCoinDialog(response.getData());
                        } else if ("4005".equals(response.getCode())) {
                            // Stored in the field, replacing any earlier dialog.
                            loginDialog = new LoginDialog(mainActivity, null);
                            loginDialog.showLogin(token);
                            if (loginDialog != null) {
                                loginDialog.show();
                            }
                        } else {
                            // Any other code shows the server's message.
                            Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * The callback carries this fragment and the token so that, on success, it can refresh the
     * list with the same token.
     */
    public final void sendTaskDone(String token, String taskId, String taskType, String status) {
        TaskDoneApi.finishTask(token, taskId, taskType, status, new TaskDoneCallback(this, token));
    }
}
