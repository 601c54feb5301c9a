/*
 * Robolectric tests drive the app through Device, which launches it and feeds it named inputs such
 * as view ids, "steps=N", "back" and "wait=N". The tests then read back view texts, posted
 * notifications and scheduled alarms through Robolectric shadows. Before each test the stub server
 * is started and ads with code id "interstitial" are turned off. After each test the default time
 * zone and that property are put back, since several tests move the zone to shift the local day or
 * hour. Calendars acts as the device's calendar provider so tests can see what the app writes
 * there.
 */
package com.common.walker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import com.common.walker.common.CalendarReminderManager;
import com.common.walker.host.Device;
import com.common.walker.notifcation.WalkerNotificationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Steps counted in the ":work" process, the ongoing step notification and the hourly reminders. */
@RunWith(RobolectricTestRunner.class)
public class WalkTest {
    /**
     * Captured when the test object is built, before any test changes it, so restore can put the
     * runner's zone back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Called here only for its effect; WithdrawTest keeps the StubServer it returns.
        Device.server();
        // The stub ad SDK reads walker.ads.off as a comma list and reports "no ad" for any code id
        // in it, or for "TT", so interstitial ads never load over the screens these tests tap.
        System.setProperty("walker.ads.off", "interstitial");
    }

    @After
    public void restore() {
        // Without this, a zone set by one test would move the local day and hours of the tests
        // after it.
        TimeZone.setDefault(zone);
        System.clearProperty("walker.ads.off");
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The texts of a posted notification, as the status bar shows them. */
    private List<String> shown(int id) {
        Notification notification = shadowOf(notifications()).getNotification(id);
        // An id with nothing posted gives an empty list, so contains checks fail with the printed
        // texts rather than a NullPointerException.
        return notification == null ? List.of() : Device.texts(notification);
    }

