/*
 * Runs the account screen: each start binds views from the host activity, picks a logged-out or
 * logged-in layout from a token in shared preferences, and starts separate loads for user info,
 * the coin and cash balance, an app-update check and a bottom ad. Each network callback returns
 * early on an empty response or a detached fragment, then updates views through runOnUiThread.
 * User info is cached in userInfo and drives later clicks, mainly the calendar reminder switch,
 * whose server update ends with a fresh user-info fetch that redraws it. onCreate must run before
 * onStart, since initViews reads preferences set there.
 */
package com.velmero.walker.page.my;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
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

import b.l.a.b.d;

import com.velmero.walker.activity.GetCashActivity;
import com.velmero.walker.activity.InputInviteCodeActivity;
import com.velmero.walker.activity.InviteFriendActivity;
import com.velmero.walker.activity.LogOutActivity;
import com.velmero.walker.activity.LoginActivity;
import com.velmero.walker.activity.MainActivity;
import com.velmero.walker.activity.MobileBindActivity;
import com.velmero.walker.data.AppUpdateData;
import com.velmero.walker.data.CoinsCashRateData;
import com.velmero.walker.data.reponse.AppUpdateResponse;
import com.velmero.walker.data.reponse.CoinsCashRateResponse;
import com.velmero.walker.data.userinfo.UserInfo;
import com.welratia.runner.R;

import common.app.base.adsource.AdSourceSelector;
import common.app.base.ads.BannerAdLoader;
import common.app.base.ads.config.AdIds;
import common.app.base.ads.config.AdManagerHolder;
import common.app.base.api.CalendarStatusApi;
import common.app.base.api.CoinsCashRateApi;
import common.app.base.api.UserInfoApi;
import common.app.base.api.callback.AppUpdateCallback;
import common.app.base.express.ExpressAdIds;
import common.app.base.express.ExpressAdLoader;
import common.app.base.notify.NotificationHelper;
import common.app.base.task.calendar.CalendarRewardHelper;
import common.app.base.update.AppUpdateHelper;
import common.app.base.util.CalendarEvents;
import common.app.base.util.CalendarPermission;
import common.app.base.wechat.WeChatBinder;

/**
 * Registered as the one click listener for every clickable view wired in initViews; onClick tells
 * them apart by view id.
 */
public class MyFragment extends Fragment implements View.OnClickListener {
    public TextView loginButton;
    public RelativeLayout loginContainer;
    public RelativeLayout getMoneyLayout;
    public RelativeLayout goToLoginLayout;
    public ImageView inviteFriendImage;
    public TextView coinsNumText;
    public TextView cashText;
    public TextView nickNameText;
    public TextView aboutText;
    public TextView invitInfoText;
    public TextView invitCodeText;
    public ImageView avatarView;
    public RelativeLayout writeInviteCodeLayout;

    public RelativeLayout phoneNumLayout;
    public TextView phoneText;
    public RelativeLayout weixinNumLayout;
    public TextView weixinText;
    public RelativeLayout qqCopyLayout;
    /**
     * QQ group number from the last bound user info; it stays at its initial empty value until
     * bindUserInfo sees a non-empty one, and the copy row is hidden while the server sends none.
     */
    public String qqNumber = "";
    /**
     * Sends the calendar switch state to the server after a reminder is added or removed in
     * onClick.
     */
    public CalendarRewardHelper rewardHelper = new CalendarRewardHelper();
    /**
     * Shared by both branches of the calendar switch: once the server accepts the new state, user
     * info is fetched again so bindUserInfo redraws the switch from the server's value. It reads
     * the token field at call time, so it uses whatever initViews last loaded.
     */
    public CalendarStatusApi.Listener refreshListener = new CalendarStatusApi.Listener() {
        @Override
        public void onSuccess() {

            fetchUserInfo(token, "1");
        }
    };
    public RelativeLayout watchRewardLayout;
    public TextView watchRewardNumText;
    public ImageView calendarImage;
    public RelativeLayout notiLayout;
    public ClipboardManager clipboardManager;
    public ClipData clipData;
    /**
     * Last user info bound to the screen; null until the first successful fetch, and onClick
     * treats null like an open calendar, so a tap before then tries to remove the reminder.
     */
    public UserInfo userInfo;
    /**
     * Session token; an empty string means logged out, and fetchUserInfo then does nothing.
     */
    public String token;
    public SharedPreferences preferences;
    public RelativeLayout appUpdateLayout;
    public TextView appUpdateCoinText;
    /**
     * Set only when the server flags an upgrade as needed; the update row ignores taps while it is
     * null.
     */
    public AppUpdateData appUpdateData;
    public AppUpdateHelper appUpdateHelper;
    public TextView appUpdateCancelButton;
    public RelativeLayout appUpdateDialogLayout;
    public FrameLayout expressContainer;
    /**
     * Host activity cast in onCreate; the calendar permission request and calendar event calls
     * need it.
     */
    public MainActivity mainActivity;


