/*
 * Opens the withdraw screen from the home fragment with a SingleTopIntent when the view is tapped.
 */
package com.common.walker.modules.home

import android.view.View
import com.common.walker.common.SingleTopIntent
import com.common.walker.modules.withdraw.WithdrawActivity

class OpenWithdrawClickListener(private val adapter: HomeFragment.HomeAdapter): View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.homeFragment.startActivity(SingleTopIntent(adapter.homeFragment.activity, WithdrawActivity::class.java))
    }
}
