/*
 * Reads the feedback box when submit is pressed, trims it, and sends it through UserRequestHelper.
 * The server's reply decides whether the screen closes.
 */
package com.common.walker.modules.me

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.common.walker.BaseActivity
import com.common.walker.R
import com.common.walker.request.BaseCallback
import com.common.walker.request.ResultData
import com.common.walker.request.UserRequestHelper

/**
 * Sends the user's feedback text to /api/feedback/create. An empty (or blank) text is not sent.
 * The screen closes once the server accepts it.
 */
class FeedbackActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me_feedback)

        findViewById<TextView>(R.id.toolbarTitle).text = "反馈"
        findViewById<TextView>(R.id.toolbarBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.feedbackSubmitButton).setOnClickListener {
            // Trimming comes first, so text made only of spaces counts as empty. Text that is sent
            // loses its outer spaces.
            val content = findViewById<EditText>(R.id.feedbackEditText).text.toString().trim()
            if (content.isEmpty()) {
                Toast.makeText(this, "请填写反馈内容", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            UserRequestHelper.request.feedback(content).enqueue(object : BaseCallback() {
                override fun onResponseSucceed(resultData: ResultData) {
                    // Code 0 means the feedback was accepted: the user is thanked and the screen
                    // closes. Any other code shows the server's msg and keeps the typed text so it
                    // can be sent again.
                    if (resultData.code == 0) {
                        Toast.makeText(this@FeedbackActivity, "感谢您的反馈~", Toast.LENGTH_LONG).show()
                        finish()
                    } else {
                        Toast.makeText(this@FeedbackActivity, resultData.msg, Toast.LENGTH_LONG).show()
                    }
                }

                // A failed request only shows the generic error string. The screen stays open and
                // the input is kept.
                override fun onResponseFailed() {
                    Toast.makeText(this@FeedbackActivity, R.string.request_error, Toast.LENGTH_LONG).show()
                }
            })
        }
    }
}
