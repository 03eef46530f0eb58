/*
 * Binds upload slots for photos or ID cards in two row layouts chosen by itemType. An empty path
 * shows a placeholder resource with the camera control and title. A set path shows the picture,
 * loaded either as is or through the watermark loader, hides the capture controls and may show a
 * revise notice. Delete icon visibility and the clickability of the camera, control and delete
 * views follow isDisableDel. Taps on the registered child views reach the host through the base
 * adapter's child click listener.
 */
package com.belvitro.auth.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.auth.bean.AuthImageBean
import com.belvitro.common.utils.LocalizedStrings
import androidx.fragment.app.Fragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 拍摄图片或身份证列表
 */
class AuthImageAdapter(
    private val fragment: Fragment,
    list: MutableList<AuthImageBean>?,
) : BaseMultiItemQuickAdapter<AuthImageBean, BaseViewHolder>(list) {

    /**
     * Revise notice text, resolved once in init and reused for every row that has isHasRevise set.
     */
    private var reviseText = ""

    init {
        // Registers these child views so that taps on them go to the child click listener rather
        // than the row click.
        addChildClickViewIds(
            R.id.v_control,
            R.id.iv_camera,
            R.id.iv_image,
            R.id.iv_del,
            R.id.tv_revise,
            R.id.iv_revise
        )
        // The item's itemType selects which of these two layouts a row is built from.
        addItemType(AuthImageBean.ITEM_TYPE_BASIC, R.layout.module_recycle_item_auth_image)
        addItemType(AuthImageBean.ITEM_TYPE_POINT, R.layout.module_recycle_item_auth_point_image)
        reviseText = LocalizedStrings.getString2(
            R.string.auth_common_revise_reason,
            "identity_common_ReviseReason"
        )
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: AuthImageBean) {
        val ivImage = holder.getView<ImageView>(R.id.iv_image)
        val vControl = holder.getView<View>(R.id.v_control)
        val ivCamera = holder.getView<ImageView>(R.id.iv_camera)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        // Looked up as nullable, so a layout without these views still binds; the safe calls below
        // then do nothing.
        val tvRevise = holder.getViewOrNull<TextView>(R.id.tv_revise)
        val groupRevise = holder.getViewOrNull<Group>(R.id.group_revise)
        val ivDel = holder.getView<ImageView>(R.id.iv_del)

        if (item.itemType == AuthImageBean.ITEM_TYPE_BASIC) {
            // No picture yet: show the placeholder and the capture controls so a picture can be
            // taken.
            if (TextUtils.isEmpty(item.path)) {
                ImageLoader.loadResource(fragment, item.imageResId, ivImage)
                ivCamera.visibility = View.VISIBLE
                vControl.visibility = View.VISIBLE
                // An empty title hides the title view instead of leaving blank space.
                if (TextUtils.isEmpty(item.title)) {
                    tvTitle.visibility = View.GONE
                } else {
                    tvTitle.visibility = View.VISIBLE
                    tvTitle.text = item.title
                }

                // 驳回
                groupRevise?.visibility = View.GONE


                // Empty slot: delete shows only when isAllowDel is set and isDisableDel is not.
                // isDisableDel wins when both are true.
                if (item.isDisableDel) {
                    ivDel.visibility = View.GONE
                } else if (item.isAllowDel) {
                    ivDel.visibility = View.VISIBLE
                } else {
                    ivDel.visibility = View.GONE
                }
            } else {
                // Both branches set a scale type and then load the same way: isUrlFlag loads the
                // path directly, otherwise the path goes through addWatermark with the watermark
                // drawable. Only this dateType value uses FIT_CENTER and passes false as the last
                // argument. Every other value uses CENTER_CROP and passes true.
                if (item.dateType == "SX00001B") {
                    ivImage.scaleType = ImageView.ScaleType.FIT_CENTER
                    if (item.isUrlFlag) {
                        ImageLoader.loadUrl(
                            fragment,
                            ImageLoader.resolveImageUrl(item.path),
                            ivImage
                        )
                    } else {
                        ImageLoader.addWatermark(
                            fragment,
                            ImageLoader.resolveImageUrl(item.path),
                            ivImage,
                            R.drawable.ic_auth_water_mark,
                            false
                        )
                    }
                } else {
                    // 裁剪图
                    ivImage.scaleType = ImageView.ScaleType.CENTER_CROP
                    if (item.isUrlFlag) {
                        ImageLoader.loadUrl(
                            fragment,
                            ImageLoader.resolveImageUrl(item.path),
                            ivImage
                        )
                    } else {
                        ImageLoader.addWatermark(
                            fragment,
                            ImageLoader.resolveImageUrl(item.path),
                            ivImage,
                            R.drawable.ic_auth_water_mark,
                            true
                        )
                    }
                }

                // With a picture shown, the capture overlay and title are hidden.
                ivCamera.visibility = View.GONE
                vControl.visibility = View.GONE
                tvTitle.visibility = View.GONE


                // 驳回
                if (item.isHasRevise) {
                    tvRevise?.text = reviseText
                    groupRevise?.visibility = View.VISIBLE
                } else {
                    // Hidden otherwise, so a recycled row does not keep an earlier item's notice.
                    groupRevise?.visibility = View.GONE
                }


                // Once a picture exists, delete shows unless isDisableDel is set. isAllowDel is
                // not consulted here.
                if (item.isDisableDel) {
                    ivDel.visibility = View.GONE
                } else {
                    ivDel.visibility = View.VISIBLE
                }
            }
        } else if (item.itemType == AuthImageBean.ITEM_TYPE_POINT) {
            // These views are fetched only in the point branch, the only place that uses them.
            val ivImageBg = holder.getView<ImageView>(R.id.iv_image_bg)
            val ivCardBg = holder.getView<ImageView>(R.id.iv_card_bg)
            val cvImage = holder.getView<CardView>(R.id.cv_image)

            // Empty point slot: the placeholder goes into the background image, and the card frame
            // and card view are hidden.
            if (TextUtils.isEmpty(item.path)) {
                ImageLoader.loadResource(fragment, item.imageResId, ivImageBg)
                ivImageBg.visibility = View.VISIBLE
                ivCardBg.visibility = View.GONE
                cvImage.visibility = View.GONE

                ivCamera.visibility = View.VISIBLE
                vControl.visibility = View.VISIBLE
                tvTitle.visibility = View.VISIBLE
                tvTitle.text = item.title

                if (item.isDisableDel) {
                    ivDel.visibility = View.GONE
                } else if (item.isAllowDel) {
                    ivDel.visibility = View.VISIBLE
                } else {
                    ivDel.visibility = View.GONE
                }
            } else {
                // Filled point slot: a fixed card background, plus the picture loaded from its
                // path inside the card view, without a watermark.
                ImageLoader.loadResource(fragment, R.drawable.ic_asset_card_bg, ivCardBg)
                ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(item.path), ivImage)

                ivImageBg.visibility = View.GONE
                ivCardBg.visibility = View.VISIBLE
                cvImage.visibility = View.VISIBLE

                ivCamera.visibility = View.GONE
                vControl.visibility = View.GONE
                tvTitle.visibility = View.GONE


                // Same delete rule as a basic slot with a picture: shown unless isDisableDel is
                // set.
                if (item.isDisableDel) {
                    ivDel.visibility = View.GONE
                } else {
                    ivDel.visibility = View.VISIBLE
                }
            }
        }

        // 全部禁用的图片
        if (item.isDisableDel) {
            // Clickability is set on every bind so a recycled holder matches its current item.
            ivCamera.isClickable = false
            vControl.isClickable = false
            ivDel.isClickable = false
        } else {
            // Only these three views change clickability. The image and revise views registered in
            // init keep their own state.
            ivCamera.isClickable = true
            vControl.isClickable = true
            ivDel.isClickable = true
        }
    }

}
