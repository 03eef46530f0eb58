/*
 * Abstract base for auth-flow fragments that reads its arguments bundle on attach and keeps the
 * parcelable stored under "extra_key_msg_bean" in messageBean.
 */
package com.belvitro.auth.ui.credit

import android.content.Context
import android.os.Parcelable
import com.belvitro.obridex.ui.base.BaseFragment

/**
 * 授权流程 Fragment 基类，从参数中读取消息对象
 */
abstract class BaseAuthFragment<T : Parcelable> : BaseFragment() {

    private var messageBean: T? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val arguments = arguments
        arguments?.run {
            var applyFlag = getBoolean("extra_key_apply_flag", false)
            var applyID = getString("extra_key_apply_id", "")
            // messageBean stays null when there are no arguments or the key is missing.
            messageBean = getParcelable<T>("extra_key_msg_bean")
            var errorList = getParcelableArrayList<Parcelable>("extra_key_error_list")
            var errorForce = getBoolean("extra_key_error_force_flag", true)
        }
    }
}
