/*
 * Robolectric tests of the Earn tab that drive the app through Device, which launches it, taps
 * views named by id strings and takes inputs such as "wait=N". Meanwhile a StubServer answers the
 * app's requests and can move its day forward. earn() reaches the tab past the opening dialogs,
 * optionally logged in. tapRow() clicks a list row by adapter position, and button() reads that
 * row's button label. Tests read results from UserInfoManager.coins, ShadowToast, Device.dialog()
 * and device.top().
 */
package com.common.walker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.walker.common.view.SimpleAlert;
import com.common.walker.host.Device;
import com.common.walker.modules.earn.CheckInAlert;
import com.common.walker.modules.me.InviteCodeActivity;
import com.common.walker.modules.withdraw.WithdrawActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The Earn tab: check-in, daily tasks, sport tasks, invite code, WeChat bind and share. */
@RunWith(RobolectricTestRunner.class)
public class EarnTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Device.server();
        System.setProperty("walker.ads.off", "interstitial");
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide and outlive a test, so both are cleared here. Otherwise a
        // value set by one test, such as the friend's login user, would reach the next.
        System.clearProperty("walker.ads.off");
        System.clearProperty("walker.wx.user");
    }

    /**
     * The first closeButton dismisses the dialog shown at launch. With login true, the Me tab's
     * login flow runs and is asserted to have succeeded before the Earn tab opens.
     */
    private static Device earn(boolean login) throws Exception {
        Device device = Device.launch().input("closeButton");
        if (login) {
            device.input("navigation_me", "userClickRegion", "loginTextView");
            assertTrue(UserInfoManager.isLogin());
        }
        device.input("navigation_earn");
        // The check-in alert shows only on the first Earn visit of a day, so it is closed only
        // when present. instanceof is false for a null dialog, so when no dialog is showing,
        // nothing is tapped.
        if (Device.dialog() instanceof CheckInAlert) {
            device.input("checkInCloseButton");
        }
        return device;
    }

    /** Taps row `position` of the list `listId` on the Earn tab, then lets the app answer. */
    private static void tapRow(Device device, String listId, int position, String... then) throws Exception {
        // findViewHolderForAdapterPosition finds only rows that are currently laid out, so the
        // position must be on screen. Otherwise it returns null and the chain throws
        // NullPointerException.
        RecyclerView list = (RecyclerView) device.find(listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The one-second wait lets the app answer the click before the caller's extra inputs run,
        // such as a longer wait for a video.
        device.input("wait=1");
        device.input(then);
    }

    private static String button(Device device, String listId, int position) {
        RecyclerView list = (RecyclerView) device.find(listId);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.button)).getText().toString();
    }

    @Test
    public void checkInIsAutomaticOnceADayAndDoublesByVideo() throws Exception {
        // The test launches directly instead of through earn(), which would close the check-in
        // alert it inspects. A fresh start credits 100 coins for day 1, and the video then doubles
        // them to 200.
        Device device = Device.launch().input("closeButton", "navigation_earn");
        assertTrue(Device.dialog() instanceof CheckInAlert);
        assertTrue(device.texts().toString(), device.texts().contains("checkInAlertCoinsTextView: +100金币"));
        assertEquals(100, UserInfoManager.coins);
        device.input("checkInDoubleButton", "wait=4");
        assertEquals(200, UserInfoManager.coins);
        assertEquals("1", ((TextView) device.find("checkInDays")).getText().toString());
        // back to the tab, and the app started again the same day: no second check-in
        device.input("navigation_me", "navigation_earn");
        // A new launch on the same server day finds the check-in already done, so no alert appears
        // and the counter stays at 1. One server day later the alert returns with 120 coins and
        // the counter reads 2.
        Device again = Device.launch().input("closeButton", "navigation_earn");
        assertFalse(Device.dialog() instanceof CheckInAlert);
        assertEquals("1", ((TextView) again.find("checkInDays")).getText().toString());
        // the next day the counter goes on
        server.advanceDays(1);
        again = Device.launch().input("closeButton", "navigation_earn");
        assertTrue(Device.dialog() instanceof CheckInAlert);
        assertTrue(again.texts().contains("checkInAlertCoinsTextView: +120金币"));
        again.input("checkInCloseButton");
        assertEquals("2", ((TextView) again.find("checkInDays")).getText().toString());
    }

    @Test
    public void watchVideoTaskPaysAndFirstWithdrawOpensWithdraw() throws Exception {
        Device device = earn(false);
        // Coins are read after earn(), which may already have credited the check-in, so only the
        // task's 100 coins are measured.
        int coins = UserInfoManager.coins;
        assertEquals("去完成", button(device, "taskRecyclerView", 1));
        tapRow(device, "taskRecyclerView", 1, "wait=4");
        assertEquals(coins + 100, UserInfoManager.coins);
        tapRow(device, "taskRecyclerView", 5);
        assertEquals(WithdrawActivity.class, device.top().getClass());
    }

    @Test
    public void sportTaskStartsCountsDownAndIsClaimedAfterVideoWhenTimeIsUp() throws Exception {
        Device device = earn(false);
        int coins = UserInfoManager.coins;
        tapRow(device, "sportRecyclerView", 0);
        assertEquals("开始运动吧~", ShadowToast.getTextOfLatestToast());
        assertTrue(button(device, "sportRecyclerView", 0).matches("0:[0-9]{2}"));
        // the server's clock and the device's both pass the 30 s: the row's own countdown ends in the claim
        device.input("wait=31");
        assertEquals("立即领取", button(device, "sportRecyclerView", 0));
        tapRow(device, "sportRecyclerView", 0, "wait=4");
        assertEquals(coins + 20, UserInfoManager.coins);
    }

    /**
     * Rows 4 and 3 need a login. For a visitor each shows a SimpleAlert, and for row 3
     * MainActivity stays on top, so no screen opens.
     */
    @Test
    public void visitorGetsLoginPromptForInviteCodeAndBind() throws Exception {
        Device device = earn(false);
        tapRow(device, "taskRecyclerView", 4);
        assertTrue(Device.dialog() instanceof SimpleAlert);
        assertTrue(device.texts().toString().contains("需要登录后才能做该任务哦~"));
        device.input("back");
        tapRow(device, "taskRecyclerView", 3);
        assertTrue(Device.dialog() instanceof SimpleAlert);
        assertEquals(com.common.walker.MainActivity.class, device.top().getClass());
    }

    @Test
    public void inviteCodeRefusesEmptyAndUnknownCodesAndAcceptsAFriendsOnce() throws Exception {
        // a friend logs in on this phone, reads their code on the Me tab and logs out
        System.setProperty("walker.wx.user", "friend");
        Device device = Device.launch().input("closeButton", "navigation_me", "userClickRegion", "loginTextView");
        // The prefix shown before the code is stripped, leaving the bare code that is typed in
        // later.
        String code = ((TextView) device.find("inviteCodeTextView")).getText().toString().replace("邀请码：", "");
        device.input("settingButton", "logoutButton");
        System.clearProperty("walker.wx.user");
        device = earn(true);
        tapRow(device, "taskRecyclerView", 4);
        assertEquals(InviteCodeActivity.class, device.top().getClass());
        // Three attempts run in turn. An empty input is refused, an unknown code is refused and
        // keeps the screen open, and the friend's code closes the screen and turns row 4 into a
        // claim.
        device.input("ensure");
        assertEquals("请填写邀请码", ShadowToast.getTextOfLatestToast());
        device.input("edit_invite_code=NOSUCH", "ensure");
        assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(InviteCodeActivity.class, device.top().getClass());
        device.input("edit_invite_code=" + code, "ensure");
        assertEquals(com.common.walker.MainActivity.class, device.top().getClass());
        assertEquals("立即领取", button(device, "taskRecyclerView", 4));
        // Row 4 now offers the claim instead of the screen, so the screen is reopened by class
        // name. A second entry of the same code is then refused.
        device.input("open=com.common.walker.modules.me.InviteCodeActivity", "edit_invite_code=" + code, "ensure");
        assertEquals("已经填写过邀请码了", ShadowToast.getTextOfLatestToast());
        device.input("go_back");
        assertEquals(com.common.walker.MainActivity.class, device.top().getClass());
    }

    @Test
    public void bindWeixinThenClaimItsCoins() throws Exception {
        Device device = earn(true);
        int coins = UserInfoManager.coins;
        tapRow(device, "taskRecyclerView", 3);
        assertEquals("微信绑定成功~", ShadowToast.getTextOfLatestToast());
        assertEquals("立即领取", button(device, "taskRecyclerView", 3));
        tapRow(device, "taskRecyclerView", 3);
        assertEquals(coins + 300, UserInfoManager.coins);
        assertEquals("已完成", button(device, "taskRecyclerView", 3));
    }

    @Test
    public void shareToMomentsCreditsCoins() throws Exception {
        Device device = earn(false);
        int coins = UserInfoManager.coins;
        // Row 0 shares to Moments, and the two-second wait lets the share result and the 200-coin
        // credit arrive.
        tapRow(device, "taskRecyclerView", 0, "wait=2");
        assertEquals("分享成功~", ShadowToast.getTextOfLatestToast());
        assertEquals(coins + 200, UserInfoManager.coins);
    }
}
