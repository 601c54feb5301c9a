/*
 * Runs a gif task screen: the user views a gif, claims a small coin reward, and after a countdown
 * can watch a reward video for more coins. onCreate reads the stored token and fetches the gif
 * list. showGif resets the per-gif state, starts the countdown that unlocks the video button, and
 * loads the image and a feed ad. A successful requestCoinTask opens the coin dialog through
 * showCoinDialog, and the dialog's double button and the video button both go through
 * requestRewardVideo, whose ad close sends another coin request. token, currentTaskId, isWatched
 * and gifTimer carry state between these steps.
 */
package com.velmero.walker.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import b.b.a.h;
import b.b.a.o.i.b_2;
import app.walker.core.ad.InterstitialAdHelper;
import app.walker.core.ad.RewardVideoHelper;
import app.walker.core.ad.config.AdCodes;
import app.walker.core.feed.express.ExpressAdLoader;
import app.walker.core.net.GifListRequest;
import app.walker.core.net.TaskCoinRequest;
import app.walker.core.popup.PopupAdHelper;
import app.walker.core.util.AdConfigUtils;
import app.walker.core.util.CountdownTimer;
import app.walker.core.util.DensityUtils;
import app.walker.core.util.ViewAnimator;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.velmero.walker.data.GifData;
import com.velmero.walker.data.reponse.GifListResponse;
import com.velmero.walker.data.reponse.TaskFetchCoinResponse;
import com.velmero.walker.data.task.TaskFetchCoinData;
import com.welratia.runner.R;

import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.List;

/**
 * One activity acts as the click listener for every button that initView registers, and onClick
 * dispatches on the view id.
 */
public class WatchGifActivity extends AppCompatActivity implements View.OnClickListener {

    private View backLayout;
    private TextView titleText;
    private ImageView gifImage;
    private RelativeLayout cashButtonLayout;
    private TextView cashButtonText;
    private RelativeLayout gotoWatchVideoLayout;
    private TextView goToVideoText;
    private RelativeLayout doubleButtonLayout;
    private ImageView closeBottomImage,closeNormalImage,closeMiddleImage;
    private TextView closeCountText;
    private TextView coinsGetText,coinsSumText,cashSumText;
    private SharedPreferences preferences;
    private RelativeLayout nextButtonLayout,cashDialogLayout,dialogContentLayout;
    private FrameLayout expressContainer,mainExpressContainer;
    private List<GifData> gifList;
    private String token;
    /**
     * Holds a value from 1 to 100 that is drawn again before each ad-config lookup.
     */
    private int randomValue;
    private RewardVideoHelper rewardVideoHelper;
    /**
     * Set true when a reward video closes and reset by showGif, so each gif allows one video
     * reward.
     */
    private boolean isWatched=false;
    /**
     * Small-task id of the gif on screen, sent by the claim button and compared in showCoinDialog
     * to grey out that button.
     */
    private String currentTaskId="";
    /**
     * Used only to format a countdown's remaining time, so it is set to UTC before use.
     */
    private SimpleDateFormat timeFormat=new SimpleDateFormat("mm:ss");
    /**
     * Only the latest gif's countdown is kept here, so it can be cancelled on the next gif or on
     * destroy.
     */
    private CountdownTimer gifTimer;

