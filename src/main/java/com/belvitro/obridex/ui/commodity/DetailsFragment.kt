/*
 * Shows two sections of a product page: a rich-text description rendered in the WebView this
 * fragment supplies to its base class, and a list of product parameters that can be expanded and
 * collapsed. Callers push content in through showDetailContent and showParams after initViews has
 * run. Each of those methods hides its own section when given null or an empty list. A parameter
 * list longer than three entries starts collapsed, and each click on the view-more row then flips
 * ParamsDetailAdapter's showAll, tracked by expandNext.
 */
package com.belvitro.obridex.ui.commodity

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.obridex.adapters.ParamsDetailAdapter
import com.belvitro.obridex.bean.GoodsDetailsBean
import com.belvitro.obridex.bean.NonSaleAttrBean
import com.belvitro.obridex.ui.base.BaseWebFragment
import com.thaifintech.obridex.R

/**
 * 详情
 *  1.详情
 *  2.参数详情
 */
class DetailsFragment : BaseWebFragment() {

    private var detailsRoot: LinearLayout? = null
    private var detailsText: TextView? = null
    private var paramsTitle: TextView? = null
    private var paramsRecycler: RecyclerView? = null
    private var viewMoreLayout: ConstraintLayout? = null
    private var viewMoreText: TextView? = null
    private var viewMoreIcon: ImageView? = null
    private var paramsGroup: Group? = null
    private var richWebView: WebView? = null

    private var paramsAdapter: ParamsDetailAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_commodity_rich_text_layout
    }

    override fun initViews(containerView: View) {
        detailsRoot = containerView.findViewById(R.id.details_root)
        detailsText = containerView.findViewById(R.id.tv_details)
        paramsTitle = containerView.findViewById(R.id.tv_params_title)
        paramsRecycler = containerView.findViewById(R.id.rv_params)
        viewMoreLayout = containerView.findViewById(R.id.ctl_view_more)
        viewMoreText = containerView.findViewById(R.id.tv_view_more)
        viewMoreIcon = containerView.findViewById(R.id.iv_view_more)
        paramsGroup = containerView.findViewById(R.id.group_params)
        richWebView = containerView.findViewById(R.id.rich_web_view)
        // The list and its adapter are set up only when an Activity is attached; otherwise
        // paramsAdapter stays null, and showParams and the click handler leave the list unchanged.
        activity?.let {
            paramsRecycler?.layoutManager = LinearLayoutManager(it)
            paramsAdapter = ParamsDetailAdapter(null).apply {
                paramsRecycler?.adapter = this
            }
        }
    }

    override fun initListeners(containerView: View) {
        // 查看更多
        viewMoreLayout?.setOnClickListener(this)
    }

    override fun initData(containerView: View) {
        // Each label comes from getLanguageString with a resource id and a key string; the \$ in
        // the keys is an escaped dollar sign in the Kotlin literal, not a string template.
        detailsText?.text = getLanguageString(R.string.product_details, "commodity\$commodity_detail\$detail")
        paramsTitle?.text = getLanguageString(R.string.params_detail, "commodity_params_detail_title")
        viewMoreText?.text = getLanguageString(R.string.details_view_more, "commodity\$commodity_detail\$view_more")
    }

    /**
     * With five parameters, showParams leaves showAll false and expandNext true. The first click
     * shows all five with the up icon and sets expandNext false. The second click collapses the
     * list again with the down icon.
     */
    override fun onViewClicked(v: View) {
        if (v.id == R.id.ctl_view_more) {
            // 查看更多
            if (expandNext) {
                // 展开
                viewMoreIcon?.setImageResource(R.drawable.ic_commodity_params_up)
                paramsAdapter?.showAll = true
            } else {
                // 收起
                viewMoreIcon?.setImageResource(R.drawable.ic_commodity_params_down)
                paramsAdapter?.showAll = false
            }
            expandNext = !expandNext
        }
    }

    /**
     * Supplies the WebView found in initViews; it is null before then.
     */
    override fun getWebView(): WebView? {
        return richWebView
    }

    /**
     * Only entries whose typeContect equals "2" are loaded, each by its own loadHtmlContent call
     * in list order; the section is shown whenever the list is non-empty, even if no entry
     * matched.
     */
    fun showDetailContent(data: List<GoodsDetailsBean>?, sellerName: String?) {
        if (data.isNullOrEmpty()) {
            detailsRoot?.visibility = View.GONE
            return
        }
        data.forEach {
            if (it.typeContect == "2") {
                // The seller name is compared exactly, so a null sellerName or any difference in
                // case or spacing takes the default branch.
                if ("Brightmart" == sellerName) {
                    // 当卖家为该店铺时，去掉图片
                    loadHtmlContent(it.itemContent, useBody = false)
                } else {
                    loadHtmlContent(it.itemContent)
                }
            }
        }
        detailsRoot?.visibility = View.VISIBLE
    }

    fun showParams(data: List<NonSaleAttrBean>?) {
        if (data.isNullOrEmpty()) {
            paramsGroup?.visibility = View.GONE
            return
        }
        paramsAdapter?.setList(data)
        // Lists of up to three entries are shown whole with no toggle. For example, three entries
        // give showAll true and a hidden view-more row, while four give showAll false and a
        // visible row.
        paramsAdapter?.showAll = data.size <= 3
        paramsGroup?.visibility = View.VISIBLE
        if (data.size > 3) {
            expandNext = true
            viewMoreIcon?.setImageResource(R.drawable.ic_commodity_params_down)
            viewMoreLayout?.visibility = View.VISIBLE
        } else {
            // Short lists leave expandNext untouched; the click handler that reads it cannot fire
            // while the row is hidden.
            viewMoreLayout?.visibility = View.GONE
        }
    }

    /**
     * The state the next click moves to. It starts true because showParams opens long lists
     * collapsed. showParams resets it, and the icon, for each new long list.
     */
    private var expandNext: Boolean = true
}
