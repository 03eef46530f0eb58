/*
 * Shows a clickable spread panel that opens a stored url. The panel is hidden on loadData and
 * stays hidden until updateSpreadUrl receives a non-empty url, which it stores before showing the
 * panel. Event codes 1034 and 1036 hide it again, and a tap does nothing unless a url has been
 * stored.
 */
package com.belvitro.obridex.ui.mine

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R

class UserCenterSpreadFragment : BaseFragment() {

    private var spreadLayout: ConstraintLayout? = null
    private var titleView: TextView? = null
    private var enterView: TextView? = null
    private var jumpUrl : String? = null

    override fun initViews(view: View) {
        spreadLayout = view.findViewById(R.id.cl_spread)
        titleView = view.findViewById(R.id.tv_title)
        enterView = view.findViewById(R.id.tv_enter)
    }

    override fun initListeners(view: View) {
        spreadLayout?.setOnClickListener(this)
    }

    override fun initData(view: View) {
        titleView?.text = getLanguageString(R.string.view_spread, "member_home_ViewSpread")
        enterView?.text = getLanguageString(R.string.view_enter, "member_home_ViewEnter")
    }

    override fun onViewClicked(v: View) {
        // Guards against taps before any url has been stored, when jumpUrl is still null.
        if (!TextUtils.isEmpty(jumpUrl)) {
            PageUtils.openFragmentUrl(this, jumpUrl)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onOtherEventMsg(eventMsg: EventMsg) {
        when (eventMsg.what) {
            1034 -> {
                spreadLayout?.visibility = View.GONE
            }

            1036 -> {
                spreadLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * An empty or null url only hides the panel and keeps any previously stored jumpUrl. A later
     * non-empty url replaces it.
     */
    fun updateSpreadUrl(url: String?) {
        if (TextUtils.isEmpty(url)) {
            spreadLayout?.visibility = View.GONE
        }else {
            jumpUrl = url
            spreadLayout?.visibility = View.VISIBLE
        }
    }

    override fun loadData() {
        spreadLayout?.visibility = View.GONE
    }

    override fun getLayoutId(): Int = R.layout.fragment_user_center_spread
    override fun releaseResources() {}
}
