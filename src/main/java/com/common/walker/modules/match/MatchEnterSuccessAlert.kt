/*
 * Fills a fixed layout with the period and coin bonus passed to the constructor. The confirm
 * button's only action is to close the dialog.
 */
package com.common.walker.modules.match

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.common.walker.R
import com.prinotec.cnframework.HBAlertDialog

/**
 * Shown after a successful sign-up: the period joined and the sign-up bonus. Confirm only
 * dismisses.
 */
class MatchEnterSuccessAlert(
        private val stage: String,
        private val incrCoins: Int,
        activity: Activity) : HBAlertDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alert_match_enter_success)

        // stage is inserted exactly as given, so the caller must pass text that is ready to
        // display.
        findViewById<TextView>(R.id.matchEnterStageTextView).text = "恭喜您成功报名第${stage}期挑战赛"
        findViewById<TextView>(R.id.matchEnterCoinsTextView).text = "+${incrCoins}金币"
        findViewById<TextView>(R.id.matchEnterConfirmButton).setOnClickListener {
            dismiss()
        }
    }
}
