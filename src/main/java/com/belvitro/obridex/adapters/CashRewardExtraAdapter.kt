/*
 * Draws one row per invite milestone as a horizontal progress track, where each row is a node with
 * a reward title and picture, plus bar pieces that join it to its neighbours. The invite count
 * kept in progress is set from outside through setProgress. In convert it is compared with this
 * row's threshold and with the thresholds of the rows just before and after it. That comparison
 * picks the node icon, the label background and colour, and which bar pieces show, while the row's
 * place in the list (only row, first, last or middle) picks the end caps. Rows bound before
 * setProgress is called keep the look from the earlier value until they are bound again.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CashRewardExtraRewardBean
import com.belvitro.obridex.utils.DecimalUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * The track only reads correctly when thresholds rise with position, because each row judges how
 * far the bar is filled from its neighbours' thresholds by index.
 */
class CashRewardExtraAdapter(mActivity: FragmentActivity, list: MutableList<CashRewardExtraRewardBean>?) : BaseQuickAdapter<CashRewardExtraRewardBean, BaseViewHolder>(
    R.layout.module_recycle_item_cash_reward_extra_reward_layout, list) {

    // 当前拉新进度 邀请人数
    private var progress = 0

    private var activity: FragmentActivity = mActivity

    init {
        // Clicks on the title and picture go to the adapter's item-child click listener rather
        // than the row click listener, so the host must set that listener to react to them.
        addChildClickViewIds(R.id.tv_title, R.id.iv_pic)
    }

    override fun convert(holder: BaseViewHolder, item: CashRewardExtraRewardBean) {
        val vLeft = holder.getViewOrNull<View>(R.id.v_left)
        val vBarRight = holder.getViewOrNull<View>(R.id.v_bar_right)
        val vRight = holder.getViewOrNull<View>(R.id.v_right)
        val vProgress0 = holder.getViewOrNull<View>(R.id.v_progress_0)
        val vProgressLeft = holder.getViewOrNull<View>(R.id.v_progress_left)
        val vProgressRight = holder.getViewOrNull<View>(R.id.v_progress_right)

        val ivNodeLeft = holder.getViewOrNull<ImageView>(R.id.iv_node_left)
        val ivNodeCenter = holder.getViewOrNull<ImageView>(R.id.iv_node_center)
        val ctlUser = holder.getViewOrNull<ConstraintLayout>(R.id.ctl_user)
        val tvUser = holder.getViewOrNull<TextView>(R.id.tv_user)

        val tvTitle = holder.getViewOrNull<TextView>(R.id.tv_title)
        val ivPic = holder.getViewOrNull<ImageFilterView>(R.id.iv_pic)

        // The localized label holds a {T} placeholder, which is filled with this row's raw
        // threshold text rather than the parsed number.
        tvUser?.text =
            LocalizedStrings.getString2(
                R.string.cash_reward_invite_users,
                "cash_reward_InviteTaskUser"
            ).replace("{T}", item.codInviteThreshold)

        // The default label colour is set on every bind, and the branches below switch it to the
        // highlight colour only for the node in progress. Without this reset, a recycled row would
        // keep that highlight colour.
        tvUser?.setTextColor(app.util.ResourceHelper.getColor(activity, R.color._FFA13C18))

        tvTitle?.text = item.codAwardTitle
        ImageLoader.loadUrl(activity, ImageLoader.resolveImageUrl(item.codAwardPic, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"), ivPic)

        // Neighbour thresholds are looked up at layoutPosition minus and plus one, so this relies
        // on layout positions matching indexes in data. The missing neighbour of the first or last
        // row is fetched but never compared, because the first-row branch reads only the next
        // threshold and the last-row branch only the previous one.
        val hContentItem = data.getOrNull(holder.layoutPosition - 1)
        val hContent = DecimalUtils.parseInt(hContentItem?.codInviteThreshold)
        val hContentNext = data.getOrNull(holder.layoutPosition + 1)
        val hContentNextContent = DecimalUtils.parseInt(hContentNext?.codInviteThreshold)
        val hContentCur = DecimalUtils.parseInt(item.codInviteThreshold)

        // Worked example with thresholds 3, 5, 10 and progress 4: row 0 is reached, so it shows
        // the done icon and, since 4 < 5, a right segment with the fully rounded drawable. Row 1
        // is not reached but 4 >= 3, so it is the node in progress, with the doing icon, current
        // background and highlight colour. Row 2 is not reached and 4 < 5, so it shows the plain
        // do icon with every bar piece hidden.
        when {
            // A single row is tested before the first-row case so that it gets both end caps and
            // no right bar. With nothing on either side, its state depends only on its own
            // threshold.
            data.size == 1 -> {
                vLeft?.visibility = View.VISIBLE
                vRight?.visibility = View.VISIBLE
                vBarRight?.visibility = View.INVISIBLE
                ivNodeLeft?.visibility = View.VISIBLE
                ImageLoader.loadResource(activity, R.drawable.ic_cash_reward_extra_do, ivNodeLeft)
                when {
                    // When not reached, only vProgress0 is shown, and the node is always marked as
                    // in progress because no earlier threshold exists.
                    progress < hContentCur -> {
                        // 未达成
                        ImageLoader.loadResource(activity, R.drawable.ic_cash_reward_extra_doing, ivNodeCenter)
                        ctlUser?.setBackgroundResource(R.drawable.ic_cash_reward_extra_user_cur_bg)
                        vProgress0?.setBackgroundResource(R.drawable.shape_gradient_ffde77_ff9d1e_corners_6dp)
                        tvUser?.setTextColor(app.util.ResourceHelper.getColor(activity, R.color._FFF34602))
                        vProgress0?.visibility = View.VISIBLE
                        vProgressLeft?.visibility = View.GONE
                        vProgressRight?.visibility = View.GONE
                    }
                    else -> {
                        // 达成
                        ImageLoader.loadResource(activity, R.drawable.ic_cash_reward_extra_done, ivNodeCenter)
                        ctlUser?.setBackgroundResource(R.drawable.ic_cash_reward_extra_user_nor_bg)
                        vProgress0?.visibility = View.GONE
                        // When reached, the left segment here uses the fully rounded drawable,
                        // unlike the first, middle and last rows, which use the other corner
                        // variant.
                        vProgressLeft?.setBackgroundResource(R.drawable.shape_gradient_ffde77_ff9d1e_corners_6dp)
                        vProgressLeft?.visibility = View.VISIBLE
                        vProgressRight?.visibility = View.GONE
                    }
                }
            }
            // The first row shows the left end cap and the left node icon, plus the right bar that
            // leads to the next row.
            holder.layoutPosition == 0 -> {
                vLeft?.visibility = View.VISIBLE
                vRight?.visibility = View.GONE
                vBarRight?.visibility = View.VISIBLE
                ivNodeLeft?.visibility = View.VISIBLE
                ImageLoader.loadResource(activity, R.drawable.ic_cash_reward_extra_do, ivNodeLeft)
                when {
                    // As with a single row, an unreached first node shows only vProgress0 and is
                    // drawn as in progress, since there is no earlier threshold to check.
                    progress < hContentCur -> {
                        // 未达成
                        ImageLoader.loadResource(activity, R.drawable.ic_cash_reward_extra_doing, ivNodeCenter)
                        ctlUser?.setBackgroundResource(R.drawable.ic_cash_reward_extra_user_cur_bg)
                        vProgress0?.setBackgroundResource(R.drawable.shape_gradient_ffde77_ff9d1e_corners_6dp)
                        tvUser?.setTextColor(app.util.ResourceHelper.getColor(activity, R.color._FFF34602))
                        vProgress0?.visibility = View.VISIBLE
                        vProgressLeft?.visibility = View.GONE
                        vProgressRight?.visibility = View.GONE
                    }
                    else -> {
                        // 达成
                        ImageLoader.loadResource(activity, R.drawable.ic_cash_reward_extra_done, ivNodeCenter)
                        ctlUser?.setBackgroundResource(R.drawable.ic_cash_reward_extra_user_nor_bg)
                        vProgress0?.visibility = View.GONE
                        vProgressLeft?.setBackgroundResource(R.drawable.shape_gradient_ffde77_ff9d1e_corners_0dp_6dp_0dp_6dp)
                        vProgressLeft?.visibility = View.VISIBLE
                        // The right segment is always shown once this node is reached; only its
                        // drawable changes. It uses the fully rounded drawable when progress stops
                        // short of the next threshold, and the other corner variant when the next
                        // threshold is also met.
                        when {
                            progress < hContentNextContent -> {
                                vProgressRight?.setBackgroundResource(R.drawable.shape_gradient_ffde77_ff9d1e_corners_6dp)
                                vProgressRight?.visibility = View.VISIBLE
                            }
                            else -> {
                                vProgressRight?.setBackgroundResource(R.drawable.shape_gradient_ffde77_ff9d1e_corners_6dp_0dp_6dp_0dp)
                                vProgressRight?.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
            // The last row hides the left cap and left node but shows the right end cap. As in the
            // single-row case, the right bar is INVISIBLE rather than GONE, so it still takes its
            // space in the layout.
            holder.layoutPosition == data.size - 1 -> {
                vLeft?.visibility = View.GONE
                vRight?.visibility = View.VISIBLE
                vBarRight?.visibility = View.INVISIBLE
                ivNodeLeft?.visibility = View.GONE
                when {
                    progress < hContentCur -> {
                        // 未达成
                        vProgress0?.visibility = View.GONE
                        vProgressLeft?.visibility = View.GONE
                        vProgressRight?.visibility = View.GONE
                        // Among unreached nodes, only the one whose previous threshold is already
                        // met is drawn as in progress. Nodes further ahead keep the plain do icon
                        // and the normal background.
                        when {
                            progress < hContent -> {
                                ImageLoader.loadResource(activity, R.drawable.ic_cash_reward_extra_do, ivNodeCenter)
                                ctlUser?.setBackgroundResource(R.drawable.ic_cash_reward_extra_user_nor_bg)
                            }
                            else -> {
                                ImageLoader.loadResource(activity, R.drawable.ic_cash_reward_extra_doing, ivNodeCenter)
                                ctlUser?.setBackgroundResource(R.drawable.ic_cash_reward_extra_user_cur_bg)
                                tvUser?.setTextColor(app.util.ResourceHelper.getColor(activity, R.color._FFF34602))
                            }
                        }
                    }
                    else -> {
                        // 达成
                        ImageLoader.loadResource(activity, R.drawable.ic_cash_reward_extra_done, ivNodeCenter)
                        ctlUser?.setBackgroundResource(R.drawable.ic_cash_reward_extra_user_nor_bg)
                        vProgress0?.visibility = View.GONE
                        vProgressLeft?.setBackgroundResource(R.drawable.shape_gradient_ffde77_ff9d1e_corners_0dp_6dp_0dp_6dp)
                        vProgressLeft?.visibility = View.VISIBLE
                        // A reached last node gets no right segment, because there is no next
                        // threshold to lead into.
                        vProgressRight?.visibility = View.GONE
                    }
                }
            }
            else -> {
                vLeft?.visibility = View.GONE
                vRight?.visibility = View.GONE
                vBarRight?.visibility = View.VISIBLE
                ivNodeLeft?.visibility = View.GONE
                when {
                    progress < hContentCur -> {
                        // 未达成
                        vProgress0?.visibility = View.GONE
                        vProgressLeft?.visibility = View.GONE
                        vProgressRight?.visibility = View.GONE
                        when {
                            // This is the same rule as in the last row: progress below the
                            // previous threshold means this node lies beyond the one in progress.
                            progress < hContent -> {
                                ImageLoader.loadResource(activity, R.drawable.ic_cash_reward_extra_do, ivNodeCenter)
                                ctlUser?.setBackgroundResource(R.drawable.ic_cash_reward_extra_user_nor_bg)
                            }
                            else -> {
                                ImageLoader.loadResource(activity, R.drawable.ic_cash_reward_extra_doing, ivNodeCenter)
                                ctlUser?.setBackgroundResource(R.drawable.ic_cash_reward_extra_user_cur_bg)
                                tvUser?.setTextColor(app.util.ResourceHelper.getColor(activity, R.color._FFF34602))
                            }
                        }
                    }
                    else -> {
                        // 达成
                        ImageLoader.loadResource(activity, R.drawable.ic_cash_reward_extra_done, ivNodeCenter)
                        ctlUser?.setBackgroundResource(R.drawable.ic_cash_reward_extra_user_nor_bg)
                        vProgress0?.visibility = View.GONE
                        vProgressLeft?.setBackgroundResource(R.drawable.shape_gradient_ffde77_ff9d1e_corners_0dp_6dp_0dp_6dp)
                        vProgressLeft?.visibility = View.VISIBLE
                        // This is the same right-segment rule as in the first row.
                        when {
                            progress < hContentNextContent -> {
                                vProgressRight?.setBackgroundResource(R.drawable.shape_gradient_ffde77_ff9d1e_corners_6dp)
                                vProgressRight?.visibility = View.VISIBLE
                            }
                            else -> {
                                vProgressRight?.setBackgroundResource(R.drawable.shape_gradient_ffde77_ff9d1e_corners_6dp_0dp_6dp_0dp)
                                vProgressRight?.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only stores the count, which convert reads. The caller must rebind the rows, for example by
     * notifying the adapter, for a new value to show.
     */
    fun setProgress(progress: Int) {
        this.progress = progress
    }

}
