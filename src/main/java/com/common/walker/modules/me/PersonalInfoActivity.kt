package com.common.walker.modules.me

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.common.walker.BaseActivity
import com.common.walker.R
import com.common.walker.UserInfoManager
import com.common.walker.WalkerApplication

/**
 * The account screen opened from the Me header and its setting button: the user's avatar,
 * nickname and invite code, and logging out (WalkerApplication.logout clears the token and user
 * info and restarts MainActivity as a visitor).
 */
class PersonalInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me_personal_info)

        findViewById<TextView>(R.id.toolbarTitle).text = "个人信息"
        findViewById<TextView>(R.id.toolbarBack).setOnClickListener { finish() }

        val userInfo = UserInfoManager.getUserInfo()
        Glide.with(this)
            .load(userInfo?.avatar)
            .error(R.drawable.ic_user_logo)
            .into(findViewById<ImageView>(R.id.personalAvatarImageView))
        findViewById<TextView>(R.id.personalNickNameTextView).text = userInfo?.nickName ?: ""
        findViewById<TextView>(R.id.personalInviteCodeTextView).text = "邀请码：${userInfo?.invitationCode ?: ""}"

        findViewById<TextView>(R.id.logoutButton).setOnClickListener {
            WalkerApplication.instance.logout()
        }
    }
}
