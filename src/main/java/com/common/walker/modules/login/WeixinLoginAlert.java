/*
 * Login prompt built on HBAlertDialog that keeps no state of its own. onCreate inflates
 * alert_weixin_login and wires two views. The close icon only dismisses the dialog. The login text
 * shows a short toast, dismisses the dialog, then passes the dialog's context to
 * WXManager.INSTANCE.tryToLogin, so the login runs after the prompt is gone.
 */
package com.common.walker.modules.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.walker.R;
import com.common.walker.common.WXManager;
import com.prinotec.cnframework.HBAlertDialog;

import kotlin.jvm.internal.Intrinsics;

public final class WeixinLoginAlert extends HBAlertDialog {
    public WeixinLoginAlert(Context context) {
        super(requireNonNull(context, "context"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, otherwise they return null
        // and setting the listeners throws.
        setContentView(R.layout.alert_weixin_login);
        ((ImageView) findViewById(R.id.closeImageView)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeixinLoginAlert.this.dismiss();
            }
        });
        ((TextView) findViewById(R.id.loginTextView)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A toast belongs to the context, not to this dialog's window, so it stays on
                // screen after the dismiss that follows.
                Toast.makeText(WeixinLoginAlert.this.getContext(), "正在登录，请稍后", Toast.LENGTH_SHORT).show();
                WeixinLoginAlert.this.dismiss();
                Context context = WeixinLoginAlert.this.getContext();
                Intrinsics.checkExpressionValueIsNotNull(context, "context");
                WXManager.INSTANCE.tryToLogin(context);
            }
        });
    }

    // Kotlin-style null check for parameters declared non-null
    private static <T> T requireNonNull(T value, String name) {
        // Intrinsics throws for a null value, naming the parameter; the throw null is unreachable
        // and only closes the branch.
        if (value == null) {
            Intrinsics.checkParameterIsNotNull(value, name);
            throw null;
        }
        return value;
    }
}
