package com.prinotec.cnframework;

import android.app.Application;
import android.content.Context;

import com.prinotec.cnframework.mmkv.HBMMKV;

import e.p.b.c_2;
import e.p.b.d_2;

public class HBApplication extends Application {
    /**
     * context is set in attachBaseContext and application only in onCreate; the getters throw if
     * read before those run.
     */
    public static Context context;
    public static Application application;

    public static final Companion Companion = new Companion(null);

    @Override
    public void attachBaseContext(Context base) {
        if (base == null) {
            d_2.f("base");
            throw null;
        }
        super.attachBaseContext(base);
        // Stored before HBMMKV.init, so getContext works from here on, including during that init.
        // getApplication does not work until onCreate.
        context = base;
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

        public Companion(c_2 marker) {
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
            d_2.g("context");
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
            d_2.g("application");
            throw null;
        }
    }
}
