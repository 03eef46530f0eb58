/*
 * Shows two products, top and bottom, from a list of CommunityDetailProductBean in the
 * auto-scrolling base view, and opens product details when either is tapped. setList stores the
 * fragment and analysis source, then passes the list to the base class, which calls onBindTopItem
 * and onBindBottomItem. Each bind loads the image through the fragment, sets the title and writes
 * either the installment amount or the price into the price text. A tap is dropped when ClickUtil
 * reports a fast click, otherwise it is routed with ARouter using the itemId of getCurrentItem().
 */
package com.belvitro.obridex.weight.scroll

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.obridex.bean.CommunityDetailProductBean
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader

/**
 * description:自动滚动的商品视图，点击跳转商品详情
 */
class AutoScrollVideoGoodsView : AutoScrollBaseView<CommunityDetailProductBean> {
    private lateinit var topLayout: ConstraintLayout
    private lateinit var topImage: ImageView
    private lateinit var topTitle: TextView
    private lateinit var topPrice: TextView
    private lateinit var topUnit: TextView

    private lateinit var bottomLayout: ConstraintLayout
    private lateinit var bottomImage: ImageView
    private lateinit var bottomTitle: TextView
    private lateinit var bottomPrice: TextView
    private lateinit var bottomUnit: TextView

    /**
     * Null until setList; while null, binds skip the image load but still set the title and price.
     */
    private var fragment: Fragment? = null
    /**
     * Passed as the second argument of the JumpAnalysisBean sent with each tap; may be null.
     */
    private var analysisSource: String? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun initViews(view: View) {
        topLayout = view.findViewById(R.id.cl_goods_one)
        topImage = view.findViewById(R.id.iv_image_one)
        topTitle = view.findViewById(R.id.tv_title_one)
        topPrice = view.findViewById(R.id.tv_price_one)
        topUnit = view.findViewById(R.id.tv_unit_one)

        bottomLayout = view.findViewById(R.id.cl_goods_two)
        bottomImage = view.findViewById(R.id.iv_image_two)
        bottomTitle = view.findViewById(R.id.tv_title_two)
        bottomPrice = view.findViewById(R.id.tv_price_two)
        bottomUnit = view.findViewById(R.id.tv_unit_two)

        // Each slot has its own listener, but both open the item returned by getCurrentItem().
        topLayout?.setOnClickListener { v ->
            onTopClick(v)
        }
        bottomLayout?.setOnClickListener { v ->
            onBottomClick(v)
        }
    }

    private fun onTopClick(view: View) {
        if (ClickUtil.getInstance().isFastClick(view)) return
        // Nothing is opened when the base has no current item.
        val v = getCurrentItem() ?: return
        ARouter.getInstance().build("/home/products/details/new").withParcelable(
            "extra_key_analysis_bean", JumpAnalysisBean(
                null, analysisSource
            )
        ).withString("itemId", v.itemId).navigation()
    }

    private fun onBottomClick(view: View) {
        if (ClickUtil.getInstance().isFastClick(view)) return
        val v = getCurrentItem() ?: return
        ARouter.getInstance().build("/home/products/details/new").withParcelable(
            "extra_key_analysis_bean", JumpAnalysisBean(
                null, analysisSource
            )
        ).withString("itemId", v.itemId).navigation()
    }

    override fun getLayoutResId(): Int = R.layout.layout_auto_scroll_video_goods_community

    override fun getTopView(): View? = topLayout

    override fun getBottomView(): View? = bottomLayout

    override fun getScrollAnimTime(): Long = 5000L

    override fun getScrollOffset(): Int = 150

    override fun onBindTopItem(item: CommunityDetailProductBean) {
        fragment?.run {
            // The suffix asks the image service for a 120-pixel-wide WebP at quality 80, and
            // resolveImageUrl combines it with the raw mobileImgUrl.
            ImageLoader.loadUrl(
                this, ImageLoader.resolveImageUrl(
                    item.mobileImgUrl, "?x-oss-process=image/resize," + "w_120/format," + "webp/quality,q_80"
                ), topImage
            )
        }
        topTitle?.text = item.itemTitle
        // A null or empty amtInstallment shows the plain price with the unit hidden; otherwise the
        // installment amount is shown and the unit made visible.
        if (TextUtils.isEmpty(item.amtInstallment)) {
            topUnit?.visibility = GONE
            TextFormatHelper.setPriceSpans(
                topPrice,
                item.price,
                10,
                13
            )
        } else {
            topUnit?.visibility = VISIBLE
            TextFormatHelper.setPriceSpans(
                topPrice,
                item.amtInstallment,
                10,
                13
            )
        }
    }

    override fun onBindBottomItem(item: CommunityDetailProductBean) {
        fragment?.run {
            ImageLoader.loadUrl(
                this, ImageLoader.resolveImageUrl(
                    item.mobileImgUrl, "?x-oss-process=image/resize," + "w_120/format," + "webp/quality,q_80"
                ), bottomImage
            )
        }
        bottomTitle?.text = item.itemTitle
        // Same price rule as the top slot, applied to the bottom views.
        if (TextUtils.isEmpty(item.amtInstallment)) {
            bottomUnit?.visibility = GONE
            TextFormatHelper.setPriceSpans(
                bottomPrice,
                item.price,
                10,
                13
            )
        } else {
            bottomUnit?.visibility = VISIBLE
            TextFormatHelper.setPriceSpans(
                bottomPrice,
                item.amtInstallment,
                10,
                13
            )
        }

    }

    fun setList(fragment: Fragment, analysisSource: String?, tempList: List<CommunityDetailProductBean>) {
        // Stored before super.setList so that any bind run during that call already sees them.
        this.fragment = fragment
        this.analysisSource = analysisSource
        super.setList(tempList, 0, null)
    }
}
