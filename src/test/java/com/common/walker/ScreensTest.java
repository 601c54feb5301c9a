/*
 * Opens the luck draw and news screens on a launched Device through the open= input, against the
 * server whose handle the setup keeps. The luck draw tests fix the server's random pick through
 * reflection so a spin lands on a known cell. They then read the lit slot from view backgrounds
 * and the prize from dialogs and the remaining-draws text. The news tests call the WebView's
 * client directly, since no web engine loads pages under the host, and check the last loaded URL
 * and the error layer. Setup turns ads off through walker.ads; both ad properties are cleared
 * after each test because system properties persist.
 */
package com.common.walker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.walker.host.Device;
import com.common.walker.modules.home.alert.GetCoinsSuccessAlert;
import com.common.walker.modules.luckdraw.GetFragmentSucceedAlert;
import com.common.walker.modules.luckdraw.LuckDrawActivity;
import com.common.walker.modules.news.NewsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Random;

import stubserver.StubServer;

/** The screens opened only by intent: the luck draw and the in-app news reader. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The open= input with the activity's class name; giving it twice in one input opens two
     * screens, the second on top.
     */
    private static final String LUCK = "open=com.common.walker.modules.luckdraw.LuckDrawActivity";
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // The handle is kept for rig's reflection and for getBaseUrl in the news tests.
        server = Device.server();
        // With ads off a draw runs without the reward video; the ads-on test clears this itself.
        System.setProperty("walker.ads", "off");
    }

    @After
    public void clearAds() {
        System.clearProperty("walker.ads");
        // Only the ads-on test sets walker.ads.off, but it is cleared here after each test.
        System.clearProperty("walker.ads.off");
    }

    /** The next draw's weight pick: 0 = cell 1 (1000 coins), 40 = cell 2 (fragment X0.1). */
    private void rig(int pick) throws Exception {
        // Reaches the server's private store field and then the store's random field; this breaks
        // if either field is renamed or the store's type changes.
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Field random = store.getType().getDeclaredField("random");
        random.setAccessible(true);
        // The replacement's nextInt(int) ignores the bound and returns pick, so later weighted
        // draws on this server land on the same cell until rig is called again.
        random.set(store.get(server), new Random() {
            @Override public int nextInt(int bound) { return pick; }
        });
    }

    private static String left(Device device) {
        return device.text("luckDrawCountTextView");
    }

    private static Device spinAll(Device device) throws Exception {
        for (int i = 0; i < 3; i++) {
            // Each spin taps the button, waits three seconds for the wheel to stop and closes the
            // prize dialog; three spins use up the three draws the screen starts with.
            device.input("startLuckDrawButtonLayout", "wait=3", "closeButton");
        }
        assertEquals("剩余抽奖次数：0", left(device));
        return device;
    }

    /** The slot (1-8) the spin stopped on: the one with the selected background. */
    private static int lit(Device device) {
        // Drawables loaded from the same resource share a ConstantState, so comparing it by
        // identity tells the selected background from the others.
        Object on = device.top().getDrawable(R.drawable.bg_luckdraw_selected).getConstantState();
        int lit = 0;
        for (int i = 1; i <= 8; i++) {
            // Adds the index of each matching slot, so one lit slot gives its index and none gives
            // 0; two lit slots would sum, e.g. 1 and 2 give 3.
            lit += device.find("luckDrawLayout" + i).getBackground().getConstantState() == on ? i : 0;
        }
        return lit;
    }

    @Test
    public void luckDrawShowsPrizesAndASpinCreditsThePrize() throws Exception {
        // agreeButton and closeButton clear the policy and red packet dialogs that a first run
        // with ads off shows.
        Device device = Device.launch().input("agreeButton", "closeButton", LUCK);
        assertTrue(device.texts().contains("luckDrawTextView1: 金币1000"));
        assertTrue(device.texts().contains("luckDrawTextView8: 华为碎片X1"));
        assertEquals("剩余抽奖次数：3", left(device));
        int coins = UserInfoManager.getCoins();
        rig(0);
        // The second tap arrives while the first spin is still running and is refused with a
        // toast.
        device.input("startLuckDrawButtonLayout", "startLuckDrawButtonLayout");
        assertEquals("抽奖进行中~", ShadowToast.getTextOfLatestToast());
        device.input("wait=3");
        assertTrue(Device.dialog() instanceof GetCoinsSuccessAlert);
        assertEquals("+1000", device.text("coinsTextView"));
        assertEquals(1, lit(device));
        // Cell 1's 1000 coins are credited on top of the starting balance.
        assertEquals(coins + 1000, UserInfoManager.getCoins());
        device.input("closeButton");
        assertEquals("剩余抽奖次数：2", left(device));
        rig(40);
        device.input("startLuckDrawButtonLayout", "wait=3");
        assertTrue(Device.dialog() instanceof GetFragmentSucceedAlert);
        assertEquals("X0.1", device.text("incFragmentTextView"));
        assertEquals(2, lit(device));
        device.input("continueButton");
        // Progress shows the 0.1 fragment against 10.
        assertEquals("(0.1/10)", device.text("huaweiFragmentProgressTextView"));
        assertEquals("剩余抽奖次数：1", left(device));
    }

    @Test
    public void noDrawsLeftWithAdsOffSaysTomorrowAndAStaleScreenGetsTheServerMessage() throws Exception {
        // LUCK is opened twice, so spinAll runs on the second screen while the first keeps the
        // count it loaded.
        Device device = spinAll(Device.launch().input("agreeButton", "closeButton", LUCK, LUCK));
        device.input("startLuckDrawButtonLayout");
        // With ads off and no draws left, another tap only shows a toast.
        assertEquals("明天再来抽奖吧~", ShadowToast.getTextOfLatestToast());
        device.input("back");
        // back returns to the first screen, which still shows the 3 draws it loaded.
        assertEquals("剩余抽奖次数：3", left(device));
        device.input("startLuckDrawButtonLayout", "wait=3");
        // Its spin is refused with the server's own message and no prize dialog opens.
        assertEquals("抽奖次数用完了，明天再来吧~", ShadowToast.getTextOfLatestToast());
        assertNull(Device.dialog());
        device.input("rulesImageView");
        assertTrue(Device.dialog() instanceof LuckDrawActivity.LuckDrawRulesAlert);
        device.input("confirmButton", "withdrawHuaweiButton");
        // Withdrawing with too few fragments shows an alert instead of going on.
        assertEquals("您的手机碎片还不够哦", device.text("simpleAlertMessage"));
        // a screen opened now shows the three draws in the winners' ticker
        device.input("simpleAlertConfirmButton", LUCK);
        assertTrue(device.texts().stream().anyMatch(t -> t.startsWith("游客**") && t.contains(" 抽中 ")));
    }

    @Test
    public void noDrawsLeftWithAdsOnWaitsForTheCountdownThenAVideoAddsOne() throws Exception {
        // Turns ads back on for this test but keeps interstitials off.
        System.clearProperty("walker.ads");
        System.setProperty("walker.ads.off", "interstitial");
        Device device = spinAll(Device.launch().input("closeButton", LUCK));
        device.input("startLuckDrawButtonLayout");
        assertEquals("抽奖倒计时中，过会再来试试手气吧~", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, device.find("countDownGroup").getVisibility());
        // 301 seconds is just past 300, after which the watch-video group shows instead of the
        // countdown.
        device.input("wait=301");
        assertEquals(View.VISIBLE, device.find("watchVideoGroup").getVisibility());
        device.input("startLuckDrawButtonLayout", "wait=4");
        // A watched video adds one draw to the zero left.
        assertEquals("剩余抽奖次数：1", left(device));
    }

    private Device openNews(String url) throws Exception {
        // Passes the URL as the NewsActivity.EXTRA_KEY_URL extra after the class name, separated
        // by a comma.
        return Device.launch().input("agreeButton", "closeButton",
                "open=" + NewsActivity.class.getName() + "," + NewsActivity.EXTRA_KEY_URL + "=" + url);
    }

    private static View row(Device device) {
        // Takes the row at adapter position 1; findViewHolderForAdapterPosition returns null for a
        // row not laid out, which would throw here.
        return ((RecyclerView) device.find("newsRecyclerView")).findViewHolderForAdapterPosition(1).itemView;
    }

    private static String article(Device device) {
        // No page really loads under the host, so the shadow's last loaded URL stands for the
        // article shown.
        return shadowOf((WebView) device.find("webView")).getLastLoadedUrl();
    }

    @Test
    public void newsShowsTheArticleAndTheRelatedListWhoseItemOpensTheNextPage() throws Exception {
        Device device = openNews(server.getBaseUrl() + "/news/2");
        assertEquals(server.getBaseUrl() + "/news/2", article(device));
        assertEquals(11, ((RecyclerView) device.find("newsRecyclerView")).getAdapter().getItemCount());
        assertEquals("每天走多少步最合适？", ((TextView) row(device).findViewById(R.id.titleTextView)).getText().toString());
        NewsActivity first = (NewsActivity) device.top();
        row(device).performClick();
        device.input("wait=1");
        // Tapping a related item finishes the current reader and opens a new NewsActivity on top
        // for that article.
        assertTrue(first.isFinishing() && device.top() instanceof NewsActivity && device.top() != first);
        assertEquals(server.getBaseUrl() + "/news/1", article(device));
        assertEquals("俯卧撑入门：从跪姿开始", ((TextView) row(device).findViewById(R.id.titleTextView)).getText().toString());
    }

    @Test
    public void newsLinksStayInTheViewAndTheErrorLayerRetriesTheArticle() throws Exception {
        Device device = openNews(server.getBaseUrl() + "/news/2");
        WebView web = (WebView) device.find("webView");
        String url = article(device);
        // The error layer starts hidden after a good load.
        assertTrue(device.find("networkErrorLayer").getVisibility() != View.VISIBLE);
        // the web engine (none runs under the host) follows a link, then reports that it failed to load
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.getBaseUrl() + "/news/3");
        // The client loads the followed link in the same WebView, so the last loaded URL becomes
        // /news/3.
        assertEquals(server.getBaseUrl() + "/news/3", article(device));
        // The proxy answers getUrl with the article URL saved before the link and any other call
        // with true, so the request reads as one for the main frame.
        WebResourceRequest page = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(url) : (Object) true);
        shadowOf(web).getWebViewClient().onReceivedError(web, page, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "refused"; }
        });
        // A main-frame failure shows the error layer.
        assertEquals(View.VISIBLE, device.find("networkErrorLayer").getVisibility());
        device.input("networkErrorButton");
        assertEquals(View.INVISIBLE, device.find("networkErrorLayer").getVisibility());
        // The retry reloads the article URL saved before the link was followed, not /news/3.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aFailedPictureLeavesTheLoadedArticleShown() throws Exception {
        Device device = openNews(server.getBaseUrl() + "/news/2");
        WebView web = (WebView) device.find("webView");
        // This proxy answers other calls with false, so the failure reads as a sub-resource of the
        // page rather than the main frame.
        WebResourceRequest picture = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl")
                        ? Uri.parse(server.getBaseUrl() + "/static/missing.png") : (Object) false);
        shadowOf(web).getWebViewClient().onReceivedError(web, picture, new WebResourceError() {
            public int getErrorCode() { return -1; }
            public CharSequence getDescription() { return "not found"; }
        });
        // A failed picture leaves the error layer hidden.
        assertTrue(device.find("networkErrorLayer").getVisibility() != View.VISIBLE);
    }
}
