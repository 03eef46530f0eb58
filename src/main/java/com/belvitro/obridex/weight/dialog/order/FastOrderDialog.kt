package com.belvitro.obridex.weight.dialog.order

import android.text.InputFilter
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.config.NetConfig
import lib.view.tag.ChangeTagItem

/**
 * Holds small input helpers for the fast-order dialog: a length cap for its text field and a click
 * handler that opens the agreement page.
 */
class FastOrderDialog {
    /**
     * EditText限制长度
     */
    internal class MaxLengthFilter : InputFilter.LengthFilter(200) {

    }

    /**
     * 点击后打开协议页面
     */
    internal class AgreementClickListener : ChangeTagItem.ClickListener {
        override fun onClick(view: View?) {
            // Opens the agreement page in the in-app web route, with its address built from
            // NetConfig.m1Url.
            val postcard = ARouter.getInstance().build("/home/h5/default_web")
            postcard.withString("url", "${NetConfig.m1Url}/m/tplus/agreement?from=appDetail")
            postcard.navigation()
        }

    }
}
