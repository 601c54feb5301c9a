/*
 * Puts two daily repeating calendar events, each with an alert at its start, into a calendar that
 * belongs to the app's own local account, and does this once for as long as the saved flag stays
 * set. insertCalendarEvent is the entry point. It checks both calendar permissions and the MMKV
 * flag. Then, on a background thread, it finds or creates the account calendar through
 * checkAndAddCalendarAccount, adds the 11:40 and 20:40 events through addCalendarEvent, and sets
 * the flag. The calendar is found again by its account name and type, so inserting and querying
 * must use the same constants.
 */
package com.common.walker.common;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.common.walker.R;
import com.prinotec.cnframework.HBApplication;
import com.prinotec.cnframework.analytics.HBAnalyticsKt;
import com.prinotec.cnframework.mmkv.HBMMKV;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.TimeZone;

public final class CalendarReminderManager {

    /**
     * Single shared instance; the static entry point calls the instance methods through it.
     */
    public static final CalendarReminderManager INSTANCE = new CalendarReminderManager();
    public static final String TAG = "CalendarReminderManager";

    public static final String CALENDER_URL = "content://com.android.calendar/calendars";
    public static final String CALENDER_EVENT_URL = "content://com.android.calendar/events";
    public static final String CALENDER_REMINDER_URL = "content://com.android.calendar/reminders";

    /**
     * 日历类型账户
     */
    public static final String CALENDARS_ACCOUNT_TYPE = "com.android.walker";

    /**
     * 日历账户名
     */
    public static final String CALENDARS_ACCOUNT_NAME = "calendar@app.example";

    /**
     * 日历账户的名字
     */
    public static final String CALENDARS_NAME = "walker";

    /**
     * MMKV key of the boolean that records that both events were already inserted; it reads as
     * false when absent.
     */
    public static final String MMKV_HAS_INSERT_CALENDAR = "MMKV_HAS_INSERT_CALENDAR";


    /**
     * 向日历添加账户
     *
     * @param context 上下文
     * @return 添加账户的ID，失败返回-1
     */
    private long addCalendarAccount(Context context) {
        // Inserts the calendar as a sync adapter: the URI carries CALLER_IS_SYNCADAPTER plus the
        // account name and type, which the calendar provider requires for creating a calendar row.
        Log.d(TAG, "addCalendarAccount");
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        // The display name comes from the app name resource of the application context, not from
        // the context passed in.
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, HBApplication.Companion.getContext().getResources().getString(R.string.app_name));
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        // Kotlin null check on the default time zone; it throws if the zone is null, before getID
        // is called.
        Intrinsics.checkExpressionValueIsNotNull(timeZone, "timeZone");
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(CALENDER_URL);
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                .build();

