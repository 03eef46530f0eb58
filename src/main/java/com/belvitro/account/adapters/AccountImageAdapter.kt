/*
 * Binds AccountImageItem rows into one image-slot layout. When no URL is set, the slot shows a
 * placeholder with camera, control and title overlays; otherwise it shows the loaded picture with
 * those overlays hidden. Images load through ImageLoader against whichever host, fragment or
 * activity, the chosen constructor stored. The delete icon and the click states follow isReadOnly
 * and isDeletable. Taps on the control area, the camera and the delete icon are routed to the
 * adapter's child click listener.
 */
package com.belvitro.account.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.account.model.AccountImageItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * Describe：
 * 个人中心图片适配器
 */
class AccountImageAdapter : BaseQuickAdapter<AccountImageItem, BaseViewHolder> {

    /**
     * Set only by the fragment constructor. Each load in convert tries it first, so the activity
     * host is used when this is null.
     */
    private var mFragment: BaseFragment? = null
    private var mActivity: BaseActivity? = null

    constructor(
        fragment: BaseFragment,
        list: MutableList<AccountImageItem>?
    ) : super(R.layout.module_recycle_item_account_image, list) {
        // Registers these three ids so taps on them reach the adapter's child click listener. The
        // activity constructor repeats the same list, so a change must be made in both.
        addChildClickViewIds(
            R.id.v_control,
            R.id.iv_camera,
            R.id.iv_del
        )
        mFragment = fragment
    }

    constructor(
        activity: BaseActivity,
        list: MutableList<AccountImageItem>?
    ) : super(R.layout.module_recycle_item_account_image, list) {
        addChildClickViewIds(
            R.id.v_control,
            R.id.iv_camera,
            R.id.iv_del
        )
        mActivity = activity
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: AccountImageItem) {

        val iv_image = holder.getView<ImageView>(R.id.iv_image)
        val v_control = holder.getView<View>(R.id.v_control)
        val iv_camera = holder.getView<ImageView>(R.id.iv_camera)
        val tv_title = holder.getView<TextView>(R.id.tv_title)
        val iv_del = holder.getView<ImageView>(R.id.iv_del)

        // An empty or null URL marks an unfilled slot, which shows the item's default resource and
        // the upload overlays.
        if (TextUtils.isEmpty(item.imageUrl)) {
            mFragment?.let {
                ImageLoader.loadResource(it, item.defaultImageRes, iv_image)
            } ?: mActivity?.let {
                ImageLoader.loadResource(it, item.defaultImageRes, iv_image)
            }
            iv_camera.visibility = View.VISIBLE
            v_control.visibility = View.VISIBLE
            tv_title.visibility = View.VISIBLE
            // Here delete shows only when the item is editable and isDeletable is true. Read-only
            // wins even if the item is deletable.
            if (item.isReadOnly) {
                iv_del.visibility = View.GONE
            } else if (item.isDeletable) {
                iv_del.visibility = View.VISIBLE
            } else {
                iv_del.visibility = View.GONE
            }
        } else {
            // A non-empty URL is passed through ImageLoader.resolveImageUrl before loading. The
            // watermark drawable is skipped only when isWithoutWatermark is set.
            if (item.isWithoutWatermark) {
                mFragment?.let {
                    ImageLoader.loadUrl(it, ImageLoader.resolveImageUrl(item.imageUrl), iv_image)
                } ?: mActivity?.let {
                    ImageLoader.loadUrl(
                        it,
                        ImageLoader.resolveImageUrl(item.imageUrl),
                        iv_image
                    )
                }
            } else {
                mFragment?.let {
                    ImageLoader.addWatermark(
                        it, ImageLoader.resolveImageUrl(item.imageUrl), iv_image,
                        R.drawable.ic_auth_water_mark, true
                    )
                } ?: mActivity?.let {
                    ImageLoader.addWatermark(
                        it, ImageLoader.resolveImageUrl(item.imageUrl), iv_image,
                        R.drawable.ic_auth_water_mark, true
                    )
                }
            }
            // A filled slot hides the upload overlays. Delete then depends on isReadOnly alone and
            // ignores isDeletable.
            iv_camera.visibility = View.GONE
            v_control.visibility = View.GONE
            tv_title.visibility = View.GONE
            if (item.isReadOnly) {
                iv_del.visibility = View.GONE
            } else {
                iv_del.visibility = View.VISIBLE
            }
        }

        // Read-only items switch off clicks on the controls; editable items switch them back on,
        // so a recycled holder does not keep the old state.
        if (item.isReadOnly) {
            iv_camera.isClickable = false
            v_control.isClickable = false
            iv_del.isClickable = false
        } else {
            iv_camera.isClickable = true
            v_control.isClickable = true
            iv_del.isClickable = true
        }

        tv_title.text = item.title
    }

}
