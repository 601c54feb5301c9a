/*
 * Drives the Music tab of a launched Device against the server that Device.server() starts before
 * each test. Each test goes to the tab and taps answers through the answer helper, which matches
 * list rows against the SONGS catalogue. It then checks the round counters, the coin balance held
 * in UserInfoManager, dialogs and toasts. The MediaPlayer create listener records each player the
 * app makes, so a test can treat the latest one as the current song. The walker.ads.off property
 * set in start is JVM-wide state, so restore clears it after each test.
 */
package com.common.walker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.media.MediaPlayer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.walker.host.Device;
import com.common.walker.modules.music.MusicSelectedErrorAlert;
import com.common.walker.modules.music.MusicSelectedRightAlert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The Music tab: a round of guess-the-song, the double and the red packet by video, revive by video. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /** The backend replacement's catalogue (stubs/server/data/songs.json): the right answer of song N. */
    private static final String[] SONGS = {"茉莉花", "小河淌水", "康定情歌", "在那遥远的地方", "沂蒙山小调", "太阳出来喜洋洋"};
    /**
     * Each MediaPlayer created during a test, in creation order; the last entry is taken as the
     * song the tab is playing.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private Device device;

    @Before
    public void start() throws Exception {
        // Called before launch so the server is up when the app starts; its return value is not
        // needed here.
        Device.server();
        // Registered before launch so players made during startup and on the tab switch are
        // captured too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Turns off interstitials so no ad pops up on a tab switch or a dialog's close and gets in
        // the way of the taps.
        System.setProperty("walker.ads.off", "interstitial");
        // closeButton dismisses the first dialog shown after launch, leaving the main screen free
        // for taps.
        device = Device.launch().input("closeButton");
    }

    @After
    public void restore() {
        // System properties outlive the test, so without this later tests would start with
        // interstitials off.
        System.clearProperty("walker.ads.off");
    }

    /** Taps the right answer of song n, or (right false) a wrong one. */
    private void answer(int n, boolean right) throws Exception {
        RecyclerView list = (RecyclerView) device.find("answerRecyclerView");
        // Only rows the RecyclerView has laid out are its children, so an answer row not laid out
        // counts as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView item = list.getChildAt(i).findViewById(R.id.musicNameTextView);
            // Comparing the match with right picks the first row equal to the song's name when
            // right is true, and the first row that differs when false; for n = 2 and right false,
            // any row other than the second catalogue entry is tapped.
            if (item.getText().toString().equals(SONGS[n - 1]) == right) {
                item.performClick();
                // Gives the click's request and the dialog it opens a second to land before the
                // caller checks them.
                device.input("wait=1");
                return;
            }
        }
        // Reached only when no row qualifies, such as n past the catalogue or an empty list; the
        // texts dump shows what was on screen.
        fail("no answer for song " + n + " in " + device.texts());
    }

    /** The text of the Music tab's own centred toast. */
    private static String musicToast() {
        // Reads desc2 from the latest toast's custom view, so it throws if no toast was shown or
        // the latest one has no such view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.desc2)).getText().toString();
    }

    @Test
    public void aRoundPaysARightAnswerAndGoesOnAfterAWrongOne() throws Exception {
        device.input("navigation_music");
        assertEquals("第1首", device.text("musicIndexTextView"));
        assertEquals("0/5", device.text("progressTextView"));
        RecyclerView list = (RecyclerView) device.find("answerRecyclerView");
        // Each song offers four choices.
        assertEquals(4, list.getChildCount());
        // the song loops while the tab shows; the record pauses it, and once its turn is over starts it again
        MediaPlayer song = players.get(players.size() - 1);
        assertTrue(song.isLooping() && song.isPlaying());
        device.input("musicPlayAnimationView");
        assertFalse(song.isPlaying());
        device.input("wait=5", "musicPlayAnimationView");
        assertTrue(song.isPlaying());
        // The balance is read first, so the expected values are relative to whatever the launch
        // left.
        int coins = UserInfoManager.coins;
        answer(1, true);
        assertTrue(Device.dialog() instanceof MusicSelectedRightAlert);
        assertEquals("+50金币", device.text("musicRightCoinsTextView"));
        assertEquals(coins + 50, UserInfoManager.coins);
        device.input("musicRightCloseButton");
        // The header's coin count is checked after the dialog closes and shows the same new
        // balance.
        assertEquals(String.valueOf(coins + 50), device.text("coinsNumTextView"));
        assertEquals("第2首", device.text("musicIndexTextView"));
        assertEquals("1/5", device.text("progressTextView"));
        answer(2, false);
        assertTrue(Device.dialog() instanceof MusicSelectedErrorAlert);
        device.input("musicErrorCloseButton");
        assertEquals(coins + 50, UserInfoManager.coins);
        assertEquals("第3首", device.text("musicIndexTextView"));
        // A wrong answer pays nothing but still moves on to song 3, and resets the right-answer
        // count to 0.
        assertEquals("0", device.text("musicRightNumTextView"));
    }

    @Test
    public void aRightAnswerIsDoubledByVideoWhenLoggedIn() throws Exception {
        // Logs in through the Me tab first, so the double is tried on a logged-in account.
        device.input("navigation_me", "userClickRegion", "loginTextView", "navigation_music");
        assertTrue(UserInfoManager.isLogin());
        int coins = UserInfoManager.coins;
        answer(1, true);
        device.input("musicRightWatchVideoButton", "wait=4");
        // The right answer pays 50 and the watched video another 50, so the balance rises by 100.
        assertEquals(coins + 100, UserInfoManager.coins);
        assertEquals("获得翻倍奖励50金币", musicToast());
        assertEquals("第2首", device.text("musicIndexTextView"));
    }

    @Test
    public void theRedPacketOpensAtTheTargetAndEverySixthAnswerWaitsForAVideo() throws Exception {
        device.input("navigation_music", "musicRedPackage");
        // Tapping the red packet before any right answer only says how many remain, five here.
        assertEquals("还需要猜对5首歌，才能领取红包哦~", ShadowToast.getTextOfLatestToast());
        int coins = UserInfoManager.coins;
        for (int n = 1; n <= 5; n++) {
            answer(n, true);
            device.input("musicRightCloseButton");
        }
        // Five right answers at 50 each make 250.
        assertEquals(coins + 250, UserInfoManager.coins);
        assertEquals("恭喜您~可以领取红包啦~", device.text("musicPlayTextView"));
        device.input("musicRedPackage", "wait=4");
        // The red packet adds 500 on top: 250 + 500 = 750, and progress starts over at 0/5.
        assertEquals(coins + 750, UserInfoManager.coins);
        assertEquals("获得红包奖励500金币", musicToast());
        assertEquals("0/5", device.text("progressTextView"));
        // The video toast must be absent now so that its later appearance is caused by the sixth
        // tap.
        assertFalse(ShadowToast.showedToast("看视频继续猜歌~"));
        // the stored count of answer taps is 5: this tap is first sent, then a video plays
        answer(6, true);
        assertTrue(ShadowToast.showedToast("看视频继续猜歌~"));
        // Lets the video play out.
        device.input("wait=4");
        // the answer's dialog is on the tab under the ad (which is the latest dialog when it answered first)
        android.app.Dialog shown = ((MainActivity) device.top()).dialog;
        assertTrue(shown instanceof MusicSelectedRightAlert && shown.isShowing());
        // The sixth right answer pays another 50: 750 + 50 = 800.
        assertEquals(coins + 800, UserInfoManager.coins);
    }

    @Test
    public void aWrongAnswerIsRevivedByVideo() throws Exception {
        device.input("navigation_music");
        answer(1, true);
        device.input("musicRightCloseButton");
        answer(2, false);
        device.input("musicErrorWatchVideoButton", "wait=4");
        assertEquals("复活成功，继续猜歌吧~", ShadowToast.getTextOfLatestToast());
        assertEquals("第3首", device.text("musicIndexTextView"));
        // After the revive the right-answer count is still 1 and progress 1/5, as if the wrong
        // answer had not happened.
        assertEquals("1", device.text("musicRightNumTextView"));
        assertEquals("1/5", device.text("progressTextView"));
    }

    @Test
    public void closingTheReviveVideoEarlyRevivesNothingAndTheStaleSongIsRefused() throws Exception {
        device.input("navigation_music");
        answer(1, false);
        // sdk_ad_close shuts the video after one second, before it ends.
        device.input("musicErrorWatchVideoButton", "wait=1", "sdk_ad_close", "wait=1");
        assertEquals("观看完整的视频才能获得奖励哦~", ShadowToast.getTextOfLatestToast());
        // With no revive the tab stays on song 1.
        assertEquals("第1首", device.text("musicIndexTextView"));
        // the server has gone on to song 2 and refuses an answer for song 1 with its message
        int coins = UserInfoManager.coins;
        answer(1, true);
        assertEquals("歌曲已更新，请刷新后再猜", ShadowToast.getTextOfLatestToast());
        // A refused answer changes no coins.
        assertEquals(coins, UserInfoManager.coins);
    }
}
