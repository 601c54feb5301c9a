package com.common.walker.common

import android.view.View

/**
 * Click on a list row: the clicked view and the row's adapter position.
 */
interface OnItemClickListener {
    fun onClick(view: View, position: Int)
}
