/*
 * Shows a full-screen share picker with a gallery of poster pages. The caller sets shareTitle,
 * shareContent and backgroundList before showing, and onViewCreated reads them once to build the
 * pages. The gallery's scroll callback keeps currentPosition on the page in view. The Share button
 * captures that page to an image file and opens ShareComponentDialog with it. Back presses and
 * outside touches are ignored, so only the close icon or Share ends the dialog.
 */
package com.belvitro.obridex.weight.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belvitro.common.config.NetConfig
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.CheckInPostAdapter
import com.belvitro.obridex.bean.CheckInConfigBean
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.widget.layoutmanager.CustomBaseLayoutManager
import com.belvitro.widget.layoutmanager.GalleryBannerLayoutManager
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.ClickUtil

/**
 * 类描述：签到分享弹窗
 */
class CheckInShareDialog: BaseDialogFragment() {
    var shareTitle: String? = null
    var shareContent: String? = null
    var backgroundList: List<CheckInConfigBean.SignBackgroundListBean>? = null
    private var postAdapter: CheckInPostAdapter? = null
    /**
     * Index of the page in view, updated by the layout manager's scroll callback. It picks the
     * captured view, the i parameter of the link and the title, and it stays 0 if the user never
     * scrolls.
     */
    private var currentPosition = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.module_dialog_check_in_share_layout, container, false)
        return view
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val win = dialog!!.window
            if (win != null) {
                val params = win.attributes
                params.gravity = Gravity.CENTER
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.MATCH_PARENT
                win.attributes = params
            }
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var ivClose: ImageView? = view.findViewById<ImageView>(R.id.iv_close)
        var rvPosts: RecyclerView? = view.findViewById<RecyclerView>(R.id.rv_posts)
        var tvShare: TextView? = view.findViewById<TextView>(R.id.tv_share)
        // Taps that isRepeatClick reports as repeats are ignored, so a quick double tap dismisses
        // only once.
        ivClose?.setOnClickListener {  //检验是否连续点击
            val clickUtil = ClickUtil.getInstance()
            if (!clickUtil.isRepeatClick(it)) {
                dismiss()
            }
        }
        // The adapter is created only when a context is attached; without one postAdapter stays
        // null and Share only dismisses.
        context?.let {
            val config = GalleryBannerLayoutManager.Config()
            // Side pages keep full size, the list ends at the last page and nothing scrolls by
            // itself; spacing is converted from dp against this context.
            config.sideItemScale = 1f
            config.infinite = false
            config.autoPlay = false
            config.itemSpace = DensityUtils.dpToPx(it, 15f)
            config.sideSpace = DensityUtils.dpToPx(it, 12f)
            var galleryBannerLayoutManager: CustomBaseLayoutManager = GalleryBannerLayoutManager(config)
            galleryBannerLayoutManager.setScrollAction { position: Int, _: Int ->
                currentPosition = position
            }
            rvPosts?.layoutManager = galleryBannerLayoutManager

            postAdapter = CheckInPostAdapter(backgroundList?.toMutableList())
            postAdapter?.setDayAndDate(shareTitle,shareContent)
            rvPosts?.adapter = postAdapter
        }
        tvShare?.let {
            it.text = getLanguageString(R.string.share, "common\$common\$share_title")
        }
        tvShare?.setOnClickListener {
            val clickUtil = ClickUtil.getInstance()
            if (!clickUtil.isRepeatClick(it)) {
                // Looks up the ctl_page view of the current page. If that view is not bound, or
                // the capture returns an empty path, nothing is shared, but the dialog is still
                // dismissed below.
                var viewByPosition = postAdapter?.getViewByPosition(currentPosition,R.id.ctl_page)
                viewByPosition?.let {
                    var bitmapPath = BitmapUtils.captureViewRegionToPath(it)
                    if (!TextUtils.isEmpty(bitmapPath)) {
                        var shareBean = ShareBean()
                        shareBean.link = NetConfig.m1Url + "/m/tcoin/poster?uid=${SettingsStore.getInstance().userAccount}&i=$currentPosition"
                        shareBean.imageStr = bitmapPath
                        shareBean.imageUrlStr = bitmapPath
                        // getOrNull leaves the title null when titleParts is null or has no entry
                        // at the page index.
                        shareBean.title = postAdapter?.titleParts?.getOrNull(currentPosition)
                        activity?.let {
                            ShareComponentDialog.show(it, shareBean)
                        }
                    }
                }
                // Dismisses after the share dialog is opened, whether or not sharing went ahead.
                dismiss()
            }
        }
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_Alpha_Share;
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

}
