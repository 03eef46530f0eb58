/*
 * Makes a text range a tappable link: a tap that ClickUtil flags as a repeat is dropped, and any
 * other tap opens the url through PageUtils, from the fragment when one is held and from the
 * activity otherwise.
 */
package com.belvitro.obridex.utils.span

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.PageUtils
import com.obridex.baselib.utils.ClickUtil

class LinkClickableSpan(fragment: BaseFragment, url: String) :
    ClickableSpan() {
    private var activity: BaseActivity? = null
    private var fragment: BaseFragment? = fragment
    private var url: String = url

    override fun onClick(v: View) {
        if (ClickUtil.getInstance().isRepeatClick(v)) {
            return
        }
        val currentFragment = fragment
        if (currentFragment == null) {
            PageUtils.openActivityUrl(activity, url)
        } else {
            PageUtils.openFragmentUrl(currentFragment, url)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        // The super call keeps the default link styling, then the color is replaced and the
        // default underline is turned off.
        super.updateDrawState(ds)
        ds.color = Color.parseColor("#3777DD")
        ds.isUnderlineText = false
    }

}
