/*
 * ViewPager whose two touch hooks both return false, so drags neither reach its children through
 * interception nor move the pager; any page change has to be made from code.
 */
package com.common.walker.modules.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NoScrollViewPager extends ViewPager {


    /**
     * Returning false means the pager never takes a gesture away from its child views; a null
     * event is still rejected first.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        requireNonNull(ev, "ev");
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reporting every event as unhandled keeps the pager's own drag-to-page logic from ever
        // running.
        return false;
    }

    public NoScrollViewPager(Context context) {
        this(context, null, 2, null);
    }

    public NoScrollViewPager(Context context, AttributeSet attributeSet) {
        super(requireNonNull(context, "context"), attributeSet);
    }

    /**
     * Bit 2 of mask marks attributeSet as omitted, so the one-argument constructor's mask of 2
     * always forwards a null attribute set.
     */
    public NoScrollViewPager(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }

    // Kotlin-style null check for parameters declared non-null
    private static <T> T requireNonNull(T value, String name) {
        if (value == null) {
            Intrinsics.checkParameterIsNotNull(value, name);
            throw null;
        }
        return value;
    }

}
