/*
 * Runs the withdrawal screen: it shows the coin balance, six cash tiers with their coin cost, the
 * WeChat bind state, the withdrawal-card count and a scrolling notice, and it sends a withdrawal
 * for the chosen tier. onCreate reads the token, registers with EventBus and starts the cash-data
 * and notice requests. Their callbacks switch to the UI thread, cache the data in cashData and
 * redraw through refreshView. A tier click only changes selectedIndex and redraws from that cache.
 * refreshView turns the selection into selectedCashName, which the cash button sends. Withdrawal
 * and bind replies go to helper classes, which reach this activity through the static helpers at
 * the end.
 */
package com.velmero.walker.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velmero.walker.data.AppUpdateData;
import com.velmero.walker.data.cash.CashData;
import com.velmero.walker.data.cash.CashItem;
import com.velmero.walker.data.cash.CashResponse;
import com.velmero.walker.data.cash.MoneyData;
import com.velmero.walker.data.reponse.TextResponse;
import com.velmero.walker.data.userinfo.UserInfo;
import com.velmero.walker.net.CashRequest;
import com.velmero.walker.net.GetCashRequest;
import com.velmero.walker.net.user.BindWeixinRequest;
import com.velmero.walker.net.user.NoticeRequest;
import com.velmero.walker.update.AppUpdate;
import com.velmero.walker.utils.StyleUtil;
import com.velmero.walker.weixin.WeixinAuth;
import com.velmero.walker.wiget.AutoScrollTextView;
import com.velmero.walker.wxapi.WeiXin;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welratia.runner.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class GetCashActivity extends AppCompatActivity implements View.OnClickListener{

    public RelativeLayout cashGoBackLayout, appUpdateDialogLayout;
    /**
     * Each tier has a layout, a money text and a coin text, numbered one to six in list order;
     * refreshView sets their text, colours and clickability on every redraw.
     */
    public TextView cashMoneyOne, cashMoneyTwo, cashMoneyThree, cashMoneyFour, cashMoneyFive, cashMoneySix, coinsNum, cashValue, bindText, weixinTip,
            goToCashRecord, collectCardText, needCoinNum;
    public TextView coinsItemOne, coinsItemTwo, coinsItemThree, coinsItemFour, coinsItemFive, coinsItemSix, getCashButton, appUpdateCancelButton,
            appUpdateOkButton;
    public RelativeLayout bindLayout, collectCardContainer, cashItemLayout1, cashItemLayout2, cashItemLayout3, cashItemLayout4, cashItemLayout5, cashItemLayout6;
    public ImageView userIcon;
    /**
     * Update details from the last 9001 withdrawal response; the dialog's OK button downloads from
     * its APK URL and does nothing when this is null.
     */
    public AppUpdateData appUpdateData;

    public AutoScrollTextView noticeTextView;
    /**
     * token is filled from the "bubaobao" preferences in onCreate and is "" when none is stored.
     * selectedCashName is the name of the selected claimable tier, or "0" when there is none; it
     * must parse as a float because refreshView compares it with zero.
     */
    public String token, selectedCashName = "0";
    /**
     * Index 0 to 5 of the tier clicked last; it starts at 0, so the first tier is preselected
     * whenever it is claimable.
     */
    public int selectedIndex = 0;
    /**
     * Last cash data that came with code "0", kept so tier clicks can redraw without a new
     * request; it is null until the first such response, and refreshView then does nothing.
     */
    public CashData cashData;
    /**
     * Code of the last withdrawal response, written by UserGetCashRunnable through setResultCode;
     * the dialog's OK button branches on it.
     */
    public String resultCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cash);
        StyleUtil.applyMode(this,false);
        StyleUtil.apply(this);
        // initView runs before the requests start, so the views exist when their results are
        // drawn.
        initView();
        // On a fresh instance token is still null here, so the stored value is always read; "" is
        // the default when nothing is saved.
        if (TextUtils.isEmpty(token)){
            token = getSharedPreferences("bubaobao", MODE_PRIVATE).getString("token", "");
        }
        EventBus.getDefault().register(this);
        // Both requests start even when the token is empty; only the cash button checks for a
        // token and sends the user to LoginActivity.
        fetchCashData(this.token);
        loadNotice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering WeiXin events to a destroyed activity and
        // from keeping a reference to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Looks up each view once and routes clicks to onClick; the update dialog's title and content
     * views are looked up but not kept in fields.
     */
    public final void initView()
    {
        noticeTextView = (AutoScrollTextView) findViewById(R.id.text_view_notic);

        cashGoBackLayout = (RelativeLayout)findViewById(R.id.cash_go_back_rl);
        goToCashRecord = (TextView)findViewById(R.id.go_to_cash_record);
        appUpdateDialogLayout = (RelativeLayout)findViewById(R.id.app_update_dialog_layout);

        coinsNum = (TextView)findViewById(R.id.coins_num);
        cashValue = (TextView)findViewById(R.id.cash_value);

        userIcon = (ImageView)findViewById(R.id.user_icon);
        weixinTip = (TextView)findViewById(R.id.wexin_tip);
        bindText = (TextView)findViewById(R.id.bind_tv);
        bindLayout = (RelativeLayout)findViewById(R.id.bind_rl);

        collectCardContainer = (RelativeLayout)findViewById(R.id.collect_card_container);
        collectCardText = (TextView)findViewById(R.id.collect_card_tv);

        cashItemLayout1 = (RelativeLayout)findViewById(R.id.cash_item_rl_1);
        cashMoneyOne = (TextView)findViewById(R.id.item_cash_money_one);
        coinsItemOne = (TextView)findViewById(R.id.item_coins_item_one);

        cashItemLayout2 = (RelativeLayout)findViewById(R.id.cash_item_rl_2);
        cashMoneyTwo = (TextView)findViewById(R.id.item_cash_money_two);
        coinsItemTwo = (TextView)findViewById(R.id.item_coins_item_two);

        cashItemLayout3 = (RelativeLayout)findViewById(R.id.cash_item_rl_3);
        cashMoneyThree = (TextView)findViewById(R.id.item_cash_money_three);
        coinsItemThree = (TextView)findViewById(R.id.item_coins_item_three);

        cashItemLayout4 = (RelativeLayout)findViewById(R.id.cash_item_rl_4);
        cashMoneyFour = (TextView)findViewById(R.id.item_cash_money_four);
        coinsItemFour = (TextView)findViewById(R.id.item_coins_item_four);

        cashItemLayout5 = (RelativeLayout)findViewById(R.id.cash_item_rl_5);
        cashMoneyFive = (TextView)findViewById(R.id.item_cash_money_five);
        coinsItemFive = (TextView)findViewById(R.id.item_coins_item_five);

        cashItemLayout6 = (RelativeLayout)findViewById(R.id.cash_item_rl_6);
        cashMoneySix = (TextView)findViewById(R.id.item_cash_money_six);
        coinsItemSix = (TextView)findViewById(R.id.item_coins_item_six);

        needCoinNum = (TextView)findViewById(R.id.need_coin_num);
        getCashButton = (TextView)findViewById(R.id.get_cash_button);

        TextView appUpdateTitle = (TextView)findViewById(R.id.app_update_title);
        TextView appUpdateContent = (TextView)findViewById(R.id.app_update_content);
        appUpdateCancelButton  = (TextView)findViewById(R.id.app_update_cancell_bt);
        appUpdateOkButton  = (TextView)findViewById(R.id.app_update_ok_bt);

        // Thirteen views share this listener, and onClick tells them apart by view id.
        cashGoBackLayout.setOnClickListener(this);
        goToCashRecord.setOnClickListener(this);
        bindLayout.setOnClickListener(this);
        cashItemLayout1.setOnClickListener(this);
        cashItemLayout2.setOnClickListener(this);
        cashItemLayout3.setOnClickListener(this);
        cashItemLayout4.setOnClickListener(this);
        cashItemLayout5.setOnClickListener(this);
        cashItemLayout6.setOnClickListener(this);
        getCashButton.setOnClickListener(this);
        appUpdateCancelButton.setOnClickListener(this);
        appUpdateOkButton.setOnClickListener(this);
        collectCardContainer.setOnClickListener(this);

    }

    /**
     * Tier clicks only set selectedIndex and redraw from the cached cashData; no request is sent
     * until the cash button is pressed.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.cash_go_back_rl:
                finish();
                break;
            case R.id.bind_rl:
                // The bind request itself is sent from onEventMainThread when a WeiXin event of
                // type 1 arrives, not from here.
                new WeixinAuth(this).authorize();
                break;
            case R.id.cash_item_rl_1:
                selectedIndex = 0;
                // While cashData is still null, refreshView returns at once and the click has no
                // visible effect.
                refreshView(cashData);
                break;
            case R.id.cash_item_rl_2:
                selectedIndex = 1;
                refreshView(cashData);
                break;
            case R.id.cash_item_rl_3:
                selectedIndex = 2;
                refreshView(cashData);
                break;
            case R.id.cash_item_rl_4:
                selectedIndex = 3;
                refreshView(cashData);
                break;
            case R.id.cash_item_rl_5:
                selectedIndex = 4;
                refreshView(cashData);
                break;
            case R.id.cash_item_rl_6:
                selectedIndex = 5;
                refreshView(cashData);
                break;
            case R.id.get_cash_button:
                // Without a token the user is sent to LoginActivity and no withdrawal is
                // requested.
                if (TextUtils.isEmpty(token)){
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // selectedCashName is whatever the last refreshView chose, for example "5" for a
                // selected claimable tier named 5; refreshView makes this button unclickable while
                // the name is "0".
                requestCash(this.token, selectedCashName);
                break;
            case R.id.go_to_cash_record:
                Intent intent1 = new Intent(this, CashGetRecordActivity.class);
                startActivity(intent1);
                break;
            case R.id.app_update_cancell_bt:
                // Cancel only hides the dialog; resultCode keeps its value until the next
                // withdrawal response.
                appUpdateDialogLayout.setVisibility(View.GONE);
                break;
            case R.id.app_update_ok_bt:
                // The dialog is hidden before branching, so it also closes when 9001 finds no
                // update data and returns early.
                appUpdateDialogLayout.setVisibility(View.GONE);
                // resultCode comes from the last withdrawal response: 8002 opens
                // MobileBindActivity, 8003 restarts WeChat authorization and 9001 downloads the
                // APK. Any other code only closes the dialog.
                if ("8002".equals(resultCode)){
                    //未绑定手机号
                    Intent intent = new Intent(this, MobileBindActivity.class);
                    startActivity(intent);
                }
                else if ("8003".equals(resultCode)){
                    //未绑定微信号
                    new WeixinAuth(this).authorize();
                }
                else if ("9001".equals(resultCode)){
                    //更新应用
                    if (appUpdateData ==null){
                        return;
                    }
                    AppUpdate.download(this, appUpdateData.getApkUrl());
                }
                break;
            case R.id.collect_card_container:
                Intent intentCollectCard = new Intent(this, CollectCashCardListActivity.class);
                startActivity(intentCollectCard);
                break;
        }
    }

    /**
     * Redraws the screen from cashData in order: the balance, card count and bind state, then the
     * six tiers, then the cash button for the tier chosen by selectedIndex. It does nothing for
     * null data and stops after the bind state when the tier list is null.
     */
    public final void refreshView(CashData cashData){

        if (cashData == null){
            return;
        }
        MoneyData moneyData = cashData.getMoneyData();
        // Stays 0 when there is no money data, so every tier's coin cost then shows as 0.0.
        float floatRate = 0;
        if (moneyData != null){
            floatRate = moneyData.getFloatRate();
            coinsNum.setText(moneyData.getCoins());
            // The money value is shown as an approximation; for example, 12.5 shows as ≈12.5元.
            cashValue.setText("≈"+moneyData.getMoney()+"元");
        }
        UserInfo userInfo = cashData.getUserInfo();
        Log.e("walker_log", "refreshView:"+cashData.getCashCardNum());
        // A count of 0 or below hides the withdrawal-card entry; a count of 3 shows it with 3 in
        // its text.
        if (cashData.getCashCardNum()<=0){
            collectCardContainer.setVisibility(View.GONE);
        }
        else{
            collectCardText.setText("你有"+cashData.getCashCardNum()+"张提现卡待使用");
            collectCardContainer.setVisibility(View.VISIBLE);
        }
        // A non-empty weixinId counts as bound: the avatar loads, the bind row stops taking clicks
        // and the tip hides. Otherwise the row becomes clickable again so it can start
        // authorization.
        if (userInfo!=null && !TextUtils.isEmpty(userInfo.getWeixinId())){
            ImageLoader.getInstance().displayImage(userInfo.getAvatar(), userIcon);
            userIcon.setVisibility(View.VISIBLE);
            bindLayout.setClickable(false);
            bindText.setText("已绑定");
            weixinTip.setVisibility(View.GONE);
        }
        else{
            userIcon.setVisibility(View.GONE);
            weixinTip.setText("提现需要绑定微信号");
            bindLayout.setClickable(true);
            bindText.setText("去绑定");
            weixinTip.setVisibility(View.VISIBLE);
        }

        List<CashItem> cashItemList = cashData.getCashItemList();
        // Returning here leaves the tiers, coin costs and cash button as the previous call drew
        // them.
        if (cashItemList == null){
            return;
        }
        // The list must hold at least six tiers; list indices 0 to 5 map to the six fixed layouts
        // in the same order selectedIndex uses.
        CashItem item1 = cashItemList.get(0);
        CashItem item2 = cashItemList.get(1);
        CashItem item3 = cashItemList.get(2);
        CashItem item4 = cashItemList.get(3);
        CashItem item5 = cashItemList.get(4);
        CashItem item6 = cashItemList.get(5);

        cashMoneyOne.setText(item1.getName()+"元");
        // The coin cost is the tier's floatMoney times floatRate; for example, 0.5 and 2000 give
        // the label 1000.0金币.
        coinsItemOne.setText(item1.getFloatMoney()*floatRate+"金币");

        cashMoneyTwo.setText(item2.getName()+"元");
        coinsItemTwo.setText(item2.getFloatMoney()*floatRate+"金币");

        cashMoneyThree.setText(item3.getName()+"元");
        coinsItemThree.setText(item3.getFloatMoney()*floatRate+"金币");

        cashMoneyFour.setText(item4.getName()+"元");
        coinsItemFour.setText(item4.getFloatMoney()*floatRate+"金币");

        cashMoneyFive.setText(item5.getName()+"元");
        coinsItemFive.setText(item5.getFloatMoney()*floatRate+"金币");

        cashMoneySix.setText(item6.getName()+"元");
        coinsItemSix.setText(item6.getFloatMoney()*floatRate+"金币");

        // Only tiers whose isCanCash is "1" can become the selection. If selectedIndex points at a
        // tier that cannot be claimed, selectedCashName stays "0" and the button is disabled.
        selectedCashName = "0";
        // Each of the six blocks follows one pattern. A claimable tier takes clicks. If it is also
        // the selected one, it gets white text and the active background and sets selectedCashName
        // and the needed-coin text. A claimable tier that is not selected gets grey text and the
        // grey background.
        if ("1".equals(item1.getIsCanCash())){
            //可领取
            cashItemLayout1.setClickable(true);
            if (selectedIndex == 0){
                //当前选中
                selectedCashName = item1.getName();
                // needCoinNum is written only for a selected claimable tier, so with none it keeps
                // the last value shown.
                needCoinNum.setText(""+item1.getFloatMoney()*floatRate);
                cashMoneyOne.setTextColor(Color.parseColor("#ffffff"));
                coinsItemOne.setTextColor(Color.parseColor("#ffffff"));
                cashItemLayout1.setBackgroundResource(R.drawable.get_cash_item_button_bg);
            }
            else{
                //未选中
                cashMoneyOne.setTextColor(Color.parseColor("#333333"));
                coinsItemOne.setTextColor(Color.parseColor("#999999"));
                cashItemLayout1.setBackgroundResource(R.drawable.get_cash_item_button_bg_gray);
            }
        }else {
            //不可领取
            cashMoneyOne.setTextColor(Color.parseColor("#333333"));
            coinsItemOne.setTextColor(Color.parseColor("#999999"));
            // Tiers that cannot be claimed stop taking clicks until a refresh finds them claimable.
            cashItemLayout1.setClickable(false);
            cashItemLayout1.setBackgroundResource(R.drawable.get_cash_item_backgroud_unable);
        }

        // Same rules as the first tier, for index 1.
        if ("1".equals(item2.getIsCanCash())){
        //可领取
            cashItemLayout2.setClickable(true);
            if (selectedIndex == 1){
                //当前选中
                selectedCashName = item2.getName();
                needCoinNum.setText(""+item2.getFloatMoney()*floatRate);
                cashMoneyTwo.setTextColor(Color.parseColor("#ffffff"));
                coinsItemTwo.setTextColor(Color.parseColor("#ffffff"));
                cashItemLayout2.setBackgroundResource(R.drawable.get_cash_item_button_bg);
            }
            else{
                //未选中
                cashMoneyTwo.setTextColor(Color.parseColor("#333333"));
                coinsItemTwo.setTextColor(Color.parseColor("#999999"));
                cashItemLayout2.setBackgroundResource(R.drawable.get_cash_item_button_bg_gray);
            }
        }else {
            //不可领取
            cashMoneyTwo.setTextColor(Color.parseColor("#333333"));
            coinsItemTwo.setTextColor(Color.parseColor("#999999"));
            cashItemLayout2.setClickable(false);
            cashItemLayout2.setBackgroundResource(R.drawable.get_cash_item_backgroud_unable);
        }

        if ("1".equals(item3.getIsCanCash())){
        //可领取
            cashItemLayout3.setClickable(true);
            if (selectedIndex ==2){
                //当前选中
                selectedCashName = item3.getName();
                needCoinNum.setText(""+item3.getFloatMoney()*floatRate);
                cashMoneyThree.setTextColor(Color.parseColor("#ffffff"));
                coinsItemThree.setTextColor(Color.parseColor("#ffffff"));
                cashItemLayout3.setBackgroundResource(R.drawable.get_cash_item_button_bg);
            }
            else{
                //未选中
                cashMoneyThree.setTextColor(Color.parseColor("#333333"));
                coinsItemThree.setTextColor(Color.parseColor("#999999"));
                cashItemLayout3.setBackgroundResource(R.drawable.get_cash_item_button_bg_gray);
            }
        }else {
            //不可领取
            cashMoneyThree.setTextColor(Color.parseColor("#333333"));
            coinsItemThree.setTextColor(Color.parseColor("#999999"));
            cashItemLayout3.setClickable(false);
            cashItemLayout3.setBackgroundResource(R.drawable.get_cash_item_backgroud_unable);
        }

        if ("1".equals(item4.getIsCanCash())){
        //可领取
            cashItemLayout4.setClickable(true);
            if (selectedIndex ==3){
                //当前选中
                selectedCashName = item4.getName();
                needCoinNum.setText(""+item4.getFloatMoney()*floatRate);
                cashMoneyFour.setTextColor(Color.parseColor("#ffffff"));
                coinsItemFour.setTextColor(Color.parseColor("#ffffff"));
                cashItemLayout4.setBackgroundResource(R.drawable.get_cash_item_button_bg);
            }
            else{
                //未选中
                cashMoneyFour.setTextColor(Color.parseColor("#333333"));
                coinsItemFour.setTextColor(Color.parseColor("#999999"));
                cashItemLayout4.setBackgroundResource(R.drawable.get_cash_item_button_bg_gray);
            }
        }else {
            //不可领取
            cashMoneyFour.setTextColor(Color.parseColor("#333333"));
            coinsItemFour.setTextColor(Color.parseColor("#999999"));
            cashItemLayout4.setClickable(false);
            cashItemLayout4.setBackgroundResource(R.drawable.get_cash_item_backgroud_unable);
        }

        if ("1".equals(item5.getIsCanCash())){
        //可领取
            cashItemLayout5.setClickable(true);
            if (selectedIndex ==4){
                //当前选中
                selectedCashName = item5.getName();
                needCoinNum.setText(""+item5.getFloatMoney()*floatRate);
                cashMoneyFive.setTextColor(Color.parseColor("#ffffff"));
                coinsItemFive.setTextColor(Color.parseColor("#ffffff"));
                cashItemLayout5.setBackgroundResource(R.drawable.get_cash_item_button_bg);
            }
            else{
                //未选中
                cashMoneyFive.setTextColor(Color.parseColor("#333333"));
                coinsItemFive.setTextColor(Color.parseColor("#999999"));
                cashItemLayout5.setBackgroundResource(R.drawable.get_cash_item_button_bg_gray);
            }
        }else {
            //不可领取
            cashMoneyFive.setTextColor(Color.parseColor("#333333"));
            coinsItemFive.setTextColor(Color.parseColor("#999999"));
            cashItemLayout5.setClickable(false);
            cashItemLayout5.setBackgroundResource(R.drawable.get_cash_item_backgroud_unable);
        }

        // Last tier, index 5; at most one block can match selectedIndex, so at most one tier sets
        // selectedCashName per redraw.
        if ("1".equals(item6.getIsCanCash())){
	        //可领取
            cashItemLayout6.setClickable(true);
            if (selectedIndex ==5){
                //当前选中
                selectedCashName = item6.getName();
                needCoinNum.setText(""+item6.getFloatMoney()*floatRate);
                cashMoneySix.setTextColor(Color.parseColor("#ffffff"));
                coinsItemSix.setTextColor(Color.parseColor("#ffffff"));
                cashItemLayout6.setBackgroundResource(R.drawable.get_cash_item_button_bg);
            }
            else{
                //未选中
                cashMoneySix.setTextColor(Color.parseColor("#333333"));
                coinsItemSix.setTextColor(Color.parseColor("#999999"));
                cashItemLayout6.setBackgroundResource(R.drawable.get_cash_item_button_bg_gray);
            }
        }else {
            //不可领取
            cashMoneySix.setTextColor(Color.parseColor("#333333"));
            coinsItemSix.setTextColor(Color.parseColor("#999999"));
            cashItemLayout6.setClickable(false);
            cashItemLayout6.setBackgroundResource(R.drawable.get_cash_item_backgroud_unable);
        }

        // Float.parseFloat needs a numeric tier name: "5" gives 5.0 and the active background,
        // while the reset value "0" gives the disabled one.
        if (Float.parseFloat(selectedCashName)>0){
            getCashButton.setBackgroundResource(R.drawable.button_backgroud);
        }
        else{
            getCashButton.setBackgroundResource(R.drawable.cash_get_button_disable);
        }

        // Clickability uses the same test as the background, so a button that looks disabled also
        // ignores clicks.
        if (Float.parseFloat(selectedCashName)>0){
            getCashButton.setClickable(true);
        }
        else{
            getCashButton.setClickable(false);
        }

    }

    /**
     * Requests the cash data for the given token; only code "0" is applied, and failures or other
     * codes leave the screen and cashData unchanged.
     */
    public final void fetchCashData(final String token)
    {
        CashRequest.request(token, new CashRequest.Callback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onResponse(final CashResponse response) {
                // The code is checked on the callback's thread, and only accepted data is handed
                // to the UI thread for the field write and redraw.
                if ("0".equals(response.getCode())){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Caching before the redraw lets later tier clicks call refreshView
                            // with this same data.
                            cashData = response.getData();
                            refreshView(response.getData());
                        }
                    });
                }
            }
        });
    }

    public final void loadNotice(){

        // The notice is fetched once per onCreate. The view is filled, shown and started only when
        // the response, its data and the notice text are all present and non-empty; otherwise it
        // stays as laid out.
        NoticeRequest.request(token, new NoticeRequest.Callback(){

            @Override
            public void onResponse(final TextResponse response) {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        if (response!=null)
                        if (response.getData()!=null){
                            if (!TextUtils.isEmpty(response.getData().getNotice())){
                                noticeTextView.setText(response.getData().getNotice());
                                noticeTextView.setVisibility(View.VISIBLE);
                                noticeTextView.init(getWindowManager());
                                noticeTextView.startScroll();
                            }
                        }

                    }
                });
            }

            @Override
            public void onFailure() {

            }
        });
    }

    public final void showToast(String content){
        Toast.makeText(this,content,Toast.LENGTH_LONG).show();
    }

    /**
     * Sends the withdrawal for the named tier; UserGetCashCallback keeps the same token so the
     * follow-up cash-data refetch uses it too.
     */
    public final void requestCash(String token, String cashName){

        GetCashRequest.request(token, cashName, new UserGetCashCallback(this, token));
    }

    @Subscribe
    public void onEventMainThread(WeiXin weiXin){

        Log.i("walker_log", "收到eventbus请求 type:"+weiXin.getType());
        // Only type 1 events are acted on; their code is bound with this activity's token.
        if (weiXin.getType() == 1){
            Log.i("walker_log", "weiXin.getCode() received");
            bindWeixin(this.token, weiXin.getCode());
        }
    }

    //用微信授权码绑定微信
    public void bindWeixin(String token, String weixinCode){

        // An empty authorization code sends nothing.
        if (TextUtils.isEmpty(weixinCode)){
            return;
        }
        // BindWeixinCallback carries the token so a successful bind can refetch the cash data with
        // it.
        BindWeixinRequest.request(token, weixinCode, new BindWeixinCallback(this, token));
    }

    /**
     * This and the following static helpers let the callback and runnable classes read and write
     * this activity's state; the setters return the value they just stored.
     */
    public static void fetchCashDataFor(GetCashActivity activity, String token){
        activity.fetchCashData(token);
    }

    public static String setResultCode(GetCashActivity activity, String result){
        activity.resultCode = result;
        return activity.resultCode;
    }
    public static void showActivityToast(GetCashActivity activity,String content){
        activity.showToast(content);
    }

    public static RelativeLayout getAppUpdateDialogLayout(GetCashActivity activity){
        return activity.appUpdateDialogLayout;
    }

    public static AutoScrollTextView getNoticeTextView(GetCashActivity activity){
        return activity.noticeTextView;
    }

    public static CashData setCashData(GetCashActivity activity, CashData cashData){
        activity.cashData = cashData;
        return activity.cashData;
    }

    /**
     * Redraws through refreshView, so the same null-data and six-tier rules apply.
     */
    public static void refreshCashView(GetCashActivity activity, CashData cashData){
        activity.refreshView(cashData);
    }

    /**
     * Set by UserGetCashRunnable on code 9001 and read back there and by the dialog's OK button.
     */
    public static AppUpdateData setAppUpdateData(GetCashActivity activity, AppUpdateData appUpdateData){
        activity.appUpdateData = appUpdateData;
        return activity.appUpdateData;
    }

    public static AppUpdateData getAppUpdateData(GetCashActivity activity){
        return activity.appUpdateData;
    }
}
