/*
 * Robolectric tests of the step challenge, both on the Match tab (reached by navigation_news) and
 * in MatchActivity. They cover entry, settlement when the StubServer's day moves on, collecting
 * the reward, and the record and rule screens. login() and nextDay() build the usual starting
 * points, and assertEntry() waits for the entry button's label, which the app sets after several
 * requests. Days pass through server.advanceDays followed by a fresh Device.launch. Tests set
 * walker.ads.off, some including reward_video, and clearAds() removes it after each test.
 */
package com.common.walker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.common.walker.common.view.SimpleAlert;
import com.common.walker.host.Device;
import com.common.walker.modules.home.alert.GetCoinsSuccessAlert;
import com.common.walker.modules.login.WeixinLoginAlert;
import com.common.walker.modules.match.MatchActivity;
import com.common.walker.modules.match.MatchEnterSuccessAlert;
import com.common.walker.modules.match.MatchRecordActivity;
import com.common.walker.modules.match.MatchRuleActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The Match tab (step challenge): join, settle at the day's rollover, collect, records, rules; MatchActivity. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = Device.server();
        System.setProperty("walker.ads.off", "interstitial");
    }

    @After
    public void clearAds() {
        System.clearProperty("walker.ads.off");
    }

    /** The entry button's label, once the app's chained requests have answered (late on a busy machine). */
    private static void assertEntry(String expected, Device device) throws Exception {
        // The loop runs up to ten zero-length waits and stops as soon as the label matches. The
        // final assertEquals then reports the label actually shown.
        for (int i = 0; i < 10 && !expected.equals(device.text("entryButton")); i++) {
            device.input("wait=0");
        }
        assertEquals(expected, device.text("entryButton"));
    }

    /** A logged-in user on the Match tab. */
    private static Device login() throws Exception {
        // This closes the opening dialog, logs in through the Me tab, then opens the Match tab.
        return Device.launch().input("closeButton", "navigation_me", "userClickRegion", "loginTextView", "navigation_news");
    }

    /** The next day: the app started again on the Match tab, these steps walked (reported on resume). */
    private Device nextDay(int steps) throws Exception {
        server.advanceDays(1);
        // matchRuleButton and back leave MainActivity and return to it. This gives a resume after
        // the steps are set.
        return Device.launch().input("closeButton", "navigation_news", "steps=" + steps, "matchRuleButton", "back");
    }

    @Test
    public void joinByVideoReachTargetCollectAndSeeTheRecord() throws Exception {
        Device device = login();
        assertEntry("观看视频 免费报名", device);
        int coins = UserInfoManager.coins;
        // Entry is by video: the four-second wait covers the video, then the success alert credits
        // 100 coins.
        device.input("entryButton", "wait=4");
        assertTrue(Device.dialog() instanceof MatchEnterSuccessAlert);
        assertTrue(device.texts().contains("matchEnterCoinsTextView: +100金币"));
        assertEquals(coins + 100, UserInfoManager.coins);
        assertEntry("报名成功", device.input("matchEnterConfirmButton"));
        // Day 1: 1200 steps are walked while the challenge runs. Day 2: a new launch finds the
        // challenge settled and reached, so the button offers to collect 5500.
        assertEntry("挑战进行中", nextDay(1200));
        server.advanceDays(1);
        device = Device.launch().input("closeButton", "navigation_news");
        assertEntry("领取金币", device);
        device.input("entryButton");
        assertTrue(Device.dialog() instanceof GetCoinsSuccessAlert);
        // The reward is paid once: coins rise by 100 for the entry plus 5500 for the reward. The
        // record screen shows the amounts with thousands separators.
        assertTrue(device.texts().contains("coinsTextView: +5500"));
        assertEquals(coins + 100 + 5500, UserInfoManager.coins);
        assertEntry("金币已领取，再次挑战", device.input("closeButton"));
        device.input("matchRecordButton");
        assertEquals(MatchRecordActivity.class, device.top().getClass());
        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("matchCount: 1", "matchMaxReward: 5,500", "matchMaxSteps: 1,200",
                "descTextView: 已达标", "rewardCoins: 5,500")));
    }

    @Test
    public void visitorIsAskedToLogInAndTheTabFollowsTheLogin() throws Exception {
        Device device = login().input("entryButton", "wait=4", "matchEnterConfirmButton");
        // Once logged out, the record button asks for a login, and the entry button returns to the
        // visitor's video label.
        device.input("navigation_me", "settingButton", "logoutButton", "navigation_news", "matchRecordButton");
        assertTrue(device.texts().contains("simpleAlertMessage: 查看参赛记录需要登录哦"));
        device.input("simpleAlertCancelButton");
        assertEntry("观看视频 免费报名", device);
        device.input("entryButton");
        assertTrue(Device.dialog() instanceof SimpleAlert);
        assertTrue(device.texts().contains("simpleAlertMessage: 参加挑战赛需要登录哦"));
        device.input("simpleAlertConfirmButton");
        assertTrue(Device.dialog() instanceof WeixinLoginAlert);
        // Logging in again returns the account that already joined, so the label shows the entry
        // as done without a new entry.
        device.input("loginTextView");
        assertEntry("报名成功", device);
    }

    @Test
    public void rulesScreenShowsTheRules() throws Exception {
        Device device = Device.launch().input("closeButton", "navigation_news", "matchRuleButton");
        assertEquals(MatchRuleActivity.class, device.top().getClass());
        assertTrue(device.text("matchRuleTextView").contains("1000步赛和3000步赛"));
        assertEquals(MainActivity.class, device.input("toolbarBack").top().getClass());
    }

    @Test
    public void matchActivityJoinsAsTheTabDoesAndTheServerRefusesASecondEntry() throws Exception {
        // With reward_video also off, entry needs no video. The label drops the video wording, and
        // entry credits at once with no wait.
        System.setProperty("walker.ads.off", "interstitial,reward_video");
        Device device = login();
        String stage = device.text("stageTextView");
        device.input("open=com.common.walker.modules.match.MatchActivity");
        assertEquals(MatchActivity.class, device.top().getClass());
        assertEquals(stage, device.text("stageTextView"));
        assertEntry("免费报名", device);
        device.input("entryButton");
        assertTrue(device.texts().contains("matchEnterCoinsTextView: +100金币"));
        assertEntry("报名成功", device.input("matchEnterConfirmButton"));
        device.input("entryButton");
        assertEquals("报名成功，记得明天来参赛哦~", ShadowToast.getTextOfLatestToast());
        assertEquals("1人已报名参加", device.text("entryPeopleNum2"));
        // the tab fetched before the entry: its join is refused
        device.input("back", "entryButton");
        assertEquals(MainActivity.class, device.top().getClass());
        assertEquals("已经报名了，比赛结束后再来报名吧~", ShadowToast.getTextOfLatestToast());
        // Only the first entry paid: 100 coins in all.
        assertEquals(100, UserInfoManager.coins);
    }

    @Test
    public void tooFewStepsForThe3000StepChallengeIsNotReachedAndMayBeRetried() throws Exception {
        System.setProperty("walker.ads.off", "interstitial,reward_video");
        // tab2 selects the 3000-step challenge: 200 coins for entry and an estimated 6500 on
        // reaching it.
        Device device = login().input("tab2");
        assertEquals("报名+200金币 达标预估+6500金币", device.text("desc1"));
        device.input("entryButton", "matchEnterConfirmButton");
        assertEquals(200, UserInfoManager.coins);
        // 1500 steps fall short of 3000. After the next rollover the button offers a retry, and
        // the record shows not reached with 0 coins.
        device = nextDay(1500);
        assertEntry("挑战进行中", device);
        device.input("entryButton");
        assertEquals("挑战进行中，加油哦~", ShadowToast.getTextOfLatestToast());
        server.advanceDays(1);
        device = Device.launch().input("closeButton", "navigation_news");
        assertEntry("挑战未达标，再次挑战", device);
        assertTrue(device.input("matchRecordButton").texts().containsAll(List.of("descTextView: 未达标", "rewardCoins: 0")));
        device.input("toolbarBack", "entryButton");
        assertTrue(Device.dialog() instanceof MatchEnterSuccessAlert);
        // 300 = 200 from the first entry plus 100 from this one.
        assertEquals(300, UserInfoManager.coins);
    }

    @Test
    public void aRewardTakenInMatchActivityIsNotPaidAgainOnTheTab() throws Exception {
        System.setProperty("walker.ads.off", "interstitial,reward_video");
        // The user joins with no video (+100), walks 1000 steps the next day, and the challenge
        // settles the day after that.
        login().input("entryButton", "matchEnterConfirmButton");
        nextDay(1000);
        server.advanceDays(1);
        Device device = Device.launch().input("closeButton", "navigation_news", "open=com.common.walker.modules.match.MatchActivity");
        assertEntry("领取金币", device);
        device.input("entryButton", "closeButton");
        // 5600 = 100 for the entry plus 5500 collected in MatchActivity.
        assertEquals(5600, UserInfoManager.coins);
        device.input("back");
        // The tab still offers to collect, but the server has nothing left. The tap only shows a
        // toast, and coins stay at 5600.
        assertEntry("领取金币", device);
        device.input("entryButton");
        assertEquals("没有可以领取的比赛奖励", ShadowToast.getTextOfLatestToast());
        assertEquals(5600, UserInfoManager.coins);
    }
}
