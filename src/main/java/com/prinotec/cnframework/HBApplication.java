/*
 * Application base that publishes itself and its base context through static fields for code that
 * has no Context. The context is stored in attachBaseContext, before onCreate, and HBMMKV is
 * initialized there as well. The application is stored in onCreate. The Companion getters throw if
 * read before these points, so getApplication fails during attachBaseContext.
 */
package com.prinotec.cnframework;

import android.app.Application;
import android.content.Context;

import com.prinotec.cnframework.mmkv.HBMMKV;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class HBApplication extends Application {
    public static Context context;
    public static Application application;

    public static final Companion Companion = new Companion(null);

    /** For Kotlin callers, which reach the Companion's getter only through this class. */
    public static Context getContext() { return Companion.getContext(); }

    @Override
    public void attachBaseContext(Context base) {
        if (base == null) {
            Intrinsics.checkParameterIsNotNull(base, "base");
            throw null;
        }
        super.attachBaseContext(base);
        context = base;
        // Initializing here, earlier than onCreate, lets HBMMKV serve ContentProvider setup, which
        // Android runs between attachBaseContext and Application.onCreate.
        HBMMKV.INSTANCE.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Delegates to the no-argument constructor; the marker is ignored and may be null, as in
         * the Companion field.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private final void setContext(Context context) {
            HBApplication.context = context;
        }

        public final Context getContext() {
            Context context = HBApplication.context;
            if (context != null) {
                return context;
            }
            // Throws Kotlin's UninitializedPropertyAccessException naming "context" when no
            // context has been stored yet.
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }

        private final void setApplication(Application application) {
            HBApplication.application = application;
        }

        public final Application getApplication() {
            Application application = HBApplication.application;
            if (application != null) {
                return application;
            }
            // Throws the same way, naming "application", until onCreate has run.
            Intrinsics.throwUninitializedPropertyAccessException("application");
            throw null;
        }
    }
}
