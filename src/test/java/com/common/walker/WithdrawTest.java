/*
 * Robolectric tests of the withdraw page, driven through Device against the StubServer that
 * Device.server() returns. Some tests change the server's private state by reflection mid-test: a
 * balance, or a user's WeChat binding. System properties steer the stubs: walker.ads.off lists ad
 * code ids that load no ad, and stubserver.newcomerNotice set to "false" turns the newcomer notice
 * off. Both properties are cleared after each test. user() and bindAndComeBack() chain into the
 * logged-in, bound state that most tests start from.
 */
package com.common.walker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.common.walker.host.Device;
import com.common.walker.modules.login.WeixinLoginAlert;
import com.common.walker.modules.withdraw.WithdrawActivity;
import com.common.walker.modules.withdraw.WithdrawRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import stubserver.StubServer;

/** Withdraw: the options, the video unlock counter kept on the device, withdrawing and the records. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
    /**
     * Kept for each test so it can move the server's clock, stop it, or edit its store.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Device.server();
        System.setProperty("walker.ads.off", "interstitial");
    }

    @After
    public void tearDown() {
        System.clearProperty("walker.ads.off");
        // Only one test sets this, but it is cleared after every test so it cannot leak into the
        // next.
        System.clearProperty("stubserver.newcomerNotice");
    }

    /** Opens the newcomer red packet (3000 coins, the price of 0.3 yuan), logs in, waits out the newcomer countdown and opens withdraw from the Me tab. */
    private Device user() throws Exception {
        // openButton takes the newcomer packet, and the Me tab's user region then leads to login.
        Device device = Device.launch().input("openButton", "wait=1", "navigation_me", "userClickRegion", "loginTextView");
        assertTrue(UserInfoManager.isLogin());
        // Moves the server clock ten minutes to end the newcomer countdown without waiting in real
        // time.
        server.advanceSeconds(600);
        device.input("coinsLayout", "wait=1");
        assertEquals(WithdrawActivity.class, device.top().getClass());
        return device;
    }

    /**
     * Binds WeChat from the withdraw page's prompt and comes back to it: the app reads the user (its
     * WeChat id) again when it comes back to the front from WeChat.
     */
    private static Device bindAndComeBack(Device device) throws Exception {
        // The first withdraw tap from an unbound account asks for WeChat.
        device.input("wait=1", "withdrawButton");
        assertEquals("为了您的资金安全，提现需要绑定微信", device.text("simpleAlertMessage"));
        device.input("simpleAlertConfirmButton", "wait=2");
        assertEquals("微信绑定成功~", ShadowToast.getTextOfLatestToast());
        return device;
    }

    @Test
    public void optionsCoinsAndNotices() throws Exception {
        Device device = user();
        assertTrue(device.texts().toString(), device.texts().containsAll(Arrays.asList(
                "coinCountTextView: 金币总额：3000", "coins: 售价:3000金币", "withdrawLabel: 新人专享", "needCoinsTextView: 3000")));
        TextSwitcher notices = (TextSwitcher) device.find("noticeTextSwitcher");
        boolean shown = false;
        // A TextSwitcher holds two child views, and which one shows the notice depends on the
        // switching, so every child is checked.
        for (int i = 0; i < notices.getChildCount(); i++) {
            shown |= "新人满0.3元即可提现，10000金币=1元".equals(((TextView) notices.getChildAt(i)).getText().toString());
        }
        assertTrue(shown);
    }

    @Test
    public void withoutNoticesTheVideoGateStillShows() throws Exception {
        System.setProperty("stubserver.newcomerNotice", "false");
        Device device = Device.launch().input("closeButton", "navigation_earn", "withdrawButton", "wait=1");
        assertEquals(View.VISIBLE, device.find("playViewCountTextView").getVisibility());
        // The gate still shows, with none of the two videos watched.
        assertEquals("0/2", device.text("playViewCountTextView"));
    }

    @Test
    public void theCostShownIsTheHighlightedOptionsWhenTheFirstCannotBeCashed() throws Exception {
        Device device = Device.launch().input("closeButton");
        // Every visitor account in the server's store gets the balance, so the device's own
        // account is covered whichever it is.
        for (Object account : ((Map<?, ?>) field(field(server, "store"), "visitors")).values()) {
            Field coins = account.getClass().getDeclaredField("coins");
            coins.setAccessible(true);
            coins.setInt(account, 10000); // 1 yuan; 0.3 waits for the newcomer countdown
        }
        device.input("navigation_earn", "withdrawButton", "wait=1");
        // With 10000 coins the cost shown is the 1-yuan option's 10000, not the 3000 of the first
        // option.
        assertEquals("10000", device.text("needCoinsTextView"));
    }

    @Test
    public void withdrawAfterTheVideosThenRecordsThenOnceOnlyIsRefused() throws Exception {
        Device device = user();
        assertEquals("0/2", device.text("playViewCountTextView"));
        // Each tap plays one reward video, and wait=4 lets it finish before the next tap.
        device.input("playViewCountTextView", "wait=4", "playViewCountTextView", "wait=4");
        assertEquals("已获取提现机会，快去提现吧~", ShadowToast.getTextOfLatestToast());
        // Two videos unlock the withdraw chance, and the counter hides.
        assertEquals(View.GONE, device.find("playViewCountTextView").getVisibility());
        device = bindAndComeBack(device);
        // The unlock outlasts the trip to WeChat and the re-read of the user.
        assertEquals(View.GONE, device.find("playViewCountTextView").getVisibility());
        int coins = UserInfoManager.coins;
        device.input("withdrawButton");
        assertEquals("提现申请已提交，预计1-3个工作日到账", device.text("simpleAlertMessage"));
        device.input("simpleAlertConfirmButton");
        // 0.3 yuan costs 3000 coins, at 10000 coins per yuan.
        assertEquals(coins - 3000, UserInfoManager.coins);
        assertEquals("金币总额：" + (coins - 3000), device.text("coinCountTextView"));
        device.input("menu", "wait=1");
        assertEquals(WithdrawRecordActivity.class, device.top().getClass());
        // The record list shows the new request as under review.
        assertTrue(device.texts().toString(), device.texts().containsAll(Arrays.asList("withdrawMoney: 0.3元", "operation: 审核中")));
        device.input("back", "wait=1", "withdrawButton");
        // The 0.3-yuan option can be withdrawn only once.
        assertEquals("0.3元仅限提现一次，请选择其他金额", device.text("simpleAlertMessage"));
    }

    @Test
    public void videosClosedEarlyDoNotCountAndTheCountIsKept() throws Exception {
        Device device = user();
        device.input("withdrawButton");
        assertEquals("需要获取提现机会，才能提现哦~", ShadowToast.getTextOfLatestToast());
        // sdk_ad_close shuts the video before it ends, so the count stays at 0/2.
        device.input("playViewCountTextView", "wait=1", "sdk_ad_close", "wait=1");
        assertEquals("0/2", device.text("playViewCountTextView"));
        device.input("playViewCountTextView", "wait=4");
        assertEquals("1/2", device.text("playViewCountTextView"));
        // A new launch reads the counter again, so 1/2 must have been stored.
        device = Device.launch().input("navigation_me", "coinsLayout", "wait=1");
        assertEquals("1/2", device.text("playViewCountTextView"));
    }

    @Test
    public void visitorIsAskedToLogInAndTheGateIsOffWithoutVideoAds() throws Exception {
        // With REWARD_VIDEO in the off list no reward video loads.
        System.setProperty("walker.ads.off", "interstitial,REWARD_VIDEO");
        Device device = Device.launch().input("closeButton", "navigation_earn", "withdrawButton", "wait=1");
        assertEquals(WithdrawActivity.class, device.top().getClass());
        // With no video ads the gate is hidden rather than blocking the visitor.
        assertEquals(View.GONE, device.find("playViewCountTextView").getVisibility());
        device.input("withdrawButton");
        assertEquals("需要登录后才能提现哦~", device.text("simpleAlertMessage"));
        device.input("simpleAlertConfirmButton");
        // Confirming the login prompt must open the WeChat login dialog.
        assertTrue(Device.dialog() instanceof WeixinLoginAlert);
    }

    @Test
    public void serverUnbindOrNoNetworkDuringAWithdrawal() throws Exception {
        System.setProperty("walker.ads.off", "interstitial,REWARD_VIDEO");
        Device device = bindAndComeBack(user());
        Object store = field(server, "store");
        // Clears weixinId for every user in usersByToken, so the server sees no binding while the
        // app still shows one.
        for (Object user : ((Map<?, ?>) field(store, "usersByToken")).values()) {
            Field id = user.getClass().getDeclaredField("weixinId");
            id.setAccessible(true);
            id.set(user, ""); // the backend dropped the binding the app still shows
        }
        device.input("withdrawButton");
        // The server's answer, not the app's stored user, decides this prompt.
        assertEquals("为了您的资金安全，提现需要先绑定微信", device.text("simpleAlertMessage"));
        assertEquals("立即绑定", device.text("simpleAlertConfirmButton"));
        device.input("simpleAlertCancelButton");
        // With the server down, the next withdraw request fails.
        server.stop();
        device.input("wait=1", "withdrawButton", "wait=2");
        assertEquals(device.top().getString(R.string.request_error), ShadowToast.getTextOfLatestToast());
        // After the failure the button is back to its normal label.
        assertEquals("立即提现", device.text("withdrawButton"));
        // No coins are taken for a withdrawal that did not go through.
        assertEquals(3000, UserInfoManager.coins);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass gives NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
