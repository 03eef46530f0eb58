/*
 * Binds one home-list card (view type 5) from an ItemCardState. The state shapes and fills the
 * header image. Its GoodsDetailItem payload fills the title area and the countdown, and the
 * state's own adapter is attached to a horizontal inner list. Holders are recycled, so shape,
 * visibility and timer styling are rebuilt on every bind, while the one shared decoration is added
 * to a list only when it has none. The countdown callback is registered on the state's sortOption,
 * and it reacts only to ticks whose task id matches the card's pageIndex.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.model.GoodsDetailItem
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.time.TimerCountView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader

/**
 * The fragment is passed to every image load and used to resolve every colour resource below.
 */
class HomeFlashProvider(private val fragment: BaseFragment) : BaseItemProvider<ItemTypeHolder>() {
    // 初始化一次，避免每次渲染都创建对象
    private val decoration: SpacingItemDecoration =
        SpacingItemDecoration(21, DensityUtils2.dp(10))

    override val itemViewType: Int get() = 5

    override val layoutId: Int get() = R.layout.module_recycle_item_home_flash_layout

    override fun convert(helper: BaseViewHolder, item: ItemTypeHolder) {
        // Any exception thrown during binding is caught by runCatching and dropped, so a failing
        // step leaves the remaining views of that holder showing whatever they showed before.
        runCatching {
            val any = item.any
            // Items whose any is not an ItemCardState are left untouched.
            if (any is ItemCardState) {
                // 处理背景形状
                val ivImg = helper.getView<ShapeableImageView>(R.id.iv_img)
                // 定义形状
                val builder = ShapeAppearanceModel.Builder()
                // Each bind starts a fresh builder, so a recycled view never keeps corners from a
                // previous item. With expanded and priceShown both false, all four corners stay
                // square; with only expanded true, just the top two are rounded by
                // DensityUtils2.dp(10).
                if (any.expanded) {
                    builder.setTopLeftCorner(CornerFamily.ROUNDED, DensityUtils2.dp(10).toFloat())
                    builder.setTopRightCorner(CornerFamily.ROUNDED, DensityUtils2.dp(10).toFloat())
                }
                if (any.priceShown) {
                    builder.setBottomRightCorner(CornerFamily.ROUNDED, DensityUtils2.dp(10).toFloat())
                    builder.setBottomLeftCorner(CornerFamily.ROUNDED, DensityUtils2.dp(10).toFloat())
                }
                ivImg.shapeAppearanceModel = builder.build()
                // 拼接图片链接
                ImageLoader.loadUrl(
                    fragment,
                    ImageLoader.resolveImageUrl(
                        any.subtitle,
                        "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                    ),
                    ivImg,
                    0
                )
                // The background colour is parsed from the state's title string, with the white
                // colour resource passed as the fallback argument.
                ivImg.setBackgroundColor(
                    ColorUtils.parseColorSafe(
                        any.title,
                        fragment.getColorCompat(R.color._FFFFFFFF)
                    )
                )
                val bean = any.payload
                // In the chain below, tv_more is hidden only when enabled is exactly false, so a
                // null enabled keeps it visible. iv_title and tv_title are toggled on the same
                // name test in opposite directions, so exactly one of them shows.
                if (bean is GoodsDetailItem) {
                    // 优惠活动资源
                    ImageLoader.loadUrl(
                        fragment,
                        ImageLoader.resolveImageUrl(
                            bean.name,
                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                        ),
                        helper.getView<ImageView>(R.id.iv_title),
                        0
                    )
                    // 优惠活动文字
                    helper.setText(R.id.tv_title, bean.title)
                        .setGone(R.id.tv_more, bean.enabled == false)
                        .setText(
                            R.id.tv_more,
                            LocalizedStrings.instance.getString(R.string.check_more, "home\$home\$home_more")
                        )
                        .setGone(R.id.tcv_timer, bean.description != "2")
                        .setGone(R.id.iv_title, TextUtils.isEmpty(bean.name))
                        .setGone(R.id.tv_title, !TextUtils.isEmpty(bean.name))
                    // getViewOrNull lets a layout without a timer still bind, and every timer call
                    // below is null-safe for the same reason.
                    val timerCountView =
                        helper.getViewOrNull<TimerCountView>(R.id.tcv_timer)
                    // 毫秒的倒计时
                    any.sortOption?.setOnTimeCount(any.pageIndex) { taskId, totalTime, currentTime ->
                        if (any.pageIndex.toString() == taskId) {
                            // The callback is registered again on every bind and may receive ticks
                            // for other tasks, hence the taskId check against pageIndex as a
                            // string. For example, a total of 60000 and a current of 15000 leave
                            // 45000, which is shown on the timer.
                            val remainTime = totalTime - currentTime
                            if (remainTime > 0) {
                                timerCountView?.setTime(remainTime, false)
                            } else {
                                // Once nothing remains, for example when current equals or passes
                                // total, the timer is not updated and event 1060 is posted
                                // instead.
                                EventPoster.postWhat(1060)
                            }
                        }
                    }

                    // 判断有无背景图片，切换倒计时样式
                    if (!any.subtitle.isNullOrBlank()) {
                        // A non-blank subtitle means a background image was requested above, so
                        // the timer uses white boxes with the F34602 text colour; without one it
                        // uses F44c09 boxes with white text.
                        timerCountView?.apply {
                            setTimeTextColor(fragment.getColorCompat(R.color._FFF34602))
                            setTimeTheme(
                                R.drawable.shape_solid_ffffff_corners_4dp,
                                fragment.getColorCompat(R.color._FFFFFFFF)
                            )
                        }
                    } else {
                        timerCountView?.apply {
                            setTimeTextColor(fragment.getColorCompat(R.color._FFFFFFFF))
                            setTimeTheme(
                                R.drawable.shape_solid_f44c09_corners_4dp,
                                fragment.getColorCompat(R.color._FFF44c09)
                            )
                        }
                    }
                }
                // 设置底部数据
                helper.getViewOrNull<RecyclerView>(R.id.rv)?.let {
                    // Adding only when the list has no decoration keeps a recycled list from
                    // stacking the shared decoration on every bind.
                    if (it.itemDecorationCount <= 0) {
                        it.addItemDecoration(decoration)
                    }
                    // The layout manager and adapter are replaced only when the state carries a
                    // different, non-null adapter. Rebinding the same card therefore keeps the
                    // inner list's current layout manager, and a null primaryAdapter leaves
                    // whatever the list already had.
                    if (any.primaryAdapter != null && it.adapter != any.primaryAdapter) {
                        it.layoutManager =
                            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                        it.adapter = any.primaryAdapter
                    }
                }
            }
        }
    }
}
