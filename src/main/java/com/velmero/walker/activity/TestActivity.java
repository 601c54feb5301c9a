/*
 * Test screen whose button loads an ad through TestAdLoader for the userId saved in prefs.
 */
package com.velmero.walker.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import lib.walker.app.test.TestAdLoader;

import com.welratia.runner.R;

public class TestActivity extends AppCompatActivity {
    public String userId = "";
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        FrameLayout layout = (FrameLayout) findViewById(R.id.adLayout);

        prefs = this.getSharedPreferences("bubaobao", MODE_PRIVATE);
        // Read once at creation, so a userId saved later is not seen until the activity is
        // recreated.
        userId = prefs.getString("userId", "");

        final TextView button = (TextView) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new loader is created on each click, so repeated taps start separate loads.
                TestAdLoader testAd = new TestAdLoader(TestActivity.this);
                testAd.load(userId);
            }
        });
    }
}
