/*
 * Shows an overlay that invites the user to share one product passed in the fragment arguments,
 * then opens the media picker with that product attached. The base class hooks bind the views,
 * wire the listeners and set the localized texts. loadData then fills the image and name from the
 * product that onAttach read. Closing, pressing back and sharing all remove this fragment through
 * the parent, and they do nothing if the parent is not a NewCommunityFragment. Sharing may wait
 * for a permission result before it continues.
 */
package com.belvitro.obridex.ui.community.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.obridex.model.CommunityProductBean
import com.belvitro.obridex.model.MatisseExtraBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.CommunityImagePicker
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

/**
 * Argument key under which onAttach reads the Parcelable CommunityProductBean.
 */
private const val EXTRA_KEY_BEAN = "extra_key_bean"
class RecentGoodsShareFragment: BaseFragment() {

    /**
     * Set once in onAttach. It stays null when no arguments or no bean were supplied, and loadData
     * and shareProduct then skip their product work.
     */
    private var productBean: CommunityProductBean? = null

    private var backgroundView: View? = null
    private var closeButton: ImageView? = null
    private var titleView: TextView? = null
    private var tipsView: TextView? = null
    private var goodsImageView: ImageView? = null
    private var nameView: TextView? = null
    private var shareButton: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_recent_goods_share_layout
    }

    override fun initViews(view: View) {
        backgroundView = view.findViewById(R.id.v_bg)
        closeButton = view.findViewById(R.id.iv_close)
        titleView = view.findViewById(R.id.tv_title)
        tipsView = view.findViewById(R.id.tv_tips)
        goodsImageView = view.findViewById(R.id.iv_goods)
        nameView = view.findViewById(R.id.tv_name)
        shareButton = view.findViewById(R.id.tv_share)
    }

    override fun releaseResources() {
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners(view: View) {
        // The background swallows every touch, so taps outside the card never reach the screen
        // beneath and never close the overlay. Only the close button, back or share dismiss it.
        backgroundView?.setOnTouchListener { v, event ->
            consumeTouch(v, event)
        }
        closeButton?.setOnClickListener(this)
        shareButton?.setOnClickListener(this)
    }

    override fun initData(view: View) {
        titleView?.text = getLanguageString(R.string.recent_share_it, "community_home_share_product_pop_title")
        tipsView?.text = getLanguageString(R.string.recent_share_tips, "community_home_share_product_pop_tips")
        shareButton?.text = getLanguageString(R.string.recent_share_go, "community_home_share_product_pop_toShare")
    }

    override fun onViewClicked(view: View) {
        when(view.id) {
            R.id.iv_close -> {
                (parentFragment as? NewCommunityFragment)?.removeChildFragment(this)
            }
            R.id.tv_share -> {
                // Request code 6666 is also checked in onGranted, which calls shareProduct for
                // that code. The share therefore runs either right away or after the grant
                // arrives.
                if (hasPermission(6666)) {
                    shareProduct()
                }
            }
        }
    }

    override fun onGranted(requestCode: Int, perms: List<String>) {
        super.onGranted(requestCode, perms)
        if (requestCode == 6666) {
            shareProduct()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let { args ->
            productBean = args.getParcelable(EXTRA_KEY_BEAN)
        }
        // The callback is enabled from creation and registered with this fragment as its lifecycle
        // owner. Back presses remove the overlay while the fragment is started, and the callback
        // goes away with the fragment.
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                (parentFragment as? NewCommunityFragment)?.removeChildFragment(this@RecentGoodsShareFragment)
            }
        }
        activity?.onBackPressedDispatcher?.addCallback(this, onBackPressedCallback)
    }

    override fun loadData() {
        // The bold styling is applied before the early return, so it also happens when there is no
        // product.
        TextStyleHelper.setFakeBold(titleView, true)
        TextStyleHelper.setFakeBold(shareButton, true)

        val bean = productBean ?: return
        // Appends an image-processing suffix to the product image URL that asks for a 240 px wide
        // webp at quality 80.
        ImageLoader.loadUrl(this, ImageLoader.resolveImageUrl(bean.imgUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"), goodsImageView)
        nameView?.text = bean.title
    }

    // Swallows every touch on the background so it does not reach the views beneath
    private fun consumeTouch(v: View, event: MotionEvent) = true

    /**
     * The overlay is removed first. The share event is then logged with the product's itemId, and
     * the picker is launched with a one-item product list. With no product, only the removal
     * happens.
     */
    private fun shareProduct() {
        (parentFragment as? NewCommunityFragment)?.removeChildFragment(this)

        productBean?.let { bean ->
            AnalysisLogFileUtils.logBusinessEventDefault("fsi", PageAnalyzer.getFragmentPageId(parentFragment), PageAnalyzer.getFragmentRoute(this), value = bean.itemId)
            val products = ArrayList<CommunityProductBean>()
            products.add(bean)
            val matisseExtraBean = MatisseExtraBean().apply {
                this.products = products
                coverUrl = "y"
            }
            CommunityImagePicker.fetchUserThenPickMediaForFragment(this, 9, 1, false, 0, true, matisseExtraBean)
        }
    }
}
