/*
 * Binds each ApiResult in the list to one creator-level card: a tier-themed header with its
 * welfare perks and four task rows with progress. item.code picks the tier look (backgrounds, mask
 * strips, title ornaments and task icons, for codes 0 to 4) and item.state picks the level tag
 * inside that tier. item.data, when it is a CreatorLevelBean.LevelBean, supplies the welfare list
 * shown in a nested RecyclerView and the count/limit pairs for the four tasks. Every view setter
 * runs on each bind, including the hide and clear branches, because BaseQuickAdapter recycles row
 * views and a reused row would otherwise keep the previous item's state.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CommunityLevelRvBean
import com.belvitro.obridex.bean.CreatorLevelBean
import com.belvitro.obridex.model.ApiResult
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.weight.NestedRecyclerView
import com.obridex.baselib.utils.TextStyleHelper
import com.thaifintech.obridex.R

/**
 * The activity serves as the Context for the nested layout managers and is passed to every
 * CommunityTaskWelfareAdapter. list may be null, which the BaseQuickAdapter constructor receives
 * as given.
 */
class CommunityTaskAdapter(private val activity: BaseActivity, list: MutableList<ApiResult>?) :
    BaseQuickAdapter<ApiResult, BaseViewHolder>(R.layout.module_recycle_community_task_item_layout, list) {

    init {
        // Registers the four progress rows so taps on them reach the adapter's child click
        // listener instead of the row's item click. A completed task's row is set INVISIBLE in
        // convert, so it takes no taps while that state holds.
        addChildClickViewIds(R.id.ll_progress_1, R.id.ll_progress_2, R.id.ll_progress_3, R.id.ll_progress_4)
    }

    /**
     * The lint suppression covers the "(num/max)" suffixes concatenated into setText calls below.
     * The method runs three stages in order: tier visuals, then the welfare list, then the four
     * task rows.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: ApiResult) {
        //福利背景
        val welfareBgView = holder.getViewOrNull<View>(R.id.v_welfare_bg)
        // getViewOrNull yields null when the inflated layout lacks an id, and every later access
        // uses ?., so a missing view is skipped rather than throwing.
        val tvTag = holder.getViewOrNull<TextView>(R.id.tv_tag)
        val tvWelfareSubtitle = holder.getViewOrNull<TextView>(R.id.tv_welfare_subtitle)
        val rvWelfare = holder.getViewOrNull<NestedRecyclerView>(R.id.rv_welfare)
        //福利遮罩左边背景
        val vMaskLeftView = holder.getViewOrNull<View>(R.id.v_welfare_mask_left)
        //福利遮罩右边背景
        val vMaskRightView = holder.getViewOrNull<View>(R.id.v_welfare_mask_right)

        val tvTaskTitle = holder.getViewOrNull<TextView>(R.id.tv_task_title)
        val ivTitleLeft = holder.getViewOrNull<ImageView>(R.id.iv_title_left)
        val ivTitleRight = holder.getViewOrNull<ImageView>(R.id.iv_title_right)
        val tvTaskTime = holder.getViewOrNull<TextView>(R.id.tv_task_time)

        val ivLogo1 = holder.getViewOrNull<ImageView>(R.id.iv_logo_1)
        val tvContent1 = holder.getViewOrNull<TextView>(R.id.tv_content_1)
        val tvTips1 = holder.getViewOrNull<TextView>(R.id.tv_tips_1)
        val llProgress1 = holder.getViewOrNull<LinearLayout>(R.id.ll_progress_1)
        val tvProgressTitle1 = holder.getViewOrNull<TextView>(R.id.tv_progress_title_1)
        val pb1 = holder.getViewOrNull<ProgressBar>(R.id.pb_1)
        val tvGo1 = holder.getViewOrNull<TextView>(R.id.tv_release_1)

        val ivLogo2 = holder.getViewOrNull<ImageView>(R.id.iv_logo_2)
        val tvContent2 = holder.getViewOrNull<TextView>(R.id.tv_content_2)
        val tvTips2 = holder.getViewOrNull<TextView>(R.id.tv_tips_2)
        val llProgress2 = holder.getViewOrNull<LinearLayout>(R.id.ll_progress_2)
        val tvProgressTitle2 = holder.getViewOrNull<TextView>(R.id.tv_progress_title_2)
        val pb2 = holder.getViewOrNull<ProgressBar>(R.id.pb_2)
        val tvGo2 = holder.getViewOrNull<TextView>(R.id.tv_release_2)

        val ivLogo3 = holder.getViewOrNull<ImageView>(R.id.iv_logo_3)
        val tvContent3 = holder.getViewOrNull<TextView>(R.id.tv_content_3)
        val tvTips3 = holder.getViewOrNull<TextView>(R.id.tv_tips_3)
        val llProgress3 = holder.getViewOrNull<LinearLayout>(R.id.ll_progress_3)
        val tvProgressTitle3 = holder.getViewOrNull<TextView>(R.id.tv_progress_title_3)
        val pb3 = holder.getViewOrNull<ProgressBar>(R.id.pb_3)
        val tvGo3 = holder.getViewOrNull<TextView>(R.id.tv_release_3)

        val ivLogo4 = holder.getViewOrNull<ImageView>(R.id.iv_logo_4)
        val tvContent4 = holder.getViewOrNull<TextView>(R.id.tv_content_4)
        val tvTips4 = holder.getViewOrNull<TextView>(R.id.tv_tips_4)
        val llProgress4 = holder.getViewOrNull<LinearLayout>(R.id.ll_progress_4)
        val tvProgressTitle4 = holder.getViewOrNull<TextView>(R.id.tv_progress_title_4)
        val pb4 = holder.getViewOrNull<ProgressBar>(R.id.pb_4)
        val tvGo4 = holder.getViewOrNull<TextView>(R.id.tv_release_4)

        // The safe cast yields null when data is absent or of another type. In that case the
        // welfare list stays empty and each parseInt call receives null.
        val bean = item.data as? CreatorLevelBean.LevelBean

        //设置对应的等级背景
        when (item.code) {
            // Codes 0 to 4 each have a branch. Any other code matches none, so backgrounds, masks,
            // icons and the tag are left as the view already had them. Each branch repeats the
            // same inner state check with tier-specific tag drawables.
            0 -> {
                //青铜背景
                vMaskLeftView?.visibility = View.GONE
                // Codes 0 and 4 hide both mask strips; codes 1, 2 and 3 show them with
                // tier-specific drawables. Both directions are written because a recycled row may
                // arrive with the other setting.
                welfareBgView?.setBackgroundResource(R.drawable.bg_creator_card_1)
                vMaskRightView?.visibility = View.GONE
                ivTitleLeft?.setBackgroundResource(R.drawable.ic_creator_task_left_1)
                ivTitleRight?.setBackgroundResource(R.drawable.ic_creator_task_right_1)

                //设置图标
                ivLogo1?.setImageResource(R.drawable.ic_creator_task_1_bronze)
                ivLogo2?.setImageResource(R.drawable.ic_creator_task_2_bronze)
                ivLogo3?.setImageResource(R.drawable.ic_creator_task_3_bronze)
                ivLogo4?.setImageResource(R.drawable.ic_creator_task_4_bronze)

                //设置等级标签
                when (item.state) {
                    // State 6 shows the current-level tag and state 5 the to-be-upgraded tag, each
                    // on this tier's background. Any other state falls to the hiding branch.
                    6 -> {
                        //当前
                        tvTag?.text = LocalizedStrings.getString2(R.string.creator_welfare_current_level,"community_creator_current_level")
                        tvTag?.setBackgroundResource(R.drawable.bg_current_bronze)
                        tvTag?.visibility = View.VISIBLE
                    }
                    5 -> {
                        //待升级
                        tvTag?.text = LocalizedStrings.getString2(R.string.creator_welfare_to_be_upgraded,"community_creator_to_be_upgraded")
                        tvTag?.setBackgroundResource(R.drawable.bg_upgrade_bronze)
                        tvTag?.visibility = View.VISIBLE
                    }
                    else -> {
                        //其他
                        tvTag?.text = ""
                        // Clearing the text and the background resource, not only hiding the view,
                        // keeps a recycled tag from keeping another item's label or drawable.
                        tvTag?.setBackgroundResource(0)
                        tvTag?.visibility = View.GONE
                    }
                }

            }
            // Unlike codes 0 and 4, this branch sets the card background before the masks and
            // assigns each mask a drawable along with VISIBLE.
            1 -> {
                //白银背景
                welfareBgView?.setBackgroundResource(R.drawable.bg_creator_card_2)
                vMaskLeftView?.visibility = View.VISIBLE
                vMaskLeftView?.setBackgroundResource(R.drawable.bg_creator_silver_left)
                vMaskRightView?.visibility = View.VISIBLE
                vMaskRightView?.setBackgroundResource(R.drawable.bg_creator_silver_right)
                ivTitleLeft?.setBackgroundResource(R.drawable.ic_creator_task_left_2)
                ivTitleRight?.setBackgroundResource(R.drawable.ic_creator_task_right_2)

                //设置图标
                ivLogo1?.setImageResource(R.drawable.ic_creator_task_1_silver)
                ivLogo2?.setImageResource(R.drawable.ic_creator_task_2_silver)
                ivLogo3?.setImageResource(R.drawable.ic_creator_task_3_silver)
                ivLogo4?.setImageResource(R.drawable.ic_creator_task_4_silver)

                //设置等级标签
                when (item.state) {
                    6 -> {
                        //当前
                        tvTag?.text = LocalizedStrings.getString2(R.string.creator_welfare_current_level,"community_creator_current_level")
                        tvTag?.setBackgroundResource(R.drawable.bg_current_silver)
                        tvTag?.visibility = View.VISIBLE
                    }
                    5 -> {
                        //待升级
                        tvTag?.text = LocalizedStrings.getString2(R.string.creator_welfare_to_be_upgraded,"community_creator_to_be_upgraded")
                        tvTag?.setBackgroundResource(R.drawable.bg_upgrade_silver)
                        tvTag?.visibility = View.VISIBLE
                    }
                    else -> {
                        //其他
                        tvTag?.text = ""
                        tvTag?.setBackgroundResource(0)
                        tvTag?.visibility = View.GONE
                    }
                }

            }
            2 -> {
                //黄金背景
                welfareBgView?.setBackgroundResource(R.drawable.bg_creator_card_3)
                vMaskLeftView?.visibility = View.VISIBLE
                vMaskLeftView?.setBackgroundResource(R.drawable.bg_creator_golden_left)
                vMaskRightView?.visibility = View.VISIBLE
                vMaskRightView?.setBackgroundResource(R.drawable.bg_creator_golden_right)
                ivTitleLeft?.setBackgroundResource(R.drawable.ic_creator_task_left_3)
                ivTitleRight?.setBackgroundResource(R.drawable.ic_creator_task_right_3)

                //设置图标
                ivLogo1?.setImageResource(R.drawable.ic_creator_task_1_golden)
                ivLogo2?.setImageResource(R.drawable.ic_creator_task_2_golden)
                ivLogo3?.setImageResource(R.drawable.ic_creator_task_3_golden)
                ivLogo4?.setImageResource(R.drawable.ic_creator_task_4_golden)

                //设置等级标签
                when (item.state) {
                    6 -> {
                        //当前
                        tvTag?.text = LocalizedStrings.getString2(R.string.creator_welfare_current_level,"community_creator_current_level")
                        tvTag?.setBackgroundResource(R.drawable.bg_current_golden)
                        tvTag?.visibility = View.VISIBLE
                    }
                    5 -> {
                        //待升级
                        tvTag?.text = LocalizedStrings.getString2(R.string.creator_welfare_to_be_upgraded,"community_creator_to_be_upgraded")
                        tvTag?.setBackgroundResource(R.drawable.bg_upgrade_golden)
                        tvTag?.visibility = View.VISIBLE
                    }
                    else -> {
                        //其他
                        tvTag?.text = ""
                        tvTag?.setBackgroundResource(0)
                        tvTag?.visibility = View.GONE
                    }
                }
            }
            3 -> {
                //钻石背景
                welfareBgView?.setBackgroundResource(R.drawable.bg_creator_card_4)
                vMaskLeftView?.visibility = View.VISIBLE
                vMaskLeftView?.setBackgroundResource(R.drawable.bg_creator_diamond_left)
                vMaskRightView?.visibility = View.VISIBLE
                vMaskRightView?.setBackgroundResource(R.drawable.bg_creator_diamond_right)
                ivTitleLeft?.setBackgroundResource(R.drawable.ic_creator_task_left_4)
                ivTitleRight?.setBackgroundResource(R.drawable.ic_creator_task_right_4)

                //设置图标
                ivLogo1?.setImageResource(R.drawable.ic_creator_task_1_diamond)
                ivLogo2?.setImageResource(R.drawable.ic_creator_task_2_diamond)
                ivLogo3?.setImageResource(R.drawable.ic_creator_task_3_diamond)
                ivLogo4?.setImageResource(R.drawable.ic_creator_task_4_diamond)

                //设置等级标签
                when (item.state) {
                    6 -> {
                        //当前
                        tvTag?.text = LocalizedStrings.getString2(R.string.creator_welfare_current_level,"community_creator_current_level")
                        tvTag?.setBackgroundResource(R.drawable.bg_current_diamond)
                        tvTag?.visibility = View.VISIBLE
                    }
                    5 -> {
                        //待升级
                        tvTag?.text = LocalizedStrings.getString2(R.string.creator_welfare_to_be_upgraded,"community_creator_to_be_upgraded")
                        tvTag?.setBackgroundResource(R.drawable.bg_upgrade_diamond)
                        tvTag?.visibility = View.VISIBLE
                    }
                    else -> {
                        //其他
                        tvTag?.text = ""
                        tvTag?.setBackgroundResource(0)
                        tvTag?.visibility = View.GONE
                    }
                }
            }
            4 -> {
                //潜力背景
                vMaskLeftView?.visibility = View.GONE
                welfareBgView?.setBackgroundResource(R.drawable.bg_creator_card_5)
                vMaskRightView?.visibility = View.GONE
                ivTitleLeft?.setBackgroundResource(R.drawable.ic_creator_task_left_5)
                ivTitleRight?.setBackgroundResource(R.drawable.ic_creator_task_right_5)

                //设置图标
                ivLogo1?.setImageResource(R.drawable.ic_creator_task_1_potential)
                ivLogo2?.setImageResource(R.drawable.ic_creator_task_2_potential)
                ivLogo3?.setImageResource(R.drawable.ic_creator_task_3_potential)
                ivLogo4?.setImageResource(R.drawable.ic_creator_task_4_potential)

                //设置等级标签
                when (item.state) {
                    6 -> {
                        //当前
                        tvTag?.text = LocalizedStrings.getString2(R.string.creator_welfare_current_level,"community_creator_current_level")
                        tvTag?.setBackgroundResource(R.drawable.bg_current_potential)
                        tvTag?.visibility = View.VISIBLE
                    }
                    5 -> {
                        //待升级
                        tvTag?.text = LocalizedStrings.getString2(R.string.creator_welfare_to_be_upgraded,"community_creator_to_be_upgraded")
                        tvTag?.setBackgroundResource(R.drawable.bg_upgrade_potential)
                        tvTag?.visibility = View.VISIBLE
                    }
                    else -> {
                        //其他
                        tvTag?.text = ""
                        tvTag?.setBackgroundResource(0)
                        tvTag?.visibility = View.GONE
                    }
                }
            }
        }

        // The subtitle text and bold style are the same for every tier and state.
        TextStyleHelper.setFakeBold(tvWelfareSubtitle, true)
        tvWelfareSubtitle?.text = LocalizedStrings.getString2(R.string.creator_welfare_title,"community_creator_welfare_title")

        // Each entry copies the icon URL and picks a name by language: nameEn when
        // LocalizedStrings.getLanguage() is exactly "en", otherwise nameTh. The list is empty when
        // bean or gradeUpWelfareDesc is null.
        val welfareList = ArrayList<CommunityLevelRvBean>()
        bean?.gradeUpWelfareDesc?.forEach {
            val data = CommunityLevelRvBean()
            data.image = it.iconUrl
            // Any language value other than "en", including null, takes the nameTh branch.
            data.title = if (LocalizedStrings.getLanguage() == "en"){
                it.nameEn
            }else{
                it.nameTh
            }
            welfareList.add(data)
        }

        //福利
        val welfareAdapter = if (welfareList.isNotEmpty() && welfareList.size <= 4) {
            // With 1 to 4 perks the grid gets one column per perk, so 3 perks give 3 equal columns
            // across the card's width. The empty check also matters because GridLayoutManager
            // rejects a span count below 1.
            rvWelfare?.layoutManager = GridLayoutManager(activity, welfareList.size)
            CommunityTaskWelfareAdapter(
                activity,
                R.layout.module_item_recycle_community_task_welfare_one_layout,
                welfareList
            )
        } else {
            // With no perks, or with more than 4, the list scrolls horizontally using the second
            // item layout. For example, 6 perks produce a horizontal strip instead of a 6-column
            // grid.
            rvWelfare?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            CommunityTaskWelfareAdapter(
                activity,
                R.layout.module_item_recycle_community_task_welfare_two_layout,
                welfareList
            )
        }

        // A new layout manager and adapter are built on every bind, so a recycled row never shows
        // the previous item's perks.
        rvWelfare?.adapter = welfareAdapter

        //任务
        tvTaskTitle?.text = LocalizedStrings.getString2(R.string.creator_task_title,"community_creator_task_title")
        tvTaskTime?.text = LocalizedStrings.getString2(R.string.creator_task_time,"community_creator_task_time")
        // Each task has a done count and a limit, read from the bean as parsed integers. The four
        // pairs drive the four rows below in the same pattern: text, tip, then either a completed
        // label or a progress bar.
        val pushContentNum = DecimalUtils.parseInt(bean?.pushContentNum)
        val pushContentMax = DecimalUtils.parseInt(bean?.pushContentMax)
        val likeContentNum = DecimalUtils.parseInt(bean?.likeContentNum)
        val likeContentMax = DecimalUtils.parseInt(bean?.likeContentMax)
        val commentContentNum = DecimalUtils.parseInt(bean?.commentContentNum)
        val commentContentMax = DecimalUtils.parseInt(bean?.commentContentMax)
        val beLikeContentNum = DecimalUtils.parseInt(bean?.beLikeContentNum)
        val beLikeContentMax = DecimalUtils.parseInt(bean?.beLikeContentMax)

        //发布内容数
        //潜力等级使用普通文案
        if (item.code == 4) {
            // The text is a localized template with "{T}" replaced by the limit, followed by
            // "(num/max)". With max 5 and num 2, for example, it reads as the template with 5 in
            // place of {T} and then "(2/5)". Code 4 uses the ordinary template key here.
            tvContent1?.text =  LocalizedStrings.getString2(R.string.community_creator_task_push_content_ordinary,"community_creator_task_push_content_ordinary").replace(
                "{T}",
                pushContentMax.toString()
            ) + "($pushContentNum/$pushContentMax)"
        } else {
            // Codes 0 to 3 and any other code take this template. Only the first task row varies
            // its text by tier.
            tvContent1?.text = LocalizedStrings.getString2(R.string.creator_task_push_content,"community_creator_task_push_content").replace(
                "{T}",
                pushContentMax.toString()
            ) + "($pushContentNum/$pushContentMax)"
        }

        tvTips1?.text = LocalizedStrings.getString2(R.string.creator_task_push_tips,"creator_task_push_tips")
        // A task counts as done once the count reaches or passes the limit. So 5/5 and 7/5 both
        // show the completed label, and a limit of 0 with a count of 0 also does.
        if (pushContentNum >= pushContentMax) {
            // INVISIBLE rather than GONE keeps the progress row's space, so the layout does not
            // shift when the completed label takes its place.
            llProgress1?.visibility = View.INVISIBLE
            tvGo1?.text = LocalizedStrings.getString2(R.string.completed,"order\$order\$did_finish_label")
            tvGo1?.visibility = View.VISIBLE
        } else {
            tvGo1?.visibility = View.INVISIBLE
            tvProgressTitle1?.text = LocalizedStrings.getString2(R.string.community_publish_post,"community_publish_post")
            // max is set before progress because ProgressBar clamps progress to the current max.
            // Setting progress first could cut it down to a max left over from a previous bind.
            pb1?.max = pushContentMax
            pb1?.progress = pushContentNum
            llProgress1?.visibility = View.VISIBLE

        }
        // The like task follows the same template, threshold and progress rules as the first row,
        // with no tier-specific text.
        tvContent2?.text = LocalizedStrings.getString2(R.string.creator_task_like_content,"community_creator_task_like_content").replace("{T}", likeContentMax.toString()) + "($likeContentNum/$likeContentMax)"
        tvTips2?.text = LocalizedStrings.getString2(R.string.creator_task_like_tips,"creator_task_like_tips")
        // Each row sets both the progress row and the completed label in both branches, since
        // either may be visible on a recycled row.
        if (likeContentNum >= likeContentMax) {
            llProgress2?.visibility = View.INVISIBLE
            tvGo2?.text = LocalizedStrings.getString2(R.string.completed,"order\$order\$did_finish_label")
            tvGo2?.visibility = View.VISIBLE
        } else {
            tvGo2?.visibility = View.INVISIBLE
            tvProgressTitle2?.text = LocalizedStrings.getString2(R.string.creator_task_like,"community_creator_task_like")
            pb2?.max = likeContentMax
            pb2?.progress = likeContentNum
            llProgress2?.visibility = View.VISIBLE

        }
        // The comment task builds its text from its own template in the same "{T}" plus
        // "(num/max)" form.
        tvContent3?.text = LocalizedStrings.getString2(R.string.creator_task_comment_content,"community_creator_task_comment_content").replace(
            "{T}",
                commentContentMax.toString()
            ) + "($commentContentNum/$commentContentMax)"
        tvTips3?.text = LocalizedStrings.getString2(R.string.creator_task_comment_tips,"creator_task_comment_tips")
        // Between completion and progress, only the visibility of the row and label changes, so
        // the progress bar keeps its last values while hidden.
        if (commentContentNum >= commentContentMax) {
            llProgress3?.visibility = View.INVISIBLE
            tvGo3?.text = LocalizedStrings.getString2(R.string.completed,"order\$order\$did_finish_label")
            tvGo3?.visibility = View.VISIBLE
        } else {
            tvGo3?.visibility = View.INVISIBLE
            tvProgressTitle3?.text = LocalizedStrings.getString2(R.string.creator_task_comment,"message_comment")
            pb3?.max = commentContentMax
            pb3?.progress = (commentContentNum)
            llProgress3?.visibility = View.VISIBLE

        }
        // The fourth task uses the beLike pair for its text, threshold and progress bar.
        tvContent4?.text =  LocalizedStrings.getString2(R.string.creator_task_be_like_content,"community_creator_task_be_like_content").replace(
            "{T}",
                beLikeContentMax.toString()
            ) + "($beLikeContentNum/$beLikeContentMax)"
        tvTips4?.text = LocalizedStrings.getString2(R.string.creator_task_be_like_tips,"creator_task_be_like_tips")
        // This is the last of the four identical completion checks. Any change to the completion
        // rule has to be made in all four.
        if (beLikeContentNum >= beLikeContentMax) {
            llProgress4?.visibility = View.INVISIBLE
            tvGo4?.text = LocalizedStrings.getString2(R.string.completed,"order\$order\$did_finish_label")
            tvGo4?.visibility = View.VISIBLE
        } else {
            tvGo4?.visibility = View.INVISIBLE
            // In progress, this row's title comes from the share-prompt string keys rather than a
            // like-related key; the bar still tracks beLikeContentNum against beLikeContentMax.
            tvProgressTitle4?.text = LocalizedStrings.getString2(R.string.recent_share_go,"community_home_share_product_pop_toShare")
            pb4?.max = beLikeContentMax
            pb4?.progress = (beLikeContentNum)
            llProgress4?.visibility = View.VISIBLE

        }

    }
}
