/*
 * Base activity that applies a language-adjusted context, recreates itself after the language
 * setting changes, and tracks at most one dialog. A ContentObserver registered in onCreate on the
 * "MMKV_LANGUAGE_COUNTRY" key only sets a flag, and onResume acts on it. A change made while this
 * screen is in the background is therefore applied when the screen returns. onDestroy dismisses
 * the dialog and unregisters the observer.
 */
package com.prinotec.cnframework;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.prinotec.cnframework.mmkv.HBMMKV;
import com.prinotec.cnframework.utils.HBLanguageUtil;

import kotlin.jvm.internal.Intrinsics;

@SuppressLint("Registered")
public class HBActivity extends AppCompatActivity {
    /**
     * The one dialog passed to showDialog; a later showDialog call dismisses it and replaces it.
     */
    public Dialog dialog;
    public boolean isLanguageChanged;
    public ContentObserver observer;

    @Override
    public void attachBaseContext(Context context) {
        if (context == null) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        }
        // Every subclass gets its resources from the context returned by HBLanguageUtil.
        super.attachBaseContext(HBLanguageUtil.INSTANCE.attachBaseContext(context));
    }

    private final void dismissDialog() {
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        this.dialog = null;
    }

    public final boolean isDialogShowing() {
        Dialog dialog = this.dialog;
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // new Handler() binds to the looper of the thread running onCreate, the main thread, so
        // onChange runs there.
        this.observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                HBActivity.this.isLanguageChanged = true;
            }
        };
        ContentObserver contentObserver = this.observer;
        if (contentObserver == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        HBMMKV.registerObserver(this, contentObserver, "MMKV_LANGUAGE_COUNTRY");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
        ContentObserver contentObserver = this.observer;
        if (contentObserver != null) {
            if (contentObserver == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            HBMMKV.unregisterObserver(this, contentObserver);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Keeps getIntent returning the latest intent when an existing instance is relaunched.
            setIntent(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.isLanguageChanged) {
            // The flag is cleared before recreate so the rebuilt activity does not recreate again;
            // the new instance runs attachBaseContext with the new language.
            this.isLanguageChanged = false;
            recreate();
        }
    }

    public final boolean showDialog(Dialog dialog) {
        try {
            if (isFinishing()) {
                return false;
            }
            // Any previous dialog is dismissed first; passing null only clears the stored dialog
            // and still returns true.
            dismissDialog();
            this.dialog = dialog;
            if (dialog != null) {
                dialog.show();
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }
}