    private void initView(){
        backLayout = findViewById(R.id.about_go_back_rl);
        titleText = findViewById(android.support.v4.R.id.title);
        gifImage=findViewById(R.id.gif_iv);
        cashButtonLayout=findViewById(R.id.get_cash_button_rl);
        cashButtonText=findViewById(R.id.get_cash_button_tv);
        gotoWatchVideoLayout=findViewById(R.id.goto_watch_video_rl);
        goToVideoText=findViewById(R.id.go_to_video_tv);
        nextButtonLayout=findViewById(R.id.next_button_rl);
        TextView nextButtion=findViewById(R.id.next_button);
        expressContainer=findViewById(R.id.express_container);

        cashDialogLayout=findViewById(R.id.gif_get_cash_dialog_layout);
        dialogContentLayout=findViewById(R.id.dialog_content_container);
        mainExpressContainer=findViewById(R.id.main_express_container);

        closeBottomImage=findViewById(R.id.get_coins_dialog_close);
        closeNormalImage=findViewById(R.id.get_coins_dialog_close_norml);
        closeMiddleImage=findViewById(R.id.get_coins_dialog_close_middle);
        closeCountText=findViewById(R.id.fetch_coin_dialog_close_count);
        coinsGetText=findViewById(R.id.dialog_coins_get_num);
        doubleButtonLayout=findViewById(R.id.dialog_get_coins_double_button_rl);
        coinsSumText=findViewById(R.id.dialog_coins_sum_num);
        cashSumText=findViewById(R.id.dialog_cash_sum_num);

        // The dialog buttons get listeners here even while the dialog is hidden; visibility
        // decides when they can be tapped.
        nextButtonLayout.setOnClickListener(this);
        doubleButtonLayout.setOnClickListener(this);
        closeBottomImage.setOnClickListener(this);
        closeNormalImage.setOnClickListener(this);
        closeMiddleImage.setOnClickListener(this);
        gotoWatchVideoLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        cashButtonLayout.setOnClickListener(this);
        ViewAnimator.startPulse(gotoWatchVideoLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_gif);
        // An empty string is the default when no token is stored, and that empty value is still
        // sent with each request.
        preferences=this.getSharedPreferences("bubaobao", Context.MODE_PRIVATE);
        token=preferences.getString("token","");
        initView();
        fetchGifList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the gif countdown so no later tick or finish writes to the views of a destroyed
        // activity.
        if(gifTimer!=null) gifTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.about_go_back_rl:
                finish();
                break;
            case R.id.get_cash_button_rl:
                Log.e("gifdebug","small"+currentTaskId);
                // Claims the small reward for the current gif with coin type "2" and task type
                // "0".
                requestCoinTask(token,"2",currentTaskId,"0","-1","-1","-1");
                break;
            case R.id.get_coins_dialog_close:
            case R.id.get_coins_dialog_close_middle:
            case R.id.get_coins_dialog_close_norml:
                cashDialogLayout.setVisibility(View.GONE);
                // Zero delay and isClose true mean an interstitial action shows an ad rather than
                // only loading one.
                scheduleAdAction("close_alert_dialog",0L,true);
                break;
            case R.id.next_button_rl:
                fetchGifList();
                break;
            case R.id.dialog_get_coins_double_button_rl:
                cashDialogLayout.setVisibility(View.GONE);
                // The tag is the TaskFetchCoinData stored by showCoinDialog; the instanceof check
                // also skips a null tag when no dialog has been shown.
                Object tag=cashDialogLayout.getTag();
                if(tag instanceof TaskFetchCoinData){
                    TaskFetchCoinData data=(TaskFetchCoinData)tag;
                    requestRewardVideo(AdCodes.getRewardVideoCode(), 1, data.getTaskId(),data.getTaskType(),data.getPosition(),data.getSteps(),data.getSignDays());
                }
                break;
            case R.id.goto_watch_video_rl:
                // Blocks a second video reward for the same gif until showGif loads another one.
                if(isWatched){
                    Toast.makeText(this,"已看过，请阅读下一张",Toast.LENGTH_LONG).show();
                }else {
                    isWatched=false;
                    // The video reward uses the fixed task id "39", not an id from the gif data.
                    requestRewardVideo(AdCodes.getRewardVideoCode(), 1, "39","2","0","0","0");
                }
                break;
        }
    }

    private void fetchGifList(){
        GifListRequest.fetch(token,new GifListRequest.Callback(){
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(final GifListResponse response) {
                WatchGifActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if("0".equals(response.getCode())){
                            gifList=response.getGifDataList();
                            // Only the first gif of each fetched list is shown. An empty list
                            // passes null, so showGif returns early and the previous gif stays on
                            // screen.
                            showGif(gifList.isEmpty() ? null : gifList.get(0));
                        }else {
                            Toast.makeText(WatchGifActivity.this,response.getMsg(),Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Any exception inside is swallowed. For example, a seconds value that is not an integer makes
     * parseInt throw, so the image and ad never load and the video button stays unclickable.
     */
    private void showGif(final GifData data){
        if(data==null) return;
        try {
            isWatched=false;
            currentTaskId=data.getSmallTaskId();
            // Re-enables and recolours the claim button that showCoinDialog may have greyed out
            // for the previous gif.
            cashButtonLayout.setClickable(true);
            cashButtonLayout.setBackgroundResource(R.drawable.button_backgroud_yellow);
            cashButtonText.setText("领" + data.getSmallCoins() + "金币");
            cashButtonText.setTextColor(0xffffffff);

            goToVideoText.setText("看视频领" + data.getCoins() + "金币");
            titleText.setText(data.getTitle());

            String time=data.getSeconds();
            Log.e("gifdebug","time:"+time);
            gotoWatchVideoLayout.setClickable(false);
            // The video button unlocks once the gif has been shown for its given seconds
            // The previous gif's timer stops, so its finish cannot unlock this gif's button.
            if(gifTimer!=null) gifTimer.cancel();
            // Formatting a duration as a date in the local zone would shift the minutes by the
            // zone offset, so UTC keeps the mm:ss text equal to the remaining time.
            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The countdown runs for the gif's seconds times 1000 ms with a tick every second. For
            // example, "30" gives a 30000 ms countdown.
            gifTimer=new CountdownTimer(Integer.parseInt(time)*1000, 1000L, new CountdownTimer.TickListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.e("gifdebug","onTick");
                    gotoWatchVideoLayout.setClickable(false);
                    // Formats the remaining milliseconds as minutes and seconds in UTC. For example,
                    // 75000 becomes 01:15.
                    String time= timeFormat.format(millisUntilFinished);
                    goToVideoText.setText(time+"后看视频领" + data.getCoins() + "金币");
                }

                @Override
                public void onFinish() {
                    Log.e("gifdebug","onFinish");
                    gotoWatchVideoLayout.setClickable(true);
                    goToVideoText.setText("看视频领" + data.getCoins() + "金币");
                }
            });
            gifTimer.start();
            b.b.a.d request = h.a(this).a(data.getUrl());
            request.a_9(b_2.SOURCE);
            request.a_8(R.mipmap.gif_loading_status);
            request.a(gifImage);
            // A new feed ad is requested for each gif, including each gif shown after the next
            // button is pressed.
            loadExpressAd();
        }catch (Exception e){

        }
    }

    private void loadExpressAd(){
        ExpressAdLoader.load(this, true, expressContainer, 320, 240, null);
    }

    public void requestRewardVideo(String codeID,  int orientation,String taskId,String taskType,String position,String steps,String signDays) {
        // Math.random() times 100 is in [0, 100), so the cast plus one gives an integer from 1 to
        // 100.
        randomValue = (int) (Math.random()*100) + 1;
        // The action returned here is not used; the reward video is shown whatever the config
        // says.
        AdConfigUtils.getAdAction(preferences.getString("ad_config", ""), "double_btn", randomValue);
        showRewardVideo( codeID,  orientation,taskId,taskType, position, steps, signDays);
    }

    public void showCoinDialog(final TaskFetchCoinData data){
        nextButtonLayout.setVisibility(View.VISIBLE);
        // The claim data is kept on the dialog view so the double button can later resend its task
        // fields.
        cashDialogLayout.setTag(data);
        closeBottomImage.setVisibility(View.GONE);
        closeNormalImage.setVisibility(View.GONE);
        closeMiddleImage.setVisibility(View.GONE);
        // For the first three seconds only the countdown number shows; the close images appear
        // when the timer finishes.
        closeCountText.setVisibility(View.VISIBLE);
        cashDialogLayout.setVisibility(View.VISIBLE);
        coinsGetText.setText(data.getIncrCoins());
        coinsSumText.setText(data.getCoins());
        cashSumText.setText("≈"+data.getMoney());

        if("1".equals(data.getIsDouble())){
            doubleButtonLayout.setVisibility(View.VISIBLE);
            ViewAnimator.startPulse(doubleButtonLayout);
        }else {
            doubleButtonLayout.setVisibility(View.GONE);
        }

        // Greys out the claim button only when this reward belongs to the gif's small task.
        if(currentTaskId.equals(data.getTaskId())){
            cashButtonLayout.setClickable(false);
            cashButtonText.setText("已领取");
            cashButtonText.setTextColor(Color.parseColor("#333333"));
            cashButtonLayout.setBackgroundResource(R.drawable.button_backgroud_gray);
        }

        new CountdownTimer(3000L, 1000L, new CountdownTimer.TickListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adds one so the label counts 3, 2, 1 rather than 2, 1, 0. For example, 2500 ms
                // remaining shows 3.
                closeCountText.setText("" + (millisUntilFinished / 1000 + 1));
            }

            @Override
            public void onFinish() {
                closeBottomImage.setVisibility(View.GONE);
                closeNormalImage.setVisibility(View.GONE);
                closeMiddleImage.setVisibility(View.GONE);
                // Each flag reveals its own close image, so any combination can appear; if all
                // three are false, no close control is shown.
                if(data.isBottom()){
                    closeBottomImage.setVisibility(View.VISIBLE);
                }
                if(data.isMiddle()){
                    closeMiddleImage.setVisibility(View.VISIBLE);
                }
                if(data.isNormal()){
                    closeNormalImage.setVisibility(View.VISIBLE);
                }
                closeCountText.setVisibility(View.GONE);
            }
        }).start();

        // getWidth returns 0 before the dialog content has been laid out, so 320 dp is the
        // fallback. A 720 px width on a density-2 screen becomes 360 dp.
        int width=dialogContentLayout.getWidth();
        if(width>0){
            width=DensityUtils.px2dp(this,width);
        }else {
            width=320;
        }
        // The ad height is three quarters of the width. For example, 360 dp gives 270 dp, and the
        // 320 fallback gives 240.
        ExpressAdLoader.load(this, true, mainExpressContainer, width, width*3/4, null);
        new InterstitialAdHelper(this).loadAd(AdCodes.getInterstitialCode(), 600, 0, true);
    }

    public void requestCoinTask(String token, String coinType, String taskId, String taskType, String position, String steps, String SignDays) {
        TaskCoinRequest.fetch(token, coinType, taskId, taskType, position, steps, SignDays, new TaskCoinRequest.Callback() {
            @Override
            public void onSuccess(final TaskFetchCoinResponse response) {
                // A null response ends the callback before anything is posted to the UI.
                if (response == null) {
                    return;
                }
                // The result is handled on the main thread because it shows the dialog or a toast.
                WatchGifActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A code of "0" means success; any other code shows the server message
                        // instead.
                        if ("0".equals(response.getCode())) {
                            showCoinDialog(response.getData());
                        } else {
                            Toast.makeText(WatchGifActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void scheduleAdAction(String tag, long delayMills, final boolean isClose){
        try {
            randomValue= (int) (Math.random()*100)+1;
            final int action=AdConfigUtils.getAdAction(preferences.getString("ad_config",""),tag,randomValue);
            // Posting through a view runs the chosen action on the main thread after the given
            // delay.
            nextButtonLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 14: interstitial ad, 24: popup ad
                    if(14 == action){
                        InterstitialAdHelper dialogHelper=new InterstitialAdHelper(WatchGifActivity.this);
                        if(isClose)
                            dialogHelper.showAd();
                        else dialogHelper.loadAd(AdCodes.getInterstitialCode(), 600, 0, false);
                    }else if(24 == action){
                        new PopupAdHelper(WatchGifActivity.this).show();
                    }
                }
            },delayMills);
        }catch (Exception e){

        }
    }

    /**
     * The helper is created once and reused for every later video on this screen.
     */
    public void showRewardVideo(String codeID, int orientation, final String taskId, final String coinType, final String position, final String taskType, final String signDays) {
        if (rewardVideoHelper == null) {
            rewardVideoHelper = new RewardVideoHelper(this);
        }

        rewardVideoHelper.loadAd(codeID, orientation, new RewardVideoHelper.Listener() {
            @Override
            public void onAdLoaded(TTRewardVideoAd rewardVideoAd) {
                // Shows the video as soon as it has loaded, with no check that the activity is
                // still in the foreground.
                rewardVideoAd.showRewardVideoAd(WatchGifActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            }

            @Override
            public void onAdClose() {
                // The coin request is sent only when the ad closes, with the task type fixed to
                // "1"; the other fields come from this method's parameters in the order they are
                // passed on.
                isWatched=true;
                requestCoinTask(token, coinType, taskId, "1", position, taskType, signDays);
            }
        });
    }
}