    /**
     * Called on every start after initViews, leaving the decision whether to ask to the ad manager
     * each time.
     */
    public final void requestPermission() {
        AdManagerHolder.get().requestPermissionIfNecessary(getActivity());
    }

    /**
     * Looks views up through the activity rather than a fragment root, which works because by
     * onStart the layout inflated in onCreateView is attached to the activity's window. Returns
     * with no changes if the fragment is detached. The token must be read before loadData and
     * loadAppUpdate, which both send it.
     */
    public void initViews() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        appUpdateDialogLayout = activity.findViewById(R.id.app_update_dialog_layout);
        expressContainer = activity.findViewById(R.id.express_container);
        avatarView = activity.findViewById(R.id.photo);
        writeInviteCodeLayout = activity.findViewById(R.id.write_invite_code);
        aboutText = activity.findViewById(R.id.my_about_tv);
        nickNameText = activity.findViewById(R.id.nick_namem_tv);
        loginContainer = activity.findViewById(R.id.my_fragment_login_container);
        loginButton = activity.findViewById(R.id.my_fragment_login_bt);

        invitInfoText = activity.findViewById(R.id.invit_info_tv);
        invitCodeText = activity.findViewById(R.id.invit_info_code);
        coinsNumText = activity.findViewById(R.id.my_coins_num);
        cashText = activity.findViewById(R.id.my_cash);
        inviteFriendImage = activity.findViewById(R.id.my_invite_frient_iv);
        getMoneyLayout = activity.findViewById(R.id.go_get_money_rl);
        goToLoginLayout = activity.findViewById(R.id.go_to_login_rl);
        phoneNumLayout = activity.findViewById(R.id.my_phone_num_rl);
        phoneText = activity.findViewById(R.id.my_list_phone);
        weixinNumLayout = activity.findViewById(R.id.my_weixin_num_rl);
        weixinText = activity.findViewById(R.id.my_list_weixin);
        qqCopyLayout = activity.findViewById(R.id.my_list_qq_copy_rl);

        watchRewardLayout = activity.findViewById(R.id.my_watch_reward_rl);
        watchRewardNumText = activity.findViewById(R.id.my_watch_reward_num);
        RelativeLayout calendarLayout = activity.findViewById(R.id.my_calendar_rl);
        calendarImage = activity.findViewById(R.id.my_calendar_iv);
        notiLayout = activity.findViewById(R.id.my_noti_rl);

        appUpdateLayout = activity.findViewById(R.id.my_list_app_update_rl);
        appUpdateCancelButton = activity.findViewById(R.id.app_update_cancell_bt);
        TextView appUpdateOkButton = activity.findViewById(R.id.app_update_ok_bt);
        appUpdateCoinText = activity.findViewById(R.id.app_update_coin);
        appUpdateCancelButton.setOnClickListener(this);

        inviteFriendImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        goToLoginLayout.setOnClickListener(this);
        getMoneyLayout.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        weixinText.setOnClickListener(this);
        qqCopyLayout.setOnClickListener(this);
        notiLayout.setOnClickListener(this);
        appUpdateLayout.setOnClickListener(this);
        aboutText.setOnClickListener(this);
        writeInviteCodeLayout.setOnClickListener(this);
        calendarImage.setOnClickListener(this);

