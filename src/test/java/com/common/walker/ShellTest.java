/*
 * Launches the app with Device against a server started before each test and checks the shell
 * around the tabs: first-run policy and red packet dialogs, the splash ad, permission requests,
 * tab switching, back-to-exit, the coin dialog, background timeout, login checks and the upgrade
 * download. Each test picks ad behaviour through system properties, and the server's reported
 * version through stubserver.latestVersion; clearAds wipes all four after each test since
 * properties outlive it. Many tests relaunch with Device.launch() to check what an earlier run
 * stored, such as an agreed policy or a claimed red packet, and Device.dialog() tells which dialog
 * came up.
 */
package com.common.walker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.common.walker.host.Device;
import com.common.walker.modules.home.alert.GetCoinsSuccessAlert;
import com.common.walker.modules.home.alert.PolicyAlert;
import com.common.walker.modules.home.alert.RedPacketAlert;
import com.common.walker.modules.home.alert.RedPacketGotAlert;
import com.common.walker.modules.upgrade.UpgradeManager;
import com.common.walker.modules.withdraw.WithdrawActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prinotec.cnframework.HBAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.zip.ZipFile;

import kotlin.Unit;

import stubserver.StubServer;

/** The app shell: launch, first-run dialogs, tabs and exit, the coin dialog, session upkeep, upgrade, ads. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    /**
     * Kept so tests can advance the server's clock, stop it, and replace it after changing
     * stubserver.latestVersion.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = Device.server();
    }

    @After
    public void clearAds() {
        System.clearProperty("walker.ads");
        System.clearProperty("walker.ads.off");
        System.clearProperty("walker.ads.seconds");
        // Left set, this would make later servers report that version.
        System.clearProperty("stubserver.latestVersion");
    }

    /** First run with ads off: agree to the policy, open the red packet. */
    private static Device agreeAndOpenRedPacket() throws Exception {
        // The property stays set for the rest of the test, so later launches also run with ads
        // off.
        System.setProperty("walker.ads", "off");
        return Device.launch().input("agreeButton", "openButton");
    }

    @Test
    public void launchShowsFiveTabsOnHomeAndEachTabIdSwitches() throws Exception {
        System.setProperty("walker.ads.off", "interstitial");
        Device device = Device.launch();
        assertEquals(MainActivity.class, device.top().getClass());
        BottomNavigationView tabs = (BottomNavigationView) device.find("bottomNavigationView");
        ViewPager pager = (ViewPager) device.find("viewPager");
        assertEquals(5, tabs.getMenu().size());
        assertEquals(R.id.navigation_home, tabs.getSelectedItemId());
        // Ids are in tab order starting from the second tab and ending at home, so id i shows page
        // (i + 1) % 5: earn is page 1, home wraps to 0.
        String[] ids = {"navigation_earn", "navigation_news", "navigation_music", "navigation_me", "navigation_home"};
        for (int i = 0; i < ids.length; i++) {
            device.input(ids[i]);
            assertEquals(ids[i], (i + 1) % 5, pager.getCurrentItem());
            assertEquals(device.find(ids[i]).getId(), tabs.getSelectedItemId());
            if (ids[i].equals("navigation_music")) {
                // Switching to the Music tab shows song 1.
                assertEquals("第1首", device.text("musicIndexTextView"));
            }
        }
    }

    @Test
    public void firstRunWithAdsOffAsksPolicyAndAgreeingOpensRedPacketOnce() throws Exception {
        System.setProperty("walker.ads", "off");
        Device device = Device.launch();
        assertTrue(Device.dialog() instanceof PolicyAlert);
        // No permissions are requested while the policy dialog waits for an answer.
        assertNull(shadowOf(device.top()).getLastRequestedPermission());
        device.input("agreeButton");
        assertTrue(Device.dialog() instanceof RedPacketAlert);
        // A relaunch does not ask again once the policy is agreed.
        Device.launch();
        assertFalse(Device.dialog() instanceof PolicyAlert);
    }

    @Test
    public void disagreeingToPolicyLeaves() throws Exception {
        System.setProperty("walker.ads", "off");
        Device device = Device.launch();
        Activity main = device.top();
        device.input("disagreeButton");
        assertTrue(main.isFinishing());
    }

    @Test
    public void splashAdPlaysUntilSkippedThenRedPacketShows() throws Exception {
        // Makes the splash ad last 30 seconds, so skipping, not the timeout, ends it.
        System.setProperty("walker.ads.seconds", "30");
        Device device = Device.launch();
        assertEquals(View.VISIBLE, device.find("splashAdContainer").getVisibility());
        // No dialog shows while the splash plays.
        assertNull(Device.dialog());
        device.input("sdk_ad_skip");
        assertEquals(View.GONE, device.find("splashAdContainer").getVisibility());
        assertTrue(Device.dialog() instanceof RedPacketAlert);
    }

    @Test
    public void adsShownAndClickedAreReportedToServer() throws Exception {
        System.setProperty("walker.ads.seconds", "30");
        Device device = Device.launch();
        // Clicks the ad view inside the splash container; both reports are then looked for under
        // the ReportRequest log tag.
        device.find("splashAdContainer").findViewById(R.id.sdk_ad_view).performClick();
        device.input("wait=1");
        for (String message : new String[] {"reportAdViewed succeed", "reportAdClicked succeed"}) {
            assertTrue(message, ShadowLog.getLogsForTag("ReportRequest").stream().anyMatch(log -> log.msg.equals(message)));
        }
    }

    @Test
    public void permissionsAskedWithCode1000AtMostOnceInTenMinutes() throws Exception {
        Device device = Device.launch();
        ShadowActivity.PermissionsRequest request = shadowOf(device.top()).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        assertEquals(Arrays.asList("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION"), Arrays.asList(request.requestedPermissions));
        // A second launch straight away requests nothing.
        assertNull(shadowOf(Device.launch().top()).getLastRequestedPermission());
    }

    @Test
    public void newcomerRedPacketIsOfferedUntilClaimedAndCreditsCoins() throws Exception {
        System.setProperty("walker.ads", "off");
        // Closing the red packet on the first run does not claim it; the next launch offers it
        // again.
        Device.launch().input("agreeButton", "closeButton");
        assertNull(Device.dialog());
        Device device = Device.launch().input("openButton");
        assertTrue(Device.dialog() instanceof RedPacketGotAlert);
        // The claim credits 3000, which is also the whole total here.
        assertTrue(device.texts().containsAll(Arrays.asList("coinsTextView: +3000", "totalCoinsTextView: 3000")));
        device.input("confirmButton");
        Device.launch();
        // Once claimed, a relaunch does not offer it.
        assertFalse(Device.dialog() instanceof RedPacketAlert);
    }

    @Test
    public void newcomerCashBadgeCountsDownThenOpensWithdraw() throws Exception {
        System.setProperty("walker.ads", "off");
        Device device = Device.launch().input("agreeButton", "closeButton");
        // Before the countdown ends the badge shows two-digit minutes and seconds, and tapping it
        // only shows a toast.
        assertTrue(device.text("newerRedPaperTextView").matches("\\d\\d:\\d\\d"));
        device.input("newerRedPaperFrameLayout");
        assertEquals("倒计时结束后，即可提现~", ShadowToast.getTextOfLatestToast());
        // Moves the server clock ten minutes on; switching tabs away and back makes the home badge
        // refresh.
        server.advanceSeconds(600);
        device.input("navigation_earn", "navigation_home");
        assertEquals("新人提现", device.text("newerRedPaperTextView"));
        device.input("newerRedPaperFrameLayout");
        assertEquals(WithdrawActivity.class, device.top().getClass());
    }

    @Test
    public void dialogWithShowListenerShowsAgainAfterDismiss() throws Exception {
        System.setProperty("walker.ads.off", "interstitial");
        Device device = Device.launch().input("closeButton");
        // A one-element array so the lambda can change the count.
        int[] shows = {0};
        HBAlertDialog dialog = new HBAlertDialog(device.top());
        dialog.setAntiLeakOnShowListener(d -> {
            shows[0]++;
            return Unit.INSTANCE;
        });
        dialog.show();
        // wait=0 lets the show callback run.
        device.input("wait=0");
        dialog.dismiss();
        dialog.show();
        device.input("wait=0");
        // Two shows counted, so dismissing does not drop the listener.
        assertEquals(2, shows[0]);
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() throws Exception {
        System.setProperty("walker.ads.off", "interstitial");
        Device device = Device.launch().input("wait=4", "closeButton");
        Activity main = device.top();
        // The two backs are four seconds apart, past the three-second window, so the second only
        // shows the toast again.
        device.input("back", "wait=4", "back");
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // This back comes right after the last one, within three seconds, and finishes the screen.
        device.input("back");
        assertTrue(main.isFinishing());
    }

    @Test
    public void coinDialogDoublesByVideoAndEveryThirdClaimOffersVideoOnClose() throws Exception {
        System.setProperty("walker.ads.off", "interstitial");
        Device device = Device.launch().input("wait=4", "closeButton", "coinLeftTop");
        assertTrue(Device.dialog() instanceof GetCoinsSuccessAlert);
        String coins = device.text("coinsTextView");
        // coins reads like +N; substring(1) drops the sign, so the double adds N to the total,
        // e.g. +30 on 100 gives 130.
        int total = Integer.parseInt(device.text("totalCoinsTextView"));
        assertEquals("看视频金币翻2倍", device.text("doubleButton"));
        device.input("doubleButton", "wait=4");
        assertTrue(device.texts().containsAll(Arrays.asList("coinsTextView: " + coins,
                "totalCoinsTextView: " + (total + Integer.parseInt(coins.substring(1))))));
        // The double button hides once used.
        assertFalse(device.find("doubleButton").isShown());
        // Three claims in all: coinLeftTop, coinLeftBottom and coinRightTop; closing the third
        // claim's dialog starts a video.
        device.input("closeButton", "coinLeftBottom", "closeButton", "coinRightTop");
        coins = device.text("coinsTextView");
        device.input("closeButton");
        assertTrue(device.texts().contains("sdk_ad_close: 关闭"));
        device.input("wait=4");
        assertTrue(Device.dialog() instanceof GetCoinsSuccessAlert);
        // The dialog after the video repeats the same coin amount.
        assertEquals(coins, device.text("coinsTextView"));
    }

    @Test
    public void foregroundRefreshesUserAndFiveMinutesInBackgroundClosesScreens() throws Exception {
        System.setProperty("walker.ads.off", "interstitial");
        Device device = Device.launch().input("closeButton");
        assertEquals("游客", UserInfoManager.getUserInfo().getNickName());
        Activity main = device.top();
        // home sends the app to the background; 280 seconds is not enough, and 30 more make 310,
        // past five minutes.
        device.input("home", "wait=280");
        assertTrue(ShadowLog.getLogsForTag("UMLog").stream().anyMatch(log -> log.msg.startsWith("event main home_clicked")));
        assertFalse(main.isFinishing());
        device.input("wait=30");
        assertTrue(main.isFinishing());
        Device.launch();
        // A fresh launch loads the user again.
        assertNotNull(UserInfoManager.getUserInfo());
    }

    @Test
    public void code1001FromLoginCheckLogsOutAndRestartsMain() throws Exception {
        System.setProperty("walker.ads.off", "interstitial");
        Device device = Device.launch().input("closeButton", "navigation_me", "userClickRegion", "loginTextView");
        assertTrue(UserInfoManager.isLogin());
        // A fresh server replaces the one that saw the login before MainActivity is reopened; the
        // app then ends logged out on a new MainActivity.
        Device.server();
        device.input("open=com.common.walker.MainActivity");
        assertFalse(UserInfoManager.isLogin());
        assertEquals(MainActivity.class, device.top().getClass());
        assertFalse(device.top().isFinishing());
    }

    @Test
    public void upgradeOfferedOnceAndConfirmDownloadsApkToInstaller() throws Exception {
        // The first launch clears its dialogs, so the second launch's first dialog is the upgrade
        // offer.
        agreeAndOpenRedPacket().input("confirmButton");
        Device device = Device.launch();
        assertTrue(Device.dialog() instanceof UpgradeManager.UpgradeAlert);
        device.input("confirmButton");
        assertNull(Device.dialog());
        // The last intent the device handed out is the installer's, pointing at the APK through
        // the FileProvider authority.
        Intent install = device.handedOut.get(device.handedOut.size() - 1);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.common.walker.WalkerFileProvider", install.getData().getAuthority());
        File apk = new File(device.top().getExternalCacheDir(), "Download/walkerpal_download.apk");
        // Opening the file as a zip checks that a real archive was downloaded.
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("README.txt"));
        }
        Device.launch();
        // Offered once: a later launch shows nothing.
        assertNull(Device.dialog());
    }

    @Test
    public void upgradeToAVersionWithATwoDigitPartIsOffered() throws Exception {
        // A version whose last part is 10 checks that parts are compared as numbers; as text, 10
        // sorts before 9.
        System.setProperty("stubserver.latestVersion", "6.0.10");
        // Restarted so the new server reports the version just set.
        server = Device.server();
        agreeAndOpenRedPacket().input("confirmButton");
        Device.launch();
        assertTrue(Device.dialog() instanceof UpgradeManager.UpgradeAlert);
    }

    @Test
    public void failedApkDownloadShowsErrorAndOffersRetry() throws Exception {
        agreeAndOpenRedPacket().input("confirmButton");
        Device device = Device.launch();
        // With the server stopped the download fails.
        server.stop();
        device.input("confirmButton");
        assertTrue(device.texts().containsAll(Arrays.asList("content: 下载失败，请检查网络后重试", "confirmButton: 重试")));
        assertTrue(device.find("confirmButton").isEnabled());
        Device.server();
    }
}
