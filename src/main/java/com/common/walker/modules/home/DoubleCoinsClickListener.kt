/*
 * Handles a tap on the double-coins button. If the mode is already running, it only shows a toast.
 * Otherwise it plays a reward video, and the video's reward callback asks the server to turn the
 * mode on. On success it refreshes the interstitial-ad config and the user info.
 */
package com.common.walker.modules.home

import android.view.View
import android.widget.Toast
import com.common.walker.UserInfoManager
import com.common.walker.request.BaseCallback
import com.common.walker.request.ResultData
import com.common.walker.request.UserRequestHelper

class DoubleCoinsClickListener(private val adapter: HomeFragment.HomeAdapter): View.OnClickListener {

    override fun onClick(v: View?) {
        // The mode counts as running only when the enable flag is 1 and more than zero seconds
        // remain; a null user info counts as not running.
        if (UserInfoManager.userInfo?.doubleCoinsModeEnable == 1 && (UserInfoManager.userInfo?.doubleCoinsModeSeconds ?: 0) > 0) {
            Toast.makeText(adapter.homeFragment.activity, "双倍金币模式开启中，抓紧时间赚金币吧~", Toast.LENGTH_SHORT).show()
        } else {
            adapter.homeFragment.activity.showRewardVideoAd({
                UserRequestHelper.switchDoubleCoinsMode(1, object : BaseCallback() {
                    override fun onResponseSucceed(data: ResultData) {
                        // Only code 0 counts as success; any other code leaves state unchanged and
                        // shows no message.
                        if (data.code == 0) {
                            adapter.homeFragment.activity.updateDisturbInterstitialAdsConfig()
                            UserInfoManager.updateUserInfo()
                            Toast.makeText(adapter.homeFragment.activity, "双倍金币模式开启啦，抓紧时间赚金币吧~", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
            })
        }
    }
}
