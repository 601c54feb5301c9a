/*
 * Robolectric tests of the Me tab: WeChat login and logout, a failed login with the server
 * stopped, the list rows for withdraw, feedback and contact, and the sport card's figures and
 * chart. row() taps list rows by child index because the rows share ids. feedbackStored() counts
 * feedback by reading the StubServer's private fields through field(). walker.ads.off is set
 * before each test and cleared after.
 */
package com.common.walker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.walker.host.Device;
import com.common.walker.modules.home.view.SportLineChart;
import com.common.walker.modules.me.FeedbackActivity;
import com.common.walker.modules.me.PersonalInfoActivity;
import com.common.walker.modules.withdraw.WithdrawActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The Me tab: WeChat login and logout, the Me list (withdraw, feedback, contact) and the sport card. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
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

    /** Taps the Me list's row at this position (the rows share their ids). */
    private static Device row(Device device, int position) throws Exception {
        ((RecyclerView) device.find("meRecyclerView")).getChildAt(position).performClick();
        // getChildAt above counts the views attached to the list. The position therefore matches
        // the adapter position only while the list starts at its first row.
        return device.input("wait=0");
    }

    /** The feedback texts the backend replacement holds for the visitors. */
    private int feedbackStored() throws Exception {
        // This follows server.store.visitors, a map of accounts, and sums each account's feedback
        // list. Only visitors' feedback is counted, so a test using it stays logged out. It gives
        // 0 before a submit and 1 after one.
        Object store = field(server, "store");
        int count = 0;
        for (Object account : ((Map<?, ?>) field(store, "visitors")).values()) {
            count += ((List<?>) field(account, "feedback")).size();
        }
        return count;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's runtime class itself, not
        // inherited ones, and throws NoSuchFieldException otherwise. setAccessible allows reading
        // a private field.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void loginShowsNicknameAndInviteCodeThenSettingsLogOut() throws Exception {
        Device device = Device.launch().input("closeButton", "navigation_me", "userClickRegion", "loginTextView");
        assertTrue(device.text("userNameTextView").startsWith("微信用户"));
        assertTrue(device.text("inviteCodeTextView").matches("邀请码：[0-9A-Z]+"));
        device.input("settingButton");
        assertEquals(PersonalInfoActivity.class, device.top().getClass());
        // When logged in, tapping the user region opens PersonalInfoActivity, just as the settings
        // button does.
        device.input("back", "userClickRegion");
        assertEquals(PersonalInfoActivity.class, device.top().getClass());
        device.input("logoutButton", "navigation_me");
        assertFalse(UserInfoManager.isLogin());
        assertEquals(MainActivity.class, device.top().getClass());
        // After logout the Me tab shows the login prompt. It hides the settings button while
        // keeping its space (INVISIBLE, not GONE).
        assertEquals("点击登录", device.text("loginTextView"));
        assertEquals(View.INVISIBLE, device.find("settingButton").getVisibility());
    }

    @Test
    public void loginFailsWhenTheServerIsUnreachable() throws Exception {
        Device device = Device.launch().input("closeButton", "navigation_me", "userClickRegion");
        // The server is stopped after userClickRegion but before the loginTextView tap, so the
        // login request is what fails.
        server.stop();
        device.input("loginTextView", "wait=2");
        assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(UserInfoManager.isLogin());
    }

    @Test
    public void meListOpensWithdrawAndCopiesTheContactNumber() throws Exception {
        Device device = Device.launch().input("closeButton", "navigation_me");
        assertEquals(WithdrawActivity.class, row(device, 0).top().getClass());
        device.input("back");
        row(device, 2);
        assertEquals("QQ号复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) device.top().getSystemService(Context.CLIPBOARD_SERVICE);
        // Row 2 copies the contact number to the clipboard, and the test checks the first clip
        // item.
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void feedbackIsSentOnlyWithText() throws Exception {
        Device device = row(Device.launch().input("closeButton", "navigation_me"), 1).input("feedbackSubmitButton");
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        assertEquals(FeedbackActivity.class, device.top().getClass());
        // An empty submit is refused on the client: a toast shows, the screen stays, and nothing
        // reaches the server.
        assertEquals(0, feedbackStored());
        device.input("feedbackEditText=步数不准", "feedbackSubmitButton");
        assertEquals(1, feedbackStored());
        assertEquals(MainActivity.class, device.top().getClass());
    }

    @Test
    public void sportCardShowsTodaysDistanceAndChart() throws Exception {
        Device device = Device.launch().input("closeButton", "steps=2000", "navigation_me");
        // 2000 steps give 1.20 km, which is 0.6 m per step, and 20 minutes, which is 100 steps per
        // minute.
        assertEquals("1.20", device.text("kilometreTextView"));
        // the match tab has a minTextView too: read the one on the sport card
        View card = device.find("sportInfoCardLayout");
        assertEquals("20", ((TextView) card.findViewById(R.id.minTextView)).getText().toString());
        assertEquals("74.59", device.text("calorieTextView"));
        device.input("sportInfoCardLayout");
        SportLineChart chart = (SportLineChart) device.find("sportChart");
        assertEquals(View.VISIBLE, chart.getVisibility());
        // Tapping the card shows the chart, whose highest value is today's 2000 steps.
        assertEquals(2000f, chart.getData().getYMax(), 0f);
    }
}
