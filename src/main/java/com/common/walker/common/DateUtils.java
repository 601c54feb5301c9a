/*
 * Tells whether a millisecond timestamp falls on the current local day by formatting it and now as
 * yyyy-MM-dd in the default time zone and comparing the two strings.
 */
package com.common.walker.common;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    public static final DateUtils INSTANCE = new DateUtils();

    public final boolean isToday(long timeMillis) {
        Date targetDate = new Date(timeMillis);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return dateFormat.format(targetDate).equals(dateFormat.format(new Date()));
    }
}
