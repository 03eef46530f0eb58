/*
 * Shows a product's after-sale policy as HTML in a WebView, inside a block that starts clipped to
 * a fixed height and expands on demand. initViews sets the collapsed height and the "view more"
 * label. onViewClicked then flips the WebView between that height and wrap-content, swapping the
 * label and arrow icon to match. showPolicy decides whether the whole block shows and picks the
 * English or Thai policy text for the current language. Collapsing also tells a parent
 * CommodityFragment through onModuleCollapsed.
 */
package com.belvitro.obridex.ui.commodity

import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ShopServiceBean
import com.belvitro.obridex.ui.base.BaseWebFragment
import com.thaifintech.obridex.R

/**
 * 商品详情售后服务界面
 */
class AfterSaleSupportFragment : BaseWebFragment() {

    private var afterSaleRoot: LinearLayout? = null // 店铺服务容器布局
    private var afterSaleSupportText: TextView? = null // 售后支持提示文案
    // 售后服务网页
    private var richWebView: WebView? = null

    /**
     * Toggle row with its label and arrow icon; onViewClicked keeps both in step with the
     * WebView's current height.
     */
    private var viewMoreLessLayout: LinearLayout? = null
    private var viewMoreLessText: TextView? = null
    private var viewMoreLessIcon: ImageView? = null

    override fun getLayoutId(): Int =
        R.layout.module_fragment_commodity_after_sale_support_layout

    override fun initViews(v: View) {
        afterSaleRoot = v.findViewById(R.id.after_sale_root)
        afterSaleSupportText = v.findViewById(R.id.tv_after_sale_support)
        richWebView = v.findViewById(R.id.rich_web_view)
        viewMoreLessLayout = v.findViewById(R.id.ll_view_more_less)
        viewMoreLessText = v.findViewById(R.id.tv_view_more_less)
        viewMoreLessIcon = v.findViewById(R.id.iv_view_more_less)

        //设置webView高度
        val layoutParams = richWebView?.layoutParams as? ConstraintLayout.LayoutParams
        // Collapsed height: the dp_80 dimension in pixels, truncated to Int. Any height other than
        // WRAP_CONTENT counts as collapsed in onViewClicked.
        layoutParams?.height = resources.getDimension(R.dimen.dp_80).toInt()
        richWebView?.layoutParams = layoutParams

        viewMoreLessText?.text = getLanguageString(R.string.details_view_more, "commodity\$commodity_detail\$view_more")
        viewMoreLessIcon?.setImageResource(R.drawable.ic_commodity_params_down)
    }

    override fun initData(v: View) {
        afterSaleSupportText?.text = getLanguageString(R.string.after_sale_support, "commodity\$commodity_detail\$after_sale")
    }

    override fun initListeners(v: View) {
        viewMoreLessLayout?.setOnClickListener(this)
    }

    override fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ll_view_more_less -> {
                val layoutParams = richWebView?.layoutParams as? ConstraintLayout.LayoutParams
                // Expanded is detected only by height == WRAP_CONTENT, so the fixed height set in
                // initViews sends the first tap to the expand branch.
                if (layoutParams != null && layoutParams.height == ConstraintLayout.LayoutParams.WRAP_CONTENT) {
                    // 已展开时收起为固定高度
                    layoutParams.height = resources.getDimension(R.dimen.dp_80).toInt()
                    viewMoreLessText?.text = getLanguageString(R.string.details_view_more, "commodity\$commodity_detail\$view_more")
                    viewMoreLessIcon?.setImageResource(R.drawable.ic_commodity_params_down)

                    // Only collapsing notifies the parent; expanding does not.
                    val parent = parentFragment
                    if (parent is CommodityFragment) {
                        parent.onModuleCollapsed(view)
                    }
                } else {
                    layoutParams?.height = ConstraintLayout.LayoutParams.WRAP_CONTENT // 设置为自适应高度
                    viewMoreLessText?.text = getLanguageString(R.string.details_view_less, "commodity\$commodity_detail\$view_less")
                    viewMoreLessIcon?.setImageResource(R.drawable.ic_commodity_params_up)
                }
                // Assigning layoutParams back requests a new layout, so the height change takes
                // effect.
                richWebView?.layoutParams = layoutParams
            }
        }
    }

    override fun getWebView(): WebView? {
            return richWebView
        }

    fun showPolicy(policy: ShopServiceBean?) {
        // Only the Thai field decides visibility: with empty Thai text the block is hidden even if
        // English text exists.
        if (policy == null || TextUtils.isEmpty(policy.policyContentTh)) {
            afterSaleRoot?.visibility = View.GONE
        } else {
            //网页显示售后政策
            val lang = LocalizedStrings.getLanguage()
            // Only the language code "en" selects English; any other language gets the Thai
            // content.
            loadHtmlContent(if (lang == "en") policy.policyContentEn else policy.policyContentTh)

            afterSaleRoot?.visibility = View.VISIBLE
        }
    }
}
