/*
 * Shows a bottom sheet with two titled groups of numbered rule lines, a "use" group and a "get"
 * group. onAttach pulls a ProductAmount from the fragment arguments. onCreateView builds each rule
 * line from a bold, colored heading plus detail text whose placeholders are filled from that
 * ProductAmount's fields. onStart then stretches the window to full size at the bottom and makes
 * the status bar transparent. Arguments must be set before the fragment attaches, since
 * productAmount is read only there.
 */
package com.belvitro.obridex.weight.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.bean.ProductAmount
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.thaifintech.obridex.R

class TcoinDialog : BaseDialogFragment() {

    /**
     * Stays null when there is no "tcoinIntegral" argument. Every later read goes through ?., so
     * in that case each placeholder gets DecimalUtils.parseInt of null.
     */
    private var productAmount: ProductAmount? = null

    /**
     * Reads the arguments once, at attach time, so the values are ready before onCreateView fills
     * any placeholder.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            productAmount = it.getParcelable("tcoinIntegral")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_tcoins_layout, container, false)
        view.findViewById<TextView>(R.id.tv_title).text =
            getLanguageString(R.string.coins, "activity\$coins\$coins")
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        // Tapping the blank view or the close icon dismisses the sheet. Both lookups use non-null
        // types, so a layout without v_blank or iv_close throws here.
        view.findViewById<View>(R.id.v_blank).setOnClickListener { dismiss() }
        ivClose.setOnClickListener { dismiss() }

        // These lookups are nullable, so a layout missing any of these ids simply skips that line
        // below.
        val tvUseTitle: TextView? = view.findViewById(R.id.tv_use_title)
        val tvUse1: TextView? = view.findViewById(R.id.tv_use_1)
        val tvUse2: TextView? = view.findViewById(R.id.tv_use_2)

        val tvGetTitle: TextView? = view.findViewById(R.id.tv_get_title)
        val tvGet1: TextView? = view.findViewById(R.id.tv_get_1)
        val tvGet2: TextView? = view.findViewById(R.id.tv_get_2)

        // The texts are filled only while a context is available, because colorText needs one to
        // resolve the color resource.
        context?.let { context ->
            tvUseTitle?.text =
                getLanguageString(R.string.coin_use_title, "coin_useRule1_title")
            // Clearing first gives the line a fresh start. The bold, colored "1. ..." heading, a
            // comma and the plain detail text are then appended as one line with mixed styling.
            tvUse1?.text = ""
            tvUse1?.append(SpannableUtils.bold(SpannableUtils.colorText(context,
                "1. ${getLanguageString(R.string.coin_use_tips1, "coin_useRule1_subTitle1")}",
                R.color._FF333333)))
            tvUse1?.append(", ")
            // Fills {T}, {T1} and {T2} in turn. Replacing "{T}" first leaves "{T1}" and "{T2}"
            // intact, because in those the closing brace comes after the digit. Only {T2} gets a
            // "%" suffix, so if integralExchangeLimit parses to 30, the text reads "30%".
            tvUse1?.append(getLanguageString(
                R.string.coin_use_tips_sub1,
                "coin_useRule1_subTips1"
            ).replace("{T}",
                "${
                    DecimalUtils.parseInt(productAmount?.exchangeIntegral).toString()
                }").replace(
                "{T1}",
                "${
                    DecimalUtils.parseInt(productAmount?.integralDeductionLimit).toString()
                }").replace(
                "{T2}",
                "${DecimalUtils.parseInt(productAmount?.integralExchangeLimit)}%"
            ))

            tvUse2?.text = ""
            tvUse2?.append(SpannableUtils.bold(SpannableUtils.colorText(context,
                "2. ${getLanguageString(R.string.coin_use_tips2, "coin_useRule1_subTitle2")}",
                R.color._FF333333)))
            tvUse2?.append(", ")
            tvUse2?.append(
                getLanguageString(
                    R.string.coin_use_tips_sub2,
                    "coin_useRule1_subTips2"
                )
            )

            tvGetTitle?.text =
                getLanguageString(R.string.coin_get_title, "coin_useRule2_title")

            tvGet1?.text = ""
            tvGet1?.append(SpannableUtils.bold(SpannableUtils.colorText(
                context,
                "1. ${getLanguageString(R.string.coin_get_tips1, "coin_useRule2_subTitle1")}",
                R.color._FF333333
            )))
            tvGet1?.append(", ")
            // Only {T} is substituted here, and it comes from exchangeProduce rather than
            // exchangeIntegral.
            tvGet1?.append(getLanguageString(
                R.string.coin_get_tips_sub1,
                "coin_useRule2_subTips1"
            ).replace("{T}",
                "${
                    DecimalUtils.parseInt(productAmount?.exchangeProduce).toString()
                }"))

            tvGet2?.text = ""
            tvGet2?.append(SpannableUtils.bold(SpannableUtils.colorText(
                context,
                "2. ${getLanguageString(R.string.coin_get_tips2, "coin_useRule2_subTitle2")}",
                R.color._FF333333
            )))
            tvGet2?.append(", ")
            tvGet2?.append(getLanguageString(
                R.string.coin_get_tips_sub2,
                "coin_useRule2_subTips2"
            ))
        }

        return view
    }

    /**
     * The window is sized in onStart because the dialog's window exists by then. If dialog or
     * window is null, nothing changes.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val p = window.attributes
            p.gravity = Gravity.BOTTOM
            p.width = ViewGroup.LayoutParams.MATCH_PARENT
            p.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = p
            window.statusBarColor = android.graphics.Color.TRANSPARENT
        }
    }

    override fun getWindowFeature(): Int? {
        return Window.FEATURE_NO_TITLE
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

}
