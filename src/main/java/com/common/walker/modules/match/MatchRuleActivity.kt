/*
 * Shows a fixed rules layout and sets the toolbar title. The toolbar back button closes the
 * screen, and there is no other input or state.
 */
package com.common.walker.modules.match

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.common.walker.BaseActivity
import com.common.walker.R

/**
 * The challenge's rules, as static text.
 */
class MatchRuleActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_match_rule)

        findViewById<TextView>(R.id.toolbarTitle).text = "挑战赛规则"
        findViewById<View>(R.id.toolbarBack).setOnClickListener {
            finish()
        }
    }
}