        // The notification row appears only as a prompt while notifications are off; tapping it
        // opens the system settings through the helper.
        if (!NotificationHelper.isEnabled(getActivity())) {
            notiLayout.setVisibility(View.VISIBLE);
        } else {
            notiLayout.setVisibility(View.GONE);
        }

        // The token field is read from preferences on every start, so a logout or another
        // account is followed.
        token = preferences.getString("token", "");

        // Logged out shows the login entry points and hides the phone and WeChat binding rows;
        // logged in is the exact opposite, so one group is visible at a time.
        if (TextUtils.isEmpty(token)) {
            phoneNumLayout.setVisibility(View.GONE);
            weixinNumLayout.setVisibility(View.GONE);
            goToLoginLayout.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.VISIBLE);
            loginContainer.setVisibility(View.VISIBLE);
        } else {
            phoneNumLayout.setVisibility(View.VISIBLE);
            weixinNumLayout.setVisibility(View.VISIBLE);
            goToLoginLayout.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);
            loginContainer.setVisibility(View.GONE);
        }

        // The three loads start in this order but finish independently; none waits for another.
        loadData();
        loadBottomAd();
        loadAppUpdate();
    }

    /**
     * Depending on which source the selector reports for the my_bottom slot, one of two loaders
     * fills the same express container, so either ad lands in the same place on screen.
     */
    public final void loadBottomAd() {
        AdSourceSelector.select(getActivity(), "my_bottom", new AdSourceSelector.Callback() {
            @Override
            public void onFirstSource(String type) {
                ExpressAdLoader csjExpress = new ExpressAdLoader(getActivity(), expressContainer);
                csjExpress.load(600, 260, ExpressAdIds.BOTTOM_ID);
            }

            @Override
            public void onSecondSource(String type) {
                BannerAdLoader gdtBanner = new BannerAdLoader(getActivity(), expressContainer);
                gdtBanner.load(AdIds.bannerId(), 600, 0);
            }
        });
    }

    public final void loadAppUpdate() {
        try {
            // A new helper tied to the dialog layout is made on every start, replacing the
            // previous one; the cancel case in onClick hides that same layout.
            appUpdateHelper = new AppUpdateHelper(getActivity(), appUpdateDialogLayout);
            appUpdateHelper.checkUpdate(token, new AppUpdateCallback() {
                @Override
                public void onSuccess(final AppUpdateResponse response) {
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
                            // Only a "0" code counts as success. The row is then shown only when
                            // the upgrade flag is "1", with the reward coins prefixed by a plus
                            // sign, e.g. coins 50 shows "+50"; otherwise it keeps its current
                            // visibility. Any other code hides the row.
                            if ("0".equals(response.getCode())) {
                                AppUpdateData data = response.getData();
                                if ("1".equals(data.getIsNeedUpgrade())) {
                                    appUpdateLayout.setVisibility(View.VISIBLE);
                                    appUpdateData = data;
                                    appUpdateCoinText.setText("+" + data.getCoins());
                                }
                            } else {
                                appUpdateLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                @Override
                public void onFailure() {

                }
            });
        } catch (Exception e) {
            // Any exception while creating the helper or starting the check is only logged, so
            // onStart goes on to requestPermission.
            Log.e("MyFragment", "e:" + e.toString());
        }
    }

    /**
     * Initial load; passes "0" as the second user-info argument, where the later refreshes pass
     * "1".
     */
    public void loadData() {
        fetchUserInfo(token, "0");
        loadCoinsCashRate(token);
    }

    /**
     * The parameter shadows the field of the same name; callers pass the field. Balances are shown
     * only for a "0" response code with a live activity, and a failure leaves the old text in
     * place.
     */
    public void loadCoinsCashRate(String token) {
        CoinsCashRateApi.request(token, new CoinsCashRateApi.Callback() {
            @Override
            public void onSuccess(final CoinsCashRateResponse coinsCashRateResponse) {
                if (coinsCashRateResponse == null) {
                    return;
                }
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("0".equals(coinsCashRateResponse.getCode())) {
                            showCoinsCashRate(coinsCashRateResponse.getData());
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
     * Long toast on the current activity, so the fragment must be attached.
     */
    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View view) {
        // Each case matches a view id wired in initViews. bindUserInfo turns off clicks on the
        // phone and WeChat texts once they are bound, so a tap no longer reaches those two cases.
        switch (view.getId()) {
            case R.id.app_update_cancell_bt: {
                appUpdateDialogLayout.setVisibility(View.GONE);
                break;
            }
            case R.id.write_invite_code: {
                startActivity(new Intent(getActivity(), InputInviteCodeActivity.class));
                break;
            }
            case R.id.my_calendar_iv: {
                // The branch follows the cached user info, not the switch image: "0" means the
                // reminder is off, so a tap adds it; any other value, or no user info yet, removes
                // it.
                if (userInfo != null && "0".equals(userInfo.getIsOpenCalendar())) {
                    // The reminder is added only after calendar permission is granted; its start
                    // time adds 2*24*60*60*1000 = 172,800,000 ms plus 10,000 ms to the current
                    // clock, and that int product fits below the int limit before joining the long
                    // sum.
                    CalendarPermission.request(mainActivity, new CalendarPermission.Callback() {
                        @RequiresApi(api = Build.VERSION_CODES.N)
                        @Override
                        public void onPermissionGranted(int requestCode) {
                            // reminder two days from now, plus ten seconds
                            boolean state = CalendarEvents.addEvent(mainActivity, "【步宝宝】", "打开步宝宝领有大量金币待领区", System.currentTimeMillis() + 2 * 24 * 60 * 60 * 1000 + 10000, 2);
                            Log.e("MyFragment", "onPermissionGranted:" + state);
                            // When the event was added the switch shows open at once and the
                            // server is told "1"; otherwise it shows closed, matching the
                            // unchanged state.
                            if (state) {
                                calendarImage.setBackgroundResource(R.mipmap.task_switch_open_status);
                                rewardHelper.updateStatus(token, "1", refreshListener);
                            } else {
                                calendarImage.setBackgroundResource(R.mipmap.task_switch_close_status);
                            }
                        }
                    });
                } else {
                    // Removal finds the event by the same title used when adding, so changing one
                    // title without the other would leave old reminders in place.
                    CalendarPermission.request(mainActivity, new CalendarPermission.Callback() {
                        @RequiresApi(api = Build.VERSION_CODES.N)
                        @Override
                        public void onPermissionGranted(int requestCode) {
                            boolean state = CalendarEvents.deleteEvent(mainActivity, "【步宝宝】");
                            Log.e("MyFragment", "111 onPermissionGranted:" + state);
                            // Mirror of the add branch: success shows closed and sends "0",
                            // failure shows the switch open again.
                            if (state) {
                                calendarImage.setBackgroundResource(R.mipmap.task_switch_close_status);
                                rewardHelper.updateStatus(token, "0", refreshListener);
                            } else {
                                calendarImage.setBackgroundResource(R.mipmap.task_switch_open_status);
                            }
                        }
                    });
                }

                break;
            }
            case R.id.my_fragment_login_bt:
            case R.id.go_to_login_rl: {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            }
            case R.id.go_get_money_rl: {
                startActivity(new Intent(getActivity(), GetCashActivity.class));
                break;
            }
            case R.id.my_invite_frient_iv: {
                startActivity(new Intent(getActivity(), InviteFriendActivity.class));
                break;
            }
            case R.id.my_list_phone: {
                startActivity(new Intent(getActivity(), MobileBindActivity.class));
                break;
            }
            case R.id.my_noti_rl: {
                NotificationHelper.openSettings(getActivity());
                break;
            }
            case R.id.my_list_weixin: {
                new WeChatBinder(getActivity()).bind();
                break;
            }
            case R.id.my_list_app_update_rl: {
                // The dialog text comes from the last upgrade response; taps before that response,
                // or when no upgrade is needed, do nothing.
                if (appUpdateData != null) {
                    appUpdateHelper.showDialog(appUpdateData.getTitle(), appUpdateData.getContent());
                }
                break;
            }
            case R.id.my_list_qq_copy_rl: {
                // Copies the stored QQ number as plain text and confirms with a long toast that
                // includes the number.
                clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipData = ClipData.newPlainText("Label", qqNumber);
                clipboardManager.setPrimaryClip(clipData);
                showToast("复制成功,打开QQ->添加QQ群：" + qqNumber);
                break;
            }
            case R.id.my_about_tv: {
                // The about text opens the log-out screen; on return, onStart reads the token
                // again and switches the layout to match.
                startActivity(new Intent(getActivity(), LogOutActivity.class));
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both fields are set before super.onCreate. The host must be a MainActivity or the cast
        // throws ClassCastException, and the private preferences file opened here is the one
        // initViews reads the token from.
        mainActivity = (MainActivity) getActivity();
        preferences = getActivity().getSharedPreferences("bubaobao", Context.MODE_PRIVATE);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_fragment, container, false);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // initViews runs before super.onStart, so views, the login layout and all loads are
        // refreshed on every return to this screen, not just the first.
        initViews();
        requestPermission();
        super.onStart();
    }


    /**
     * Refetches user info only when the screen becomes visible; hiding it does nothing.
     */
    public void refreshOnVisible(boolean visible, boolean firstEnter) {
        if (visible) {
            fetchUserInfo(token, "1");

        }
    }

    /**
     * Masks the middle four digits of an 11-character number: "13812345678" gives "138" + "****" +
     * "5678". Shorter strings are returned unchanged, empty or null give "", and longer ones keep
     * everything from index 7, so a 12-character input keeps its last five characters.
     */
    public final String maskPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        if (phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
    }

    /**
     * No request is made without a token, so a logged-out screen never calls the user API. The
     * second argument is passed through unchanged, and results are applied on the UI thread only
     * while the fragment is still attached.
     */
    public final void fetchUserInfo(final String token, String showToast) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        UserInfoApi.request(token, showToast, new UserInfoApi.Callback() {
            @Override
            public void onSuccess(final UserInfo info) {
                if (info == null) {
                    return;
                }
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bindUserInfo(info);
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
            }

        });
    }

    /**
     * Caches the info first, so onClick sees the new calendar state even if a later view update
     * throws. All view updates share one try block: an exception stops the remaining updates and
     * is not reported.
     */
    public final void bindUserInfo(UserInfo info) {
        if (info == null) {
            return;
        }

        userInfo = info;

        try {
            d.c().a(info.getAvatar(), avatarView);
            nickNameText.setText(info.getNickname());
            invitCodeText.setText(info.getInvitationCode());

            invitInfoText.setVisibility(View.VISIBLE);
            // A "0" flag hides the video reward row; otherwise the row shows the count followed by
            // a unit suffix, e.g. 3 gives "3次".
            if ("0".equals(info.getIsVideoShow())) {
                watchRewardLayout.setVisibility(View.GONE);
            } else {
                watchRewardNumText.setText("" + info.getVideoCount() + "次");
                watchRewardLayout.setVisibility(View.VISIBLE);
            }

            // Once a phone number or WeChat account is bound, the text stops taking clicks so the
            // binding screen cannot be reopened from it; until then it shows a bind prompt.
            if (TextUtils.isEmpty(info.getPhone())) {
                phoneText.setText("绑定手机");
            } else {
                phoneText.setClickable(false);
                phoneText.setText(maskPhone(info.getPhone()));
            }

            if (TextUtils.isEmpty(info.getWeixinId())) {
                weixinText.setText("绑定微信");
            } else {
                weixinText.setClickable(false);
                weixinText.setText("已绑定");
            }

            if (TextUtils.isEmpty(info.getQq())) {
                qqCopyLayout.setVisibility(View.GONE);
            } else {
                qqNumber = info.getQq();
                qqCopyLayout.setVisibility(View.VISIBLE);
            }

            // Follows the server's calendar flag: "0" shows closed, anything else shows open,
            // overriding whatever image the click handler set.
            if ("0".equals(info.getIsOpenCalendar())) {
                calendarImage.setBackgroundResource(R.mipmap.task_switch_close_status);
            } else {
                calendarImage.setBackgroundResource(R.mipmap.task_switch_open_status);
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Called on the UI thread only for a "0" response; both values are shown exactly as the server
     * sent them.
     */
    public void showCoinsCashRate(CoinsCashRateData data) {
        coinsNumText.setText(data.getCoins());
        cashText.setText(data.getMoney());
    }

}
