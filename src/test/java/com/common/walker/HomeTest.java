/*
 * Robolectric tests of the Home tab. Step counts fed in with "steps=N" become a coin claim on
 * mainButton, the coin bubbles and the double-coins video pay through dialogs, and the news feed
 * pages through the StubServer's items. start() gets the server, sets walker.ads.off, launches the
 * app and closes an opening dialog if one shows, so each test begins on Home; restore() clears the
 * property. Tests read labels with device.text(id), dialogs with Device.dialog() and toasts with
 * ShadowToast.
 */
package com.common.walker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.walker.host.Device;
import com.common.walker.modules.home.alert.GetCoinsLimitAlert;
import com.common.walker.modules.home.alert.GetCoinsSuccessAlert;
import com.common.walker.modules.news.NewsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The Home tab: steps to coins, the coin bubbles, double-coins mode and the news feed. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private StubServer server;
    private Device device;

    @Before
    public void start() throws Exception {
        server = Device.server();
        System.setProperty("walker.ads.off", "INTERSTITIAL");
        device = Device.launch();
        if (Device.dialog() != null) {
            device.input("closeButton"); // the newcomer red packet
        }
    }

    @After
    public void restore() {
        System.clearProperty("walker.ads.off");
    }

    @Test
    public void stepsTurnIntoCoins() throws Exception {
        // 3000 steps offer 300 coins, ten steps per coin. The total is checked with >= because it
        // may already hold coins from before the claim.
        device.input("steps=3000");
        assertEquals("领取 300 金币", device.text("mainButton"));
        device.input("mainButton");
        assertTrue(Device.dialog() instanceof GetCoinsSuccessAlert);
        assertEquals("+300", device.text("coinsTextView"));
        assertTrue(Integer.parseInt(device.text("totalCoinsTextView")) >= 300);
        device.input("closeButton");
        assertEquals("加油赚钱", device.text("mainButton"));
    }

    @Test
    public void overTheSingleClaimLimitAVideoComesFirst() throws Exception {
        // 12000 steps (1200 coins) pass the single-claim limit, so a limit alert asks for a video
        // first. The four-second wait covers the video before the success dialog appears.
        device.input("steps=12000", "mainButton");
        assertTrue(Device.dialog() + " " + device.texts(), Device.dialog() instanceof GetCoinsLimitAlert);
        device.input("confirmButton", "wait=4");
        assertTrue(Device.dialog() + " " + device.top() + device.texts(), Device.dialog() instanceof GetCoinsSuccessAlert);
        assertEquals("+1200", device.text("coinsTextView"));
    }

    @Test
    public void aFailedStepClaimLeavesTheStepsToClaim() throws Exception {
        device.input("steps=3000");
        // With the server stopped the claim fails, and the label still offers the same 300 coins,
        // so the steps were not spent.
        server.stop();
        device.input("mainButton", "wait=2");
        assertEquals("领取 300 金币", device.text("mainButton"));
    }

    @Test
    public void aHundredNewStepsOrFewerOfferNothing() throws Exception {
        // 100 steps offer nothing: the label stays the idle one, and a tap only shows a toast
        // without a success dialog.
        device.input("steps=100");
        assertEquals("加油赚钱", device.text("mainButton"));
        device.input("mainButton");
        assertEquals("快快运动赚金币", ShadowToast.getTextOfLatestToast());
        assertTrue(!(Device.dialog() instanceof GetCoinsSuccessAlert));
    }

    @Test
    public void aBubbleIsClaimedOnce() throws Exception {
        // The bubble's own text is its coin value, so the dialog must show that amount. Once the
        // dialog is closed the bubble is hidden, and a second tap opens no dialog.
        String coins = device.text("coinLeftTop");
        device.input("coinLeftTop", "wait=1");
        Dialog first = Device.dialog();
        assertTrue(first instanceof GetCoinsSuccessAlert);
        assertEquals("+" + coins, device.text("coinsTextView"));
        device.input("closeButton");
        assertTrue(device.find("coinLeftTop").getVisibility() != View.VISIBLE);
        device.input("coinLeftTop");
        assertNull(Device.dialog());
    }

    @Test
    public void doubleCoinsModeAfterTheVideo() throws Exception {
        // The four-second wait covers the video. The countdown then shows as two digits, a colon
        // and two digits, and a further tap only shows a toast.
        device.input("doubleCoinsBg", "wait=4");
        assertEquals(View.VISIBLE, device.find("doubleCoinsCountdown").getVisibility());
        assertTrue(device.text("doubleCoinsCountdown").matches("\\d\\d:\\d\\d"));
        device.input("doubleCoinsBg");
        assertEquals("双倍金币模式开启中，抓紧时间赚金币吧~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNewsFeedListsTheBackendsNews() throws Exception {
        RecyclerView feed = (RecyclerView) device.find("homeRecyclerView");
        assertTrue(feed.getAdapter().getItemCount() > 10);
        feed.scrollBy(0, feed.getHeight());
        device.input("wait=1");
        assertTrue(device.texts().toString(), device.texts().contains("titleTextView: 每天走多少步最合适？"));
        // a tapped news item opens in the app's own reader
        device.input("titleTextView#2");
        assertEquals(NewsActivity.class, device.top().getClass());
        // The reader receives its URL as the EXTRA_KEY_URL extra. The URL points at the loopback
        // host on any port, with a numeric news id in the path.
        assertTrue(device.top().getIntent().getStringExtra("EXTRA_KEY_URL").matches("http://127\\.0\\.0\\.1:\\d+/news/\\d+"));
    }

    @Test
    public void afterReadingANewsItemTheFeedLoadsTheNextPage() throws Exception {
        device.input("titleTextView#0", "back");
        RecyclerView feed = (RecyclerView) device.find("homeRecyclerView");
        // Scrolling far beyond the end lands at the bottom of the list. After the wait, the test
        // checks the title at index 10.
        feed.scrollBy(0, 100000);
        device.input("wait=1");
        assertEquals("俯卧撑入门：从跪姿开始", ((TextView) device.find("titleTextView", 10)).getText().toString());
    }

    @Test
    public void pastTheLastNewsPageFurtherScrollsShowNoMoreToasts() throws Exception {
        RecyclerView feed = (RecyclerView) device.find("homeRecyclerView");
        // Three long scrolls, each followed by a wait, go past the last page and bring up the
        // no-more toast.
        for (int page = 0; page < 3; page++) {
            feed.scrollBy(0, 100000);
            device.input("wait=1");
        }
        assertEquals("没有更多了哦~", ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        // Half a screen up, then five scrolls of a tenth of a screen down, returns to the bottom
        // (-h/2 + 5 × h/10 = 0). No new toast may appear on this return.
        feed.scrollBy(0, -feed.getHeight() / 2);
        for (int i = 0; i < 5; i++) {
            feed.scrollBy(0, feed.getHeight() / 10);
        }
        device.input("wait=1");
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
