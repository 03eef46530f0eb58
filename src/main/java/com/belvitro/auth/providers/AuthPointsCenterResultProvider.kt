/*
 * Binds the application-result card, view type 1005, choosing the icon, title and message from the
 * item's applyStatus string. Statuses "2" and "1" show a waiting message and hide the action
 * controls. Status "16" shows a refusal: with isCommitStatus true it adds a re-apply button and a
 * support link, and otherwise it shows a tip whose "{T}" marker is filled with a number of days.
 * Click listeners are attached on every bind regardless of status and lead to the hosting
 * AuthPointsResultFragment or to event 1025.
 */
package com.belvitro.auth.providers

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.auth.model.AuthPointsEntity
import com.belvitro.auth.ui.main.AuthPointsResultFragment
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import lib.view.tag.ChangeTagItem

class AuthPointsCenterResultProvider(
    private val fragment: BaseFragment
) : BaseItemProvider<AuthPointsEntity>() {
    override val layoutId: Int
        get() = R.layout.module_recycle_item_auth_points_center_result

    override val itemViewType: Int
        get() = 1005

    /**
     * Attaches one debounced listener per non-null view. A later bind replaces it, so a recycled
     * view acts on its current item.
     */
    private fun bindClickListeners(views: Array<View?>, action: (View) -> Unit) {
        views.forEach { view ->
            view?.setOnClickListener { v ->
                // ignore rapid repeated clicks
                if (!ClickUtil.instance.isFastClick(v)) {
                    action(v)
                }
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: AuthPointsEntity) {
        val ivResult = helper.getViewOrNull<ImageView>(R.id.iv_result)
        val tvTitle = helper.getViewOrNull<TextView>(R.id.tv_title)
        val tvResult = helper.getViewOrNull<TextView>(R.id.tv_result)

        val tvOperate = helper.getViewOrNull<TextView>(R.id.tv_operate)
        val ivSupport = helper.getViewOrNull<ImageView>(R.id.iv_support)
        val tvSupport = helper.getViewOrNull<TextView>(R.id.tv_support)

        TextStyleHelper.setFakeBold(tvTitle, true)
        TextStyleHelper.setFakeBold(tvOperate, true)
        TextStyleHelper.setFakeBold(tvSupport, true)
        // Any other status, including null, matches no branch, so the icon, texts and visibilities
        // keep whatever the view last showed.
        when (item.applyStatus?.applyStatus) {
            "2" -> {
                //审核中
                ImageLoader.loadResource(fragment, R.drawable.ic_auth_result_ing, ivResult)
                tvTitle?.text = LocalizedStrings.getString2(R.string.identity_status_verify, "identity_common_status_title_verify")
                tvResult?.text = LocalizedStrings.getString2(R.string.auth_apply_ing_tips, "identity\$common\$wait_verify_tips")

                // The waiting state offers no action, so the button and both support views are
                // hidden.
                tvOperate?.visibility = View.GONE
                ivSupport?.visibility = View.GONE
                tvSupport?.visibility = View.GONE
            }
            "1" -> {
                //提交成功
                ImageLoader.loadResource(fragment, R.drawable.ic_auth_post_success, ivResult)
                tvTitle?.text =
                    LocalizedStrings.getString2(R.string.identity_status_submit_success, "identity_common_status_title_submit_success")
                tvResult?.text = LocalizedStrings.getString2(R.string.auth_apply_ing_tips, "identity\$common\$wait_verify_tips")

                tvOperate?.visibility = View.GONE
                ivSupport?.visibility = View.GONE
                tvSupport?.visibility = View.GONE
            }

            "16" -> {
                //已拒绝
                ImageLoader.loadResource(fragment, R.drawable.ic_auth_result_refused, ivResult)
                tvTitle?.text =
                    LocalizedStrings.getString2(R.string.identity_status_failed, "identity_common_status_title_fail")
                // A null applyStatus or a null isCommitStatus counts as not committed and falls
                // through to the waiting-days tip.
                val isCommit = item.applyStatus?.isCommitStatus ?: false
                if (isCommit) {
                    tvResult?.text = LocalizedStrings.getString2(R.string.auth_apply_refused_failed_tips, "identity\$common\$Credit_failed_resubmit_tips")

                    tvOperate?.visibility = View.VISIBLE
                    ivSupport?.visibility = View.VISIBLE
                    tvSupport?.visibility = View.VISIBLE
                    tvOperate?.text = LocalizedStrings.getString2(R.string.auth_apply_reapply, "identity\$common\$Re-apply")
                    tvSupport?.text =
                        LocalizedStrings.getString2(R.string.retrieve_call_custom, "identity_common_ContactCustomer")
                } else {
                    // Falls back to "30" when applyStatus is null or applynextDays is null or
                    // empty. For example, "7" is shown as 7 and "" is shown as 30.
                    val nextDays =
                        if (item.applyStatus != null && !TextUtils.isEmpty(item.applyStatus!!.applynextDays)) {
                            item.applyStatus!!.applynextDays
                        } else {
                            "30"
                        }
                    val tips =
                        LocalizedStrings.getString2(R.string.auth_apply_refused_tips, "identity\$common\$credit_not_approved_tips")
                    // Only the colour is set on this highlight; isSelected is not set here, unlike
                    // in the failed card.
                    val configItem = ChangeTagItem("{T}", nextDays)
                    configItem.textColor = fragment.getColorCompat(R.color._FFF34602)
                    SpanTextFormatter.setTextWithConfigArray(tvResult, tips, configItem)

                    // A refusal without a commit offers no action, so all three controls are
                    // hidden.
                    tvOperate?.visibility = View.GONE
                    ivSupport?.visibility = View.GONE
                    tvSupport?.visibility = View.GONE
                }

            }
        }
        // The status is read at click time. Because tv_operate is visible only in the committed
        // "16" case, a click normally reaches reloadData on an AuthPointsResultFragment host,
        // while "1" or "2" would post event 1025.
        bindClickListeners(arrayOf(tvOperate)) {
            val status = item.applyStatus?.applyStatus
            if (status == "1" || status == "2") {
                EventPoster.postWhat(1025)
            } else {
                if (fragment is AuthPointsResultFragment) {
                    fragment.reloadData()
                }
            }
        }
        // Both the support icon and the label open the customer chat, but only when the host is an
        // AuthPointsResultFragment.
        bindClickListeners(arrayOf(ivSupport, tvSupport)) {
            if (fragment is AuthPointsResultFragment) {
                fragment.openCustomerChat()
            }
        }
    }
}
