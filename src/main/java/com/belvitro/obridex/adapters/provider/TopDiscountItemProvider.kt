/*
 * Binds one promotion row from a TopDiscountItemBean whose payload is an ExtendInfoListBean. The
 * tag view gets the label title from labelTitleMap in English or Thai, or else a localized
 * fallback string. The content view gets templated text in which {T1}/{T2}-style placeholders are
 * filled from the description params, mostly through SpanTextFormatter with colored ChangeTagItem
 * replacements. Each branch also sets the visibility of the coin and arrow icons. The stored
 * activity is the Context for colors, drawables and inflation, and it hosts the tips dialog.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.ui.dialog.TipsDialog
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.common.utils.ViewInflater
import com.belvitro.obridex.bean.ExtendInfoListBean
import com.belvitro.obridex.bean.TopDiscountItemBean
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import app.util.ResourceHelper
import lib.view.tag.ChangeTagItem

/**
 * Binds one discount/promotion row; which branch runs depends on extend.typLabel, and an unknown
 * or null label clears the tag and text and hides the icons.
 */
class TopDiscountItemProvider(mActivity: FragmentActivity) : BaseItemProvider<TopDiscountItemBean>() {

    /**
     * Kept so that the click listener created in convert can still reach a Context after binding
     * has returned.
     */
    private var activity: FragmentActivity = mActivity

    override val layoutId: Int
        get() = R.layout.module_provider_discount_normal_layout

    override val itemViewType: Int
        get() = TopDiscountItemBean.DISCOUNT_NORMAL

