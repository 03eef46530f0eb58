/*
 * Shows an out-of-stock panel made of a tips line and a horizontal, collapsible strip of
 * recommended products. The host sets the message with showTipsText and the data with
 * showRecommendList. The tips line then works as a toggle, and its end icon follows the strip:
 * ic_expand while it is visible and ic_collapse while it is hidden. Tapping a recommendation opens
 * the product detail route.
 */
package com.belvitro.obridex.ui.commodity

import com.alibaba.android.arouter.launcher.ARouter

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.obridex.adapters.ShortageRecommendAdapter
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R

class ShortageRecommendFragment: BaseFragment() {

    private var rootLayout: LinearLayout? = null
    private var statusTipsText: TextView? = null
    private var recommendRecycler: RecyclerView? = null

    private var recommendAdapter: ShortageRecommendAdapter? = null


    override fun getLayoutId(): Int {
        return R.layout.module_fragment_shortage_recommend_layout
    }

    override fun initViews(v: View) {
        rootLayout = v.findViewById(R.id.shortage_root)
        statusTipsText = v.findViewById(R.id.tv_status_tips)
        recommendRecycler = v.findViewById(R.id.rv)
        recommendRecycler?.setHasFixedSize(true)

        // The layout manager is set even without an activity. The item spacing is added only while
        // an activity is attached, because converting its dp value needs a context.
        recommendRecycler?.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        activity?.let { ct ->
            recommendRecycler?.addItemDecoration(
                SpacingItemDecoration(
                    8,
                    DensityUtils.dpToPx(ct, 10f)
                )
            )
        }
        recommendAdapter = ShortageRecommendAdapter(null)
        recommendRecycler?.adapter = recommendAdapter
    }

    override fun initListeners(v: View) {
        // The fragment itself is the click listener, so taps on the tips line reach onViewClicked.
        statusTipsText?.setOnClickListener(this)
        recommendAdapter?.setOnItemClickListener { _, _, position ->
            recommendAdapter?.data?.getOrNull(position)?.let {
                val postcard = ARouter.getInstance().build("/home/products/details/new")
                postcard.withParcelable(
                    "extra_key_analysis_bean",
                    JumpAnalysisBean(
                        null,
                        (parentFragment as? CommodityFragment)?.getItemId2()
                    )
                )
                postcard.withString("itemId", it.itemId)
                postcard.navigation()
            }
        }
    }

    /**
     * Gives callers the panel root so they can act on the whole panel. It returns null until
     * initViews has run.
     */
    fun getRootLayout() = rootLayout

    /**
     * 展示不同的提示
     */
    fun showTipsText(type: String?, recommendEmpty: Boolean) {

        // Type "2" takes precedence and sets its message whatever the value of recommendEmpty.
        // Otherwise the out-of-stock text is set only when there are recommendations. With none,
        // the text stays as it was, either from the layout or from an earlier call.
        if (type == "2") {
            statusTipsText?.text =
                getLanguageString(R.string.bottom_cradle_tips, "commodity\$commodity_detail\$bottom_cradle")
            return
        }

        if (!recommendEmpty) {
            statusTipsText?.text =
                getLanguageString(R.string.out_stock_tips, "commodity\$commodity_detail\$out_stock_recomment_tips")
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun showRecommendList(list: List<GoodsDataListBean>?) {
        // A null or empty list hides the strip and shows the collapse icon, leaving the adapter's
        // old data in place. A non-empty list replaces the data, refreshes the adapter and shows
        // the strip with the expand icon.
        if (list.isNullOrEmpty()) {
            statusTipsText?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                getDrawableCompat(R.drawable.ic_collapse),
                null
            )
            recommendRecycler?.isVisible = false
        } else {
            recommendAdapter?.setList(list)
            recommendAdapter?.notifyDataSetChanged()
            statusTipsText?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                getDrawableCompat(R.drawable.ic_expand),
                null
            )
            recommendRecycler?.isVisible = true
        }
    }

    override fun initData(v: View) {

    }

    override fun loadData() {

    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.tv_status_tips -> { //缺货推荐
                // The check is for GONE because setting isVisible to false sets GONE. Any other
                // state, including INVISIBLE, falls to the branch that hides the strip. Toggling
                // does not check whether the adapter holds any items.
                if (recommendRecycler?.visibility == View.GONE) {
                    recommendRecycler?.isVisible = true
                    statusTipsText?.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        getDrawableCompat(R.drawable.ic_expand),
                        null
                    )
                } else {
                    recommendRecycler?.isVisible = false
                    statusTipsText?.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        getDrawableCompat(R.drawable.ic_collapse),
                        null
                    )
                }
            }
        }
    }

    override fun releaseResources() {
    }
}
