/*
 * A click handler for the voucher link span: any click, whatever the view, navigates through
 * ARouter to the vouchers route.
 */
package com.belvitro.obridex.weight.dialog

import com.alibaba.android.arouter.launcher.ARouter
import android.view.View
import lib.view.tag.ChangeTagItem

class VoucherLinkClickListener : ChangeTagItem.ClickListener {
    override fun onClick(view: View?) {
        ARouter.getInstance().build("/home/mine/vouchers").navigation()
    }
}