    /**
     * Checks that tapping the notification starts an activity, not a broadcast or service, that
     * the activity is SplashActivity, and that the given boolean extra is set to true.
     */
    private static void assertOpensSplash(PendingIntent tap, String extra) {
        Intent intent = shadowOf(tap).getSavedIntent();
        assertTrue(shadowOf(tap).isActivityIntent());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(extra, false));
    }

    @Test
    public void stepsShowOnHomeAndInOngoingNotificationAndSurviveRestart() throws Exception {
        // closeButton dismisses the first screen, and the two steps inputs add up: 1200 + 800 =
        // 2000.
        Device device = Device.launch().input("closeButton", "steps=1200", "steps=800");
        assertEquals("2000", device.text("todayStepCount"));
        List<String> shown = shown(WalkerNotificationManager.NOTIFICATION_ID_ONGOING);
        // The expected figures fit 0.6 m and 0.01 minute per step: 2000 steps give 1.20 km and 20
        // minutes.
        assertTrue(shown.toString(), shown.containsAll(List.of("stepTextView: 2000", "moreThanTextView: 30%", "kilometreTextView: 1.20公里", "timeTextView: 20分钟")));
        Notification ongoing = shadowOf(notifications()).getNotification(WalkerNotificationManager.NOTIFICATION_ID_ONGOING);
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away.
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertOpensSplash(ongoing.contentIntent, SplashActivity.EXTRA_ONGOING_NOTIFICATION_CLICKED);

        // A fresh launch acts as a restart, so the 2000 must come back from storage, not from the
        // first Device.
        Device again = Device.launch().input("closeButton");
        assertEquals("2000", again.text("todayStepCount"));
        assertTrue(shown(WalkerNotificationManager.NOTIFICATION_ID_ONGOING).contains("stepTextView: 2000"));
    }

    @Test
    public void stepsPastMidnightStartNewDayAndNewClaim() throws Exception {
        // In the Etc zones the sign is inverted: Etc/GMT+12 is UTC−12 and Etc/GMT-14 is UTC+14,
        // the two ends of the offset range.
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
        // mainButton takes the day's claim before the clock moves, so a claim offered afterwards
        // can only belong to the new day.
        Device device = Device.launch().input("closeButton", "steps=1200", "mainButton", "closeButton");
        assertEquals("1200", device.text("todayStepCount"));
        // 26 hours later on the clock: always another day
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
        device.input("steps=300");
        // The new day's count starts again from 300 rather than reaching 1500.
        assertEquals("300", device.text("todayStepCount"));
        assertEquals("领取 30 金币", device.text("mainButton"));
        assertTrue(shown(WalkerNotificationManager.NOTIFICATION_ID_ONGOING).contains("stepTextView: 300"));
    }

    @Test
    public void stepsTakenWithTheAppInBackgroundAreCounted() throws Exception {
        // Two backs finish every activity, so the next steps must still reach the notification and
        // storage with no screen open.
        Device device = Device.launch().input("closeButton", "back", "back");
        assertNull(device.top());
        device.input("steps=500");
        assertTrue(shown(WalkerNotificationManager.NOTIFICATION_ID_ONGOING).contains("stepTextView: 500"));
        assertEquals("500", Device.launch().input("closeButton").text("todayStepCount"));
    }

    @Test
    public void disabledOngoingNotificationStaysOff() throws Exception {
        Device device = Device.launch().input("closeButton", "steps=100");
        WalkerNotificationManager.INSTANCE.disableOngoingNotification(app);
        device.input("steps=100");
        // A step update after disabling must not repost the ongoing notification.
        assertNull(shadowOf(notifications()).getNotification(WalkerNotificationManager.NOTIFICATION_ID_ONGOING));
        Device again = Device.launch().input("closeButton", "steps=100");
        // All three inputs of 100 still count; disabling hides only the notification.
        assertEquals("300", again.text("todayStepCount"));
        // Relaunching must not bring the notification back either.
        assertNull(shadowOf(notifications()).getNotification(WalkerNotificationManager.NOTIFICATION_ID_ONGOING));
    }

    @Test
    public void ongoingNotificationTurnedBackOnShowsAgain() throws Exception {
        Device device = Device.launch().input("closeButton", "steps=100");
        WalkerNotificationManager.INSTANCE.disableOngoingNotification(app);
        // Enabling again undoes the disable, so the next step update posts the total of 200.
        WalkerNotificationManager.INSTANCE.enableOngoingNotification(app);
        device.input("steps=100");
        assertTrue(shown(WalkerNotificationManager.NOTIFICATION_ID_ONGOING).contains("stepTextView: 200"));
    }

    @Test
    public void appStartedInTheAfternoonPostsNoReminderForHoursPassed() throws Exception {
        // the phone's zone puts now at 15:30: the reminders of 8:00 to 15:00 are for tomorrow
        long offset = Math.floorMod(15 * 3600000L + 1800000L - System.currentTimeMillis(), 86400000L);
        // offset is how far ahead 15:30 UTC time-of-day lies from now, folded into −12 h to +12 h
        // and rounded to minutes. For example, at 10:00 UTC it is +5.5 h, giving +05:30. At 20:00
        // UTC the raw 70 200 000 ms folds to −4.5 h, giving −04:30.
        long minutes = Math.round((offset >= 43200000L ? offset - 86400000L : offset) / 60000.0);
        // Rounding to the minute leaves the local time within 30 seconds of 15:30.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((int) minutes * 60)));
        Device.launch().input("closeButton", "wait=1");
        // wait=1 gives any reminder posted at startup time to appear; none must.
        assertNull(shadowOf(notifications()).getNotification(WalkerNotificationManager.NOTIFICATION_ID_NORMAL));
    }

    @Test
    public void hourlyRemindersFrom8To21PostReminderThatOpensSplash() throws Exception {
        Device device = Device.launch().input("closeButton");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // One alarm per hour from 8 through 21 inclusive makes 14.
        assertEquals(14, scheduled.size());
        List<Integer> hours = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            // Each alarm repeats daily, so one schedule covers every day.
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            calendar.setTimeInMillis(alarm.getTriggerAtMs());
            // The Calendar uses the default zone, so these are local hours, each on the hour.
            assertEquals(0, calendar.get(Calendar.MINUTE));
            hours.add(calendar.get(Calendar.HOUR_OF_DAY));
        }
        // Sorted because the order of getScheduledAlarms need not follow the hour.
        hours.sort(null);
        assertEquals(List.of(8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21), hours);

        // Sending one alarm's PendingIntent acts as that alarm going off; which of the 14 is used
        // does not matter to the check.
        scheduled.get(3).operation.send();
        device.input("wait=1");
        assertEquals(List.of("stepsDesc: 您有活跃金币待领取", "desc: 不要忘记领取金币哦～", "去领取"),
                shown(WalkerNotificationManager.NOTIFICATION_ID_NORMAL));
        Notification reminder = shadowOf(notifications()).getNotification(WalkerNotificationManager.NOTIFICATION_ID_NORMAL);
        // FLAG_AUTO_CANCEL removes the reminder once it is tapped.
        assertTrue((reminder.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertOpensSplash(reminder.contentIntent, SplashActivity.EXTRA_ALARM_NOTIFICATION_CLICKED);
    }

    /** The device's calendar: it keeps the rows it is given, and its calendars' accounts in a table. */
    public static class Calendars extends ContentProvider {
        /**
         * The values of each inserted event, in insert order, kept as passed in.
         */
        final List<ContentValues> events = new ArrayList<>();
        /**
         * A null path gives an in-memory SQLite database, so each Calendars starts empty.
         */
        final SQLiteDatabase calendars = SQLiteDatabase.create(null);
        /**
         * One counter numbers both events and calendars from 1, so the first calendar inserted
         * gets id 1.
         */
        private long next = 1;

        {
            // Runs in the instance initializer, before any query or insert can reach the table.
            calendars.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name TEXT, account_type TEXT)");
        }

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Only the calendars path is queryable, with projection, selection, arguments and sort
            // passed straight to SQLite; any other path returns null.
            return uri.getPath().equals("/calendars") ? calendars.query("calendars", p, s, a, null, null, o) : null;
        }

        @Override public String getType(Uri uri) { return null; }
        /**
         * Delete and update change nothing and report zero rows.
         */
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Paths are compared exactly, so any other path stores nothing but still uses up an
            // id.
            if (uri.getPath().equals("/events")) {
                events.add(values);
            } else if (uri.getPath().equals("/calendars")) {
                // Only the id and the two account columns are kept; other values given for a
                // calendar are dropped.
                ContentValues account = new ContentValues();
                account.put(CalendarContract.Calendars._ID, next);
                account.put(CalendarContract.Calendars.ACCOUNT_NAME, values.getAsString(CalendarContract.Calendars.ACCOUNT_NAME));
                account.put(CalendarContract.Calendars.ACCOUNT_TYPE, values.getAsString(CalendarContract.Calendars.ACCOUNT_TYPE));
                calendars.insert("calendars", null, account);
            }
            // Any query parameters are cleared from the returned URI. The id appended is the one
            // this row took, and then the counter moves on.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), next++);
        }
    }

    @Test
    public void calendarRemindersAreInsertedOnceWhenCalendarPermissionIsGranted() throws Exception {
        Calendars calendars = new Calendars();
        // Registered under the calendar authority so the app's resolver calls reach this instance.
        ShadowContentResolver.registerProviderInternal("com.android.calendar", calendars);
        Device device = Device.launch().input("closeButton");
        // Granted only after launch, so the app first finds the calendar permission when it
        // handles the permission answer.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        String[] asked = {Manifest.permission.READ_PHONE_STATE};
        // The answer is delivered twice, so the two expected events also prove that a repeated
        // result inserts no second pair.
        for (int answer = 0; answer < 2; answer++) {
            device.top().onRequestPermissionsResult(1000, asked, new int[] {PackageManager.PERMISSION_GRANTED});
            // The sleep gives work started by the answer time to write its events.
            Thread.sleep(1000);
        }
        List<String> events = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (ContentValues event : calendars.events) {
            calendar.setTimeInMillis(event.getAsLong(CalendarContract.Events.DTSTART));
            events.add(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + " " + event.getAsString("title"));
        }
        // Exactly two events are expected, at 11:40 and 20:40 local time, both titled with the app
        // name.
        assertEquals(List.of("11:40 【" + app.getString(R.string.app_name) + "】您有红包待领取，您有金币待领取",
                "20:40 【" + app.getString(R.string.app_name) + "】您有红包待领取，您有金币待领取"), events);
    }

    @Test
    public void calendarRemindersGoIntoTheAppsOwnCalendarNotTheUsers() throws Exception {
        Calendars calendars = new Calendars();
        ShadowContentResolver.registerProviderInternal("com.android.calendar", calendars);
        ContentValues own = new ContentValues();
        own.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
        own.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
        // The user's calendar is inserted first, so it gets id 1.
        long users = ContentUris.parseId(calendars.insert(CalendarContract.Calendars.CONTENT_URI, own));
        Device device = Device.launch().input("closeButton");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        device.top().onRequestPermissionsResult(1000, new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Thread.sleep(1000);
        assertFalse(calendars.events.isEmpty());
        for (ContentValues event : calendars.events) {
            // Unboxing throws if an event has no calendar_id, so the column must be present as
            // well as different.
            assertNotEquals(users, (long) event.getAsLong("calendar_id"));
        }
    }
}
