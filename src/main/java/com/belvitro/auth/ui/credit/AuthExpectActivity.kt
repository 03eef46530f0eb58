/*
 * Shows the result screen after an authorization step. It reads a value and a type from the intent
 * extras, formats the value as money, and localizes the title, message and button text. The type
 * decides both the button's label and its action, so initViews must fill authType and authValue
 * before initParams and widgetClick read them. initData sizes a placeholder view at the top so
 * that the translucent status bar set up in setStatusBar does not cover the content.
 */
package com.belvitro.auth.ui.credit

import com.alibaba.android.arouter.launcher.ARouter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import lib.statusbar.util.StatusBarUtils

class AuthExpectActivity : BaseActivity() {

    private var viewStatus: View? = null
    private var tvTitle: TextView? = null
    private var ivTitle: ImageView? = null
    private var tvUnit: TextView? = null
    private var tvValue: TextView? = null
    private var tvContent: TextView? = null
    private var tvOperate: TextView? = null
    private var ivCenter: ImageView? = null
    private var ivBottom: ImageView? = null

    /**
     * Both stay null when the intent has no extras or lacks the key. A null authType takes the
     * non-"1" branch in every check.
     */
    private var authValue: String? = null
    private var authType: String? = null

    override fun getPageReferrer(): String {
        return "auth_expect"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_auth_expect
    }

    override fun initViews() {

        intent?.extras?.run {
            authValue = getString("auth_value", null)
            authType = getString("auth_type", null)
        }

        viewStatus = findViewById(R.id.v_status)
        tvTitle = findViewById(R.id.tv_title)
        ivTitle = findViewById(R.id.iv_title)
        tvUnit = findViewById(R.id.tv_unit)
        tvValue = findViewById(R.id.tv_value)
        tvContent = findViewById(R.id.tv_content)
        tvOperate = findViewById(R.id.tv_operate)
        ivCenter = findViewById(R.id.iv_center)
        ivBottom = findViewById(R.id.iv_bottom)

        TextStyleHelper.apply {

            setBold(tvUnit, true)
            setFakeBold(tvTitle, true)
            setFakeBold(tvOperate, true)

        }

    }

    override fun initListeners() {

        tvOperate?.setOnClickListener(this)

    }

    override fun initParams() {

        tvTitle?.setText(getLanguageString(R.string.auth_apply_points, "identity\$common\$title_label"))
        tvContent?.setText(getLanguageString(R.string.auth_data_evaluate_pass, "identity_common_DataEvaluatePass"))
        // Only the button label depends on authType; the title and content text are the same for
        // every type.
        if ("1" == authType) {
            tvOperate?.setText(getLanguageString(R.string.auth_data_evaluate_go_newer, "identity_common_DataEvaluateGoNewer"))
        } else {
            tvOperate?.setText(getLanguageString(R.string.auth_data_evaluate_go_home, "identity_common_DataEvaluateGoHome"))
        }
        tvValue?.text = NumberFormatter.formatMoney(authValue, false)

    }

    /**
     * Ignores the requested color and alpha and always makes the status bar translucent over this
     * activity. This is why initData pads the top with v_status.
     */
    override fun setStatusBar(color: Int, alphaValue: Int) {

        StatusBarUtils.setTranslucentForImageView(this, 0, null)

    }

    override fun initData() {

        // Sizes the placeholder view to StatusBarUtils.getStatusBarHeight(this) so the layout starts below the status bar; the
        // params must be reassigned for the new height to take effect.
        val layoutParams = viewStatus?.layoutParams
        layoutParams?.height = StatusBarUtils.getStatusBarHeight(this)
        viewStatus?.layoutParams = layoutParams

        ImageLoader.loadResource(this, R.drawable.ic_auth_expect_title, ivTitle)
        ImageLoader.loadResource(this, R.drawable.ic_auth_expect_center, ivCenter)
        ImageLoader.loadResource(this, R.drawable.ic_auth_expect_bottom, ivBottom)

    }

    override fun releaseResources() {
    }

    override fun widgetClick(view: View) {

        when (view.id) {

            R.id.tv_operate -> {

                // Type "1" opens the newcomer web page through the /home/h5/default_web route and
                // finishes this screen, so back navigation does not return here. Any other type,
                // including null, posts event 1025 and leaves this activity running from this
                // handler.
                if ("1" == authType) {

                    val postcard = ARouter.getInstance().build("/home/h5/default_web")
                    postcard.withString("url", NetConfig.m1Url + "/m/newcomer/index")
                    postcard.navigation()
                    finish()

                } else {

                    // 回主页
                    EventPoster.postWhat(1025)

                }

            }

        }
    }
}