    override fun convert(helper: BaseViewHolder, item: TopDiscountItemBean) {
        // Any of these views may be absent from the layout, and every later write uses a safe
        // call, so a missing view is skipped instead of failing.
        val tvTag: TextView? = helper.getViewOrNull(R.id.tv_tag)
        val tvContent: TextView? = helper.getViewOrNull(R.id.tv_content)
        val ivCoin: ImageView? = helper.getViewOrNull(R.id.iv_coin)
        val ivArrow: ImageView? = helper.getViewOrNull(R.id.iv_arrow)

        // A payload that isn't an ExtendInfoListBean makes extend null, so no label branch matches
        // and the row is cleared.
        val extend: ExtendInfoListBean? = item.any as? ExtendInfoListBean
        val language = LocalizedStrings.getLanguage()
        // Any language other than "en" reads the Thai fields (thTH, template).
        val isEn = language == "en"
        val labelTitle = extend?.labelTitleMap
        when (extend?.typLabel) {
            "23" -> { // 平台补贴 platform_subsidy activityTag_platformSubsidy
                ivCoin?.visibility = View.GONE
                ivArrow?.visibility = View.VISIBLE
                val descriptionBean = extend.descriptionList?.firstOrNull()
                // A non-null labelTitleMap always wins over the fallback, even when its field for
                // the current language is null.
                tvTag?.text = if (labelTitle != null) {
                    if (isEn) labelTitle.enUS else labelTitle.thTH
                } else {
                    LocalizedStrings.getString2(R.string.platform_subsidy, "activityTag_platformSubsidy")
                }
                val cntent2 = if (isEn) {
                    descriptionBean?.templateEn
                } else descriptionBean?.template
                // With params ["50","100"], {T1} gets 50 and {T2} gets 100. With a single param
                // both get the same value. When params are null or empty, the string template
                // turns null into the text "null".
                val t1 = descriptionBean?.params?.firstOrNull()
                val t2 = descriptionBean?.params?.lastOrNull()
                SpanTextFormatter.setTextWithConfigArray(tvContent, cntent2,
                    ChangeTagItem("{T1}", "$t1", ResourceHelper.getColor(activity, R.color._FFF34602), true),
                    ChangeTagItem("{T2}", "$t2", ResourceHelper.getColor(activity, R.color._FFF34602))
                    )
            }
            "20" -> {  // 加价购 goods_activityAddBuy_tag
                ivCoin?.visibility = View.GONE
                ivArrow?.visibility = View.VISIBLE
                val descriptionBean = extend.descriptionList?.firstOrNull()
                tvTag?.text = if (labelTitle != null) {
                    if (isEn) labelTitle.enUS else labelTitle.thTH
                } else {
                    LocalizedStrings.getString2(
                        R.string.markup,
                        "goods_activityAddBuy_tag"
                    )
                }
                val cntent2 = if (isEn) {
                    descriptionBean?.templateEn
                } else descriptionBean?.template
                val t1 = descriptionBean?.params?.firstOrNull()
                // Only {T1} is substituted here; this label has no second parameter.
                SpanTextFormatter.setTextWithConfigArray(tvContent, cntent2,
                    ChangeTagItem("{T1}", "$t1", ResourceHelper.getColor(activity, R.color._FFF34602))
                )
            }
            "3" -> {  // 特价 commodity$commodity$label_special
                ivCoin?.visibility = View.GONE
                ivArrow?.visibility = View.VISIBLE
                val descriptionBean = extend.descriptionList?.firstOrNull()
                tvTag?.text = if (labelTitle != null) {
                    if (isEn) labelTitle.enUS else labelTitle.thTH
                } else {
                    LocalizedStrings.getString2(R.string.special, "commodity\$commodity\$label_special")
                }

                val cntent2 = if (isEn) {
                    descriptionBean?.templateEn
                } else descriptionBean?.template
                val t1 = descriptionBean?.params?.firstOrNull()
                val t2 = descriptionBean?.params?.lastOrNull()
                SpanTextFormatter.setTextWithConfigArray(tvContent, cntent2,
                    ChangeTagItem("{T1}", "$t1", ResourceHelper.getColor(activity, R.color._FFF34602), true),
                    ChangeTagItem("{T2}", "$t2 off", ResourceHelper.getColor(activity, R.color._FFF34602))
                )
            }
            "555" -> {  // 金币 tcoin distribution_goods_earn
                ivCoin?.visibility = View.VISIBLE
                ivArrow?.visibility = View.VISIBLE
                tvTag?.text = if (labelTitle != null) {
                    if (isEn) labelTitle.enUS else labelTitle.thTH
                } else {
                    LocalizedStrings.getString2(R.string.tcoin)
                }

                // The tag view is inflated fresh on each bind. It is placed inline through the
                // {View} placeholder only when the multiplier is above 1.
                val customView = ViewInflater.inflate(activity, R.layout.module_view_tcoin_tag_layout, null)
                val tvTcoinTile = customView?.findViewById<TextView>(R.id.tv_tcoin_title)
                // Clears the layout's default title so that the append below yields only the coin
                // label followed by the multiplier.
                tvTcoinTile?.text = ""
                // For integralMultiple "3", mul is 3 and the title becomes the tcoin label plus
                // "x3". A value of 1 takes the else branch and shows no inline tag view.
                val mul = DecimalUtils.parseInt(extend.integralMultiple, 1)
                val gold = NumberFormatter.formatMoney(extend.integral, false)
                if (mul > 1) {
                    tvTcoinTile?.append("${LocalizedStrings.getString2(R.string.tcoin)}x${mul}")
                    // {View} is placed before the localized earn text, and the {T} tag is matched
                    // inside that text and replaced with the formatted integral amount.
                    SpanTextFormatter.setTextWithConfigArray(tvContent,
                        "{View}${
                            LocalizedStrings.getString2(R.string.earn, "distribution_goods_earn")
                        }",
                        ChangeTagItem("{View}", customView),
                        ChangeTagItem("{T}", "$gold", ResourceHelper.getColor(activity, R.color._FFF3A002), true)
                    )
                } else {
                    SpanTextFormatter.setTextWithConfigArray(tvContent,
                        "${
                            LocalizedStrings.getString2(R.string.earn, "distribution_goods_earn")
                        }",
                        ChangeTagItem("{T}", "$gold", ResourceHelper.getColor(activity, R.color._FFF3A002), true)
                    )
                }
            }
            "Free" -> {  // 免息 goods_interestFree_tag installment_flag_free
                ivCoin?.visibility = View.GONE
                ivArrow?.visibility = View.VISIBLE
                val descriptionBean = extend.descriptionList?.firstOrNull()
                tvTag?.text = if (labelTitle != null) {
                    if (isEn) labelTitle.enUS else labelTitle.thTH
                } else {
                    LocalizedStrings.getString2(R.string.installment_flag_free, "goods_interestFree_tag")
                }
                val child1 = descriptionBean?.childExtend?.template
                val child2 = descriptionBean?.childExtend?.templateEn
                // The question-mark icon is added only when both child templates are non-empty,
                // even though only one of them is shown on tap.
                if (!TextUtils.isEmpty(child1) && !TextUtils.isEmpty(child2)) {
                    val mDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_q_mark_gray)
                    SpanTextFormatter.setTextWithConfigArray(tvContent,
                        "{IMG}".let {
                            val cntent2 = if (isEn) {
                                descriptionBean?.templateEn
                            } else descriptionBean?.template
                            "$cntent2 $it"
                        },
                        ChangeTagItem("{IMG}", mDrawable).also {
                            // Tapping the icon opens a TipsDialog with the child template and an
                            // OK button label.
                            it.listener = object : ChangeTagItem.ClickListener {
                                override fun onClick(view: View?) {
                                    TipsDialog(activity,
                                        if (LocalizedStrings.getLanguage() == "en") {
                                            descriptionBean?.childExtend?.templateEn
                                        } else descriptionBean?.childExtend?.template,
                                        LocalizedStrings.getString2(R.string.ok, "member\$set_email\$sure")
                                    ).show()
                                }
                            }
                        }
                    )
                } else {
                    val cntent2 = if (isEn) {
                        descriptionBean?.templateEn
                    } else descriptionBean?.template
                    // Plain text with no replacements; a null template shows as "null" through the
                    // string template.
                    SpanTextFormatter.setTextWithConfigArray(tvContent, "$cntent2")
                }
            }
            "11-1" -> {  // 满减 activity_fullReduction_title
                ivCoin?.visibility = View.GONE
                ivArrow?.visibility = View.VISIBLE
                tvTag?.text = if (labelTitle != null) {
                    if (isEn) labelTitle.enUS else labelTitle.thTH
                } else {
                    LocalizedStrings.getString2(R.string.full_reduction, "activity_fullReduction_title")
                }
                // Rows are recycled, so the text is reset before appending; otherwise the previous
                // row's descriptions would pile up.
                tvContent?.text = ""

                extend.descriptionList?.forEach {
                    val templete = if (isEn) {
                        it.templateEn
                    } else it.template
                    // Each description is substituted as plain, uncolored text: {T1} takes the
                    // first param and {T2} the last.
                    tvContent?.append(
                        templete?.replace("{T1}", "${it.params?.firstOrNull()}")
                            ?.replace("{T2}", "${it.params?.lastOrNull()}")
                    )
                    // Four spaces follow every entry, including the last, so two descriptions "A"
                    // and "B" give "A    B    ".
                    tvContent?.append("    ")
                }
            }
            "11-2" -> { // 跨店满减 activity_fullReduction1_tag
                // Same rendering as "11-1"; only the fallback tag string differs.
                ivCoin?.visibility = View.GONE
                ivArrow?.visibility = View.VISIBLE
                tvTag?.text = if (labelTitle != null) {
                    if (isEn) labelTitle.enUS else labelTitle.thTH
                } else {
                    LocalizedStrings.getString2(R.string.cross_store_full_reduction, "activity_fullReduction1_tag")
                }
                tvContent?.text = ""

                extend.descriptionList?.forEach {
                    val templete = if (isEn) {
                        it.templateEn
                    } else it.template
                    tvContent?.append(
                        templete?.replace("{T1}", "${it.params?.firstOrNull()}")
                            ?.replace("{T2}", "${it.params?.lastOrNull()}")
                    )
                    tvContent?.append("    ")
                }
            }
            "777" -> {
                ivCoin?.visibility = View.GONE
                // INVISIBLE keeps the arrow's space in the layout, unlike GONE in the fallback
                // branch.
                ivArrow?.visibility = View.INVISIBLE
                // No localized fallback exists here, so the tag is null whenever labelTitleMap is
                // absent.
                tvTag?.text = if (isEn) labelTitle?.enUS else labelTitle?.thTH
                val descriptionBean = extend.descriptionList?.firstOrNull()
                tvContent?.text = if (isEn) {
                    descriptionBean?.templateEn
                } else descriptionBean?.template
            }
            else -> {
                // Every view is reset explicitly because a recycled row may still show another
                // label's icons or text.
                ivCoin?.visibility = View.GONE
                ivArrow?.visibility = View.GONE
                tvTag?.text = ""
                tvContent?.text = ""
            }
        }
    }
}
