/*
 * Builds an Intent for the given class with SINGLE_TOP and CLEAR_TOP set, so that starting an
 * activity already in the task removes the activities above it and hands the intent to the
 * existing instance.
 */
package com.common.walker.common;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class SingleTopIntent extends Intent {
    public SingleTopIntent(Context context, Class<?> cls) {
        super(context, cls);
        if (context == null) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        } else if (cls == null) {
            Intrinsics.checkParameterIsNotNull(cls, "cls");
            throw null;
        } else {
            this.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }
}
