/*
 * Logs a successful request's result message under the HomeFragment tag and does nothing else with
 * it.
 */
package com.common.walker.modules.home

import android.util.Log
import com.common.walker.request.BaseCallback
import com.common.walker.request.ResultData

class HomeResumeCallback : BaseCallback() {
    override fun onResponseSucceed(resultData: ResultData) {
        Log.d("HomeFragment", "resultData.code:${resultData.msg}")
    }

}