        // insert returns the new row's URI, and parseId reads its trailing id, e.g.
        // ".../calendars/7" gives 7; a null result becomes -1.
        Uri result = context.getContentResolver().insert(calendarUri, value);
        long id;
        if (result == null) {
            id = -1;
        } else {
            id = ContentUris.parseId(result);
        }
        return id;
    }

    /**
     * 检查是否存在日历账户，如果存在则返回账户ID，否则返回-1
     *
     * @param context 上下文
     * @return 存在则返回账户id，否则返回-1
     */
    private long checkCalendarAccount(Context context) {
        // Queries only the app's own calendar account, never a calendar of the user's accounts.
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDER_URL), null,
                CalendarContract.Calendars.ACCOUNT_NAME + " = ? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?",
                new String[]{CALENDARS_ACCOUNT_NAME, CALENDARS_ACCOUNT_TYPE}, null);
        // A null cursor is treated as "no account"; closeFinally does nothing for a null cursor.
        if (cursor == null) {
            CloseableKt.closeFinally(cursor, null);
            return -1L;
        }
        long id;
        try {
            // The first row's _ID is used; no calendar of the app's account gives -1.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (cursor.isAfterLast()) {
                    id = -1;
                } else {
                    Log.d(TAG, "checkCalendarAccount use exit id");
                    int idIndex = cursor.getColumnIndex(CalendarContract.Calendars._ID);
                    id = cursor.getLong(idIndex);
                }
            } else {
                id = -1;
            }
        } catch (Throwable e) {
            // On any failure the cursor is closed and the same error is rethrown to the caller.
            CloseableKt.closeFinally(cursor, e);
            throw e;
        }
        CloseableKt.closeFinally(cursor, null);
        return id;
    }

    /**
     * 检查日历账户是否存在，不存在则添加，最后返回账户ID
     *
     * @param context 上下文
     * @return 账户ID
     */
    final long checkAndAddCalendarAccount(Context context) {
        // Reuses a found calendar (id 0 or more) and inserts a new one only otherwise, so repeated
        // calls do not add more calendars; if both steps fail the result is -1.
        long oldId = this.checkCalendarAccount(context);
        return oldId >= 0L ? oldId : this.addCalendarAccount(context);
    }

    /**
     * 添加日历事件
     *
     * @param context   上下文
     * @param title     标题
     * @param desc      描述
     * @param startTime 开始时间
     * @param calID     日历ID
     */
    final void addCalendarEvent(final Context context, String title, String desc, long startTime, long calID) {
        // A negative calendar id, such as the -1 from a failed lookup and insert, skips the event
        // without error.
        if (calID < 0) {
            return;
        } else {
            long endTime;
            long start;
            Calendar mCalendar = Calendar.getInstance();

            mCalendar.setTimeInMillis(startTime);
            start = mCalendar.getTime().getTime();
            // The event lasts one hour: the end is the start plus 3,600,000 ms, so an 11:40 start
            // ends at 12:40; passing through Calendar leaves the values unchanged.
            mCalendar.setTimeInMillis(start + 60 * 60 * 1000);
            endTime = mCalendar.getTime().getTime();
            // 事件
            ContentValues event = new ContentValues();
            event.put("title", title);
            event.put("description", desc);
            // 所属日历账户
            event.put("calendar_id", calID);
            // 开始时间
            event.put(CalendarContract.Events.DTSTART, start);
            // 结束时间
            event.put(CalendarContract.Events.DTEND, endTime);
            // 是否有闹钟
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // 时区
            event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
            // FREQ=DAILY repeats the event every day from its start, with no end date.
            event.put(CalendarContract.Events.RRULE, "FREQ=DAILY");
            // 插入日历事件
            Uri newEvent = context.getContentResolver().insert(Uri.parse(CALENDER_EVENT_URL),
                    event);
            // The reminder is added only when the event insert returned a URI, whose id links the
            // reminder to that event.
            if (newEvent != null) {
                Uri reminders = Uri.parse(CALENDER_REMINDER_URL);
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
                // Zero minutes with METHOD_ALERT fires the alert at the event's start time.
                values.put(CalendarContract.Reminders.MINUTES, 0);
                values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                context.getContentResolver().insert(reminders, values);
            }
        }
    }

    /**
     * Reads the once-only flag; it is false until it has been written.
     */
    private static boolean getHasInsertCalendar() {
        return HBMMKV.INSTANCE.getBoolean(MMKV_HAS_INSERT_CALENDAR, false);
    }

    final void setHasInsertCalendar(boolean hasInsertCalendar) {
        HBMMKV.INSTANCE.putBoolean(MMKV_HAS_INSERT_CALENDAR, hasInsertCalendar);
    }

    /**
     * 插入日历事件
     */
    public static final void insertCalendarEvent() {
        Log.d(TAG, "insertCalendarEvent");
        // Both permissions must be granted and the flag unset; otherwise only a log line is
        // written, so a call after a completed run does nothing.
        if (isCalendarPermissionsGranted() && !getHasInsertCalendar()) {
            // The provider queries and inserts run on a new plain thread, not on the calling
            // thread.
            Thread thread = new Thread(new Runnable() {
                public final void run() {
                    try {
                        long id = CalendarReminderManager.INSTANCE.checkAndAddCalendarAccount(HBApplication.Companion.getContext());
                        // getInstance starts from now, and only the hour and minute change, so the
                        // date is today (even if 11:40 has passed) and the current seconds and
                        // milliseconds stay.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, 11);
                        calendar.set(Calendar.MINUTE, 40);
                        CalendarReminderManager.INSTANCE.addCalendarEvent(HBApplication.Companion.getContext(), "【" + HBApplication.Companion.getContext().getString(R.string.app_name) + "】" +
                                "您有红包待领取，您有金币待领取", "【" + HBApplication.Companion.getContext().getString(R.string.app_name) + "】" +
                                "天天10元，快来答题领取吧！", calendar.getTimeInMillis(), id);
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.set(Calendar.HOUR_OF_DAY, 20);
                        calendar1.set(Calendar.MINUTE, 40);
                        CalendarReminderManager.INSTANCE.addCalendarEvent(HBApplication.Companion.getContext(), "【" + HBApplication.Companion.getContext().getString(R.string.app_name) + "】" +
                                "您有红包待领取，您有金币待领取", "【" + HBApplication.Companion.getContext().getString(R.string.app_name) + "】" +
                                "天天10元，快来答题领取吧！", calendar1.getTimeInMillis(), id);
                        // The flag is set only after both calls returned; an exception skips it,
                        // so the next call repeats the whole run.
                        CalendarReminderManager.INSTANCE.setHasInsertCalendar(true);
                    } catch (Exception e) {
                        // Exceptions go to analytics instead of ending the thread with a crash.
                        HBAnalyticsKt.reportException(e);
                    }
                }
            });
            thread.start();

        } else {
            Log.d(TAG, "insertCalendarEvent !isCalendarPermissionsGranted() || hasInsertCalendar");
        }
    }

    public final static String[] REQUIRED_CALENDAR_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALENDAR,
    };

    public static final boolean isCalendarPermissionsGranted() {
        for (String permission : REQUIRED_CALENDAR_PERMISSIONS) {
            // Returns false at the first permission that is not granted; true needs both.
            if (ContextCompat.checkSelfPermission(HBApplication.Companion.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
