/*
 * Binds ChangePhoneItem rows into the same image-slot layout used for account images, with the
 * same placeholder, overlay, delete and click rules. It takes its host from each holder's context
 * rather than from a constructor. Every filled slot loads with a watermark, and typeCode picks the
 * scale type. The adapter is built with no list and registers no child click ids.
 */
package com.belvitro.account.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.account.model.ChangePhoneItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * Describe：修改手机图片适配器
 */
class ChangePhoneAdapter : BaseQuickAdapter<ChangePhoneItem, BaseViewHolder>(R.layout.module_recycle_item_account_image) {

    /**
     * lateinit; convert assigns it from the holder's view before use.
     */
    private lateinit var mActivity: BaseActivity

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: ChangePhoneItem) {
        // Reassigned on every bind. The cast throws ClassCastException unless the row's context is
        // a BaseActivity.
        mActivity = holder.itemView.context as BaseActivity

        val iv_image = holder.getView<ImageView>(R.id.iv_image)
        val v_control = holder.getView<View>(R.id.v_control)
        val iv_camera = holder.getView<ImageView>(R.id.iv_camera)
        val tv_title = holder.getView<TextView>(R.id.tv_title)
        val iv_del = holder.getView<ImageView>(R.id.iv_del)

        if (TextUtils.isEmpty(item.imageUrl)) {
            // The placeholder loads against the mActivity that was assigned at the top of this
            // same bind.
            ImageLoader.loadResource(mActivity, item.defaultImageRes, iv_image)
            iv_camera.visibility = View.VISIBLE
            v_control.visibility = View.VISIBLE
            tv_title.visibility = View.VISIBLE
            if (item.isReadOnly) {
                iv_del.visibility = View.GONE
            } else if (item.isDeletable) {
                iv_del.visibility = View.VISIBLE
            } else {
                iv_del.visibility = View.GONE
            }
        } else {
            // Items whose typeCode equals this literal are fitted whole with FIT_CENTER and pass
            // false as the last watermark argument. All others are cropped with CENTER_CROP and
            // pass true.
            if (item.typeCode == "SX00001B") {
                iv_image.scaleType = ImageView.ScaleType.FIT_CENTER
                ImageLoader.addWatermark(
                    mActivity, ImageLoader.resolveImageUrl(item.imageUrl), iv_image,
                    R.drawable.ic_auth_water_mark, false
                )
            } else {
                iv_image.scaleType = ImageView.ScaleType.CENTER_CROP
                ImageLoader.addWatermark(
                    mActivity, ImageLoader.resolveImageUrl(item.imageUrl), iv_image,
                    R.drawable.ic_auth_water_mark, true
                )
            }
            iv_camera.visibility = View.GONE
            v_control.visibility = View.GONE
            tv_title.visibility = View.GONE
            // As in the empty case, read-only hides delete. Otherwise a filled slot always offers
            // delete, whatever isDeletable says.
            if (item.isReadOnly) {
                iv_del.visibility = View.GONE
            } else {
                iv_del.visibility = View.VISIBLE
            }
        }

        // Read-only turns clicks off; editable items turn them back on for recycled holders.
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
