/*
 * Shows a newcomer block with a title, a "view all" label, a four-column grid and a banner image.
 * bindBlock builds a ProductJumpInfo from the first entry of the block data, loads the banner and
 * then calls updateImageVisibility, which decides whether to show it from login state and user
 * data in SettingsStore. Taps anywhere in cl open jumpBean's url. Taps on the banner open
 * blockInfo's jump url and report a click to a parent UserCenterFragment, and
 * notifyParentIfVisible reports an exposure while the banner is on screen. loadData hides both cl
 * and the banner, and only bindBlock can show the banner again.
 */
package com.belvitro.obridex.ui.mine

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.obridex.adapters.UserCenterNewerAdapter
import com.belvitro.obridex.bean.BlockManageDataBean
import com.belvitro.obridex.bean.JumpBean
import com.belvitro.obridex.model.ProductJumpInfo
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ViewUtils
import com.belvitro.obridex.utils.url.UrlParamUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader

/**
 * 限制所有点击热区为cl可点击范围内容
 */
class UserCenterNewerFragment : BaseFragment() {

    private var clLayout: ConstraintLayout? = null
    private var titleView: TextView? = null
    private var viewAllView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var imageView: ImageView? = null
    private var adapter: UserCenterNewerAdapter? = null
    /**
     * Read at click time by both cl clicks and grid item clicks, so while it is null those clicks
     * pass a null url to PageUtils.
     */
    private var jumpBean: JumpBean? = null
    private var blockInfo : ProductJumpInfo? = null
    /**
     * These three stat values go to logClickEvent on every handled grid item click, and they stay
     * empty strings unless set.
     */
    private var statKey: String = ""
    private var statValue: String = ""
    private var statExtra: String = ""

    override fun initViews(view: View) {
        clLayout = view.findViewById(R.id.cl_layout)
        val llNewer = view.findViewById<LinearLayout>(R.id.ll_newer)
        titleView = view.findViewById(R.id.tv_newer)
        viewAllView = view.findViewById(R.id.tv_newer_all)
        recyclerView = view.findViewById(R.id.rv_list)
        imageView = view.findViewById(R.id.iv_img)

        // The grid and its adapter are only set up when a context is attached; otherwise adapter
        // stays null and the item listener below is never registered.
        context?.let { ctx ->
            recyclerView?.layoutManager = GridLayoutManager(ctx, 4)
            adapter = UserCenterNewerAdapter(this, arrayListOf())
            recyclerView?.adapter = adapter
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners(view: View) {
        imageView?.setOnClickListener(this)
        clLayout?.setOnClickListener(this)
        // 列表的触摸事件交给cl处理
        recyclerView?.setOnTouchListener { _, event ->
            clLayout?.onTouchEvent(event)
            // Every touch is reported as consumed, so the RecyclerView does not handle it itself
            // and the grid area behaves as part of cl's click area.
            true
        }

        adapter?.setOnItemClickListener { _, view, position ->
            if (!ClickUtil.getInstance().isRepeatClick(view)) {
                val bean = adapter?.getItemOrNull(position)
                bean?.let {
                    // For item type 1, isNeedLogin is appended to the url: "1" when there is no
                    // user token and "0" when there is one.
                    if (it.mItemType == 1) {
                        val finalUrl: String? = UrlParamUtils.appendParam(
                            jumpBean?.url, "isNeedLogin",
                            if (!SettingsStore.getInstance().hasUserToken()) "1" else "0"
                        )
                        PageUtils.openFragmentUrl(this@UserCenterNewerFragment, finalUrl)
                    } else {
                        PageUtils.openFragmentUrl(this@UserCenterNewerFragment, jumpBean?.url)
                    }

                    (parentFragment as? UserCenterFragment)?.logClickEvent(statKey, statValue, statExtra)
                }
            }
        }
    }

    override fun initData(view: View) {
        titleView?.text = getLanguageString(R.string.new_comer_title, "activity_newComer_title")
        viewAllView?.text = getLanguageString(R.string.view_all, "member\$home\$view_more")
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.cl_layout -> {
                PageUtils.openFragmentUrl(this, jumpBean?.url)
            }

            R.id.iv_img -> {
                PageUtils.openFragmentUrl(this, blockInfo?.jumpMain?.url)
                (parentFragment as? UserCenterFragment)?.logClickEvent(blockInfo?.brand, blockInfo?.unit, blockInfo?.category)
            }
        }
    }

    fun bindBlock(bean: BlockManageDataBean?) {
        if (bean != null) {
            // Only the first data entry is used. A null bean, a null list or an empty list leaves
            // blockInfo, the image and its visibility unchanged.
            val tmp = bean.dataList?.firstOrNull()
            if (tmp != null) {
                blockInfo = ProductJumpInfo(
                    tmp.dataResult?.toString(),
                    tmp.jump,
                    bean.blockId,
                    bean.blockName?.enUS,
                    bean.codOrder
                )
                ImageLoader.loadUrl(
                    this, ImageLoader.resolveImageUrl(blockInfo?.name, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                    imageView
                )
                updateImageVisibility()
            }
        }
    }

    /**
     * Hides the banner when blockInfo is null. Logged-out users see it. Logged-in users see it
     * only if their user data exists, the first installment date is empty, and they are not in the
     * case of authStatus "16" with isCommitStatus false. For example, a user with a token but null
     * userMessage falls through to GONE.
     */
    fun updateImageVisibility() {
        var displayActivity = true
        var displayImage = true
        val data = SettingsStore.getInstance()
        val userBean = data.userMessage
        if (data.hasUserToken() && userBean != null) {
            displayImage = !("16" == userBean.authStatus && !userBean.isCommitStatus)
            displayActivity = TextUtils.isEmpty(userBean.getFirstInstallmentDate())
        }
        if (blockInfo != null && (!data.hasUserToken() || (userBean != null && displayActivity && displayImage))) {
            imageView?.visibility = View.VISIBLE
        }else {
            imageView?.visibility = View.GONE
        }
    }

    /**
     * The exposure is only recorded when ViewUtils reports the banner as shown, so a hidden banner
     * logs nothing.
     */
    fun notifyParentIfVisible() {
        if (ViewUtils.isViewShown(imageView)) {
            (parentFragment as? UserCenterFragment)?.recordExposure(blockInfo?.brand, blockInfo?.unit)
        }
    }

    override fun loadData() {
        clLayout?.visibility = View.GONE
        imageView?.visibility = View.GONE
    }

    override fun getLayoutId(): Int = R.layout.fragment_user_center_newer
    override fun releaseResources() {}
}
