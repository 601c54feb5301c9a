package com.common.walker.common;

import android.content.Context;
import android.content.Intent;

import e.p.b.d_2;

public final class SingleTopIntent extends Intent {
    public SingleTopIntent(Context context, Class<?> cls) {
        super(context, cls);
        if (context == null) {
            d_2.f("context");
            throw null;
        } else if (cls == null) {
            d_2.f("cls");
            throw null;
        } else {
            // Flags are added after super(), so they join any flags the Intent constructor already
            // set.
            this.addFlags(603979776);
        }
    }
}
