/*
 * Settings screen that offers sign-out, account deletion, feedback and the two agreement pages.
 * Plain sign-out clears stored login values locally and returns to LoginActivity. Deletion first
 * shows an in-layout confirmation panel, and only its OK button calls logout, which asks the
 * server to destroy the account and clears local data on success. Both paths start LoginActivity
 * with NEW_TASK and CLEAR_TASK, so no earlier screen stays on the back stack. initView binds every
 * view that onClick relies on, so it must run before any click.
 */
package com.velmero.walker.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.module.common.net.DestroyAccountRequest;

import com.welratia.runner.R;

public class LogOutActivity extends AppCompatActivity implements View.OnClickListener {
    public RelativeLayout logOutLayout;
    public RelativeLayout userAgreeLayout;
    public RelativeLayout userSecretLayout;
    public RelativeLayout feedbackLayout;
    public RelativeLayout aboutBackLayout;
    public TextView cancelButton;
    public TextView okButton;
    public ImageView destroyAppIcon;
    /**
     * In-layout panel that acts as the deletion confirmation. The destroy icon sets it to VISIBLE
     * and the cancel button sets it to GONE.
     */
    public RelativeLayout destroyDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_out);
        initView();
    }

    /**
     * Sends the stored token, or an empty string when none exists, to DestroyAccountRequest. Both
     * callback branches post their work with runOnUiThread because they show toasts and start
     * activities. On failure only a toast appears and local data is kept.
     */
    public final void logout() {
        SharedPreferences prefs =  getSharedPreferences("bubaobao", Context.MODE_PRIVATE);
        DestroyAccountRequest.destroyAccount(prefs.getString("token",""), new DestroyAccountRequest.Callback() {
            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LogOutActivity.this,"注销失败",Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LogOutActivity.this,"已注销",Toast.LENGTH_LONG).show();
                        // Within one editor, a later remove on a key replaces the earlier put, so
                        // after commit the four keys are gone rather than holding empty strings.
                        // commit writes synchronously, so the cleared state is saved before the
                        // login screen starts.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("token","");
                        editor.putString("userId","");
                        editor.putString("ad_config","");
                        editor.putString("userphone","");
                        editor.remove("ad_config");
                        editor.remove("token");
                        editor.remove("userId");
                        editor.remove("userphone");
                        editor.commit();
                        // Because the task is cleared after deletion, pressing back from the login
                        // screen cannot return to this settings page.
                        Intent intent = new Intent(LogOutActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
    }


    public final void initView() {
        logOutLayout = (RelativeLayout) findViewById(R.id.log_out_rl);
        feedbackLayout = (RelativeLayout) findViewById(R.id.feedback_rl);
        aboutBackLayout = (RelativeLayout) findViewById(R.id.about_go_back_rl);
        userAgreeLayout = (RelativeLayout) findViewById(R.id.user_agree_rl);
        userSecretLayout = (RelativeLayout) findViewById(R.id.user_secret_rl);
        destroyAppIcon = (ImageView) findViewById(R.id.destroy_app_iv);
        destroyDialog = (RelativeLayout) findViewById(R.id.destroy_dialog);
        cancelButton = (TextView) findViewById(R.id.app_destroy_cancell_bt);
        okButton = (TextView) findViewById(R.id.app_destroy_ok_bt);
        logOutLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutBackLayout.setOnClickListener(this);
        userAgreeLayout.setOnClickListener(this);
        userSecretLayout.setOnClickListener(this);
        destroyAppIcon.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each agreement row opens AgreementActivity with a url and a title in the extras;
        // LoginActivity builds the same two bundles.
        Intent i;
        Bundle b;
        switch (v.getId()) {
            case R.id.user_secret_rl:
                i = new Intent(this, AgreementActivity.class);
                b = new Bundle();
                b.putString("url","http://agreement.example/protocol");
                b.putString("title","隐私协议");
                i.putExtras(b);
                startActivity(i);
                break;
            case R.id.user_agree_rl:
                i = new Intent(this, AgreementActivity.class);
                b = new Bundle();
                b.putString("url","http://agreement.example/service");
                b.putString("title","服务条款");
                i.putExtras(b);
                startActivity(i);
                break;
            case R.id.about_go_back_rl:
                finish();
                break;
            case R.id.log_out_rl:
                // This is a local sign-out only, and nothing is sent to the server. The token ends
                // up removed, userId and userphone are left as empty strings, and ad_config is
                // kept, unlike in the deletion path in logout.
                SharedPreferences sharedPreferences = getSharedPreferences("bubaobao", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("token","");
                editor.remove("token");
                editor.putString("userId","");
                editor.putString("userphone","");
                editor.commit();
                Intent intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.feedback_rl:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.destroy_app_iv:
                // Showing the panel does nothing else; the account is only destroyed after
                // app_destroy_ok_bt is tapped.
                destroyDialog.setVisibility(View.VISIBLE);
                break;
            case R.id.app_destroy_cancell_bt:
                destroyDialog.setVisibility(View.GONE);
                break;
            case R.id.app_destroy_ok_bt:
                logout();
                break;
        }
    }
}
