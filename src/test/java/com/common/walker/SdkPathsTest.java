/*
 * Checks, through launched Devices against a server started before each test, how the app joins
 * the outside SDKs. It covers a step count reported by steps= and read back after a relaunch, the
 * reward video watched to the end or closed early, ads turned off through walker.ads, and WeChat
 * login from the Me tab. Interstitials are turned off for each test, and both ad properties are
 * cleared after each.
 */
package com.common.walker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.common.walker.host.Device;
import com.common.walker.modules.home.alert.GetCoinsSuccessAlert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The outside SDKs' stand-ins as the app joins them: MMKV, the reward video, ads off, WeChat login. */
@RunWith(RobolectricTestRunner.class)
public class SdkPathsTest {
    @Before
    public void startServer() throws Exception {
        Device.server();
        // no interstitial by chance on a tab switch or an alert's close
        System.setProperty("walker.ads.off", "interstitial");
    }

    @After
    public void clearAds() {
        System.clearProperty("walker.ads");
        System.clearProperty("walker.ads.off");
    }

    @Test
    public void stepsCountedByWorkProcessAreReadByMainProcessAndKept() throws Exception {
        // steps= reports 150 steps; the second launch reads the same count, so it outlives the
        // first screen.
        Device device = Device.launch().input("closeButton", "steps=150");
        assertEquals("150", device.text("todayStepCount"));
        assertEquals("150", Device.launch().input("closeButton").text("todayStepCount"));
    }

    @Test
    public void rewardVideoPlayedToTheEndGrantsTheDoubleCheckIn() throws Exception {
        Device device = Device.launch().input("closeButton", "navigation_earn", "checkInDoubleButton");
        // The sdk_ad_close button among the texts shows the reward video is on screen.
        assertTrue(device.texts().contains("sdk_ad_close: 关闭"));
        device.input("wait=4");
        assertTrue(Device.dialog() instanceof GetCoinsSuccessAlert);
        // The check-in doubled by the video gives a total of 200.
        assertTrue(device.texts().contains("totalCoinsTextView: 200"));
    }

    @Test
    public void rewardVideoClosedEarlyGrantsNothing() throws Exception {
        Device device = Device.launch().input("closeButton", "navigation_earn", "checkInDoubleButton", "sdk_ad_close", "wait=4");
        assertEquals("观看完整的视频才能获得奖励哦~", ShadowToast.getTextOfLatestToast());
        assertNull(Device.dialog());
        // Coins stay at the undoubled 100.
        assertEquals("100", device.text("myCoins"));
    }

    @Test
    public void adsOffGrantsTheRewardAtOnce() throws Exception {
        // Set inside the test, after setup, and cleared by clearAds.
        System.setProperty("walker.ads", "off");
        Device device = Device.launch().input("agreeButton", "closeButton", "navigation_earn", "checkInDoubleButton");
        assertTrue(Device.dialog() instanceof GetCoinsSuccessAlert);
        assertTrue(device.texts().contains("totalCoinsTextView: 200"));
        // No toast at all, since no video played.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weixinLoginFromMeTabEndsLoggedIn() throws Exception {
        Device device = Device.launch().input("closeButton", "navigation_me", "userClickRegion");
        assertFalse(UserInfoManager.isLogin());
        device.input("loginTextView");
        assertEquals("微信登录成功~", ShadowToast.getTextOfLatestToast());
        assertTrue(UserInfoManager.isLogin());
        // Login returns to MainActivity.
        assertEquals(MainActivity.class, device.top().getClass());
    }
}
