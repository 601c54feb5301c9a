/*
 * Line renderer for MPAndroidChart that adds no drawing of its own to LineChartRenderer; it only
 * rejects a null chart, animator or view-port handler before handing all three to the parent
 * constructor.
 */
package com.common.walker.modules.home.view;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import kotlin.jvm.internal.Intrinsics;

public final class SportLineChartRenderer extends LineChartRenderer {
    public SportLineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(requireNonNull(chart, "chart"), requireNonNull(animator, "animator"), requireNonNull(viewPortHandler, "viewPortHandler"));
    }

    // Kotlin-style null check for parameters declared non-null
    private static <T> T requireNonNull(T value, String name) {
        // Intrinsics throws here, naming the null parameter; the throw null after it is never
        // reached and only ends the branch for the compiler.
        if (value == null) {
            Intrinsics.checkParameterIsNotNull(value, name);
            throw null;
        }
        return value;
    }

}
