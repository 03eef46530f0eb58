/*
 * Shows a full-screen example dialog of the documents accepted for other careers, with content
 * chosen by the "image_type" argument. For type 2, three text rows are filled, each a language
 * string followed by a {T} tag that SpanTextFormatter replaces with a document name in a fixed
 * highlight color. Three images are loaded for those rows, and the license row is hidden. Any
 * other type fills only the payroll row, naming the salary slip, and hides the other three rows.
 * Outside touches do not cancel the dialog; the close icon dismisses it.
 */
package com.belvitro.auth.weight.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import app.util.ResourceHelper
import lib.view.tag.ChangeTagItem

class AuthOtherCareerDialog : BaseDialogFragment() {

    /**
     * Defaults to 2 both here and when the argument is missing, so a dialog with no arguments
     * shows the three-row layout.
     */
    private var imageType: Int = 2

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.run {
            imageType = getInt("image_type", 2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.module_dialog_auth_other_career_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            val params: WindowManager.LayoutParams = attributes
            params.gravity = Gravity.CENTER
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = params
        }
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val payrollTextV = view.findViewById<TextView>(R.id.tv_payroll)
        val payrollImageV = view.findViewById<ImageView>(R.id.iv_payroll)

        val wagesTextV = view.findViewById<TextView>(R.id.tv_wage)
        val wagesImageV = view.findViewById<ImageView>(R.id.iv_wage)

        val businessTextV = view.findViewById<TextView>(R.id.tv_business)
        val businessImageV = view.findViewById<ImageView>(R.id.iv_business)

        val licenseTextV = view.findViewById<TextView>(R.id.tv_license)
        val licenseImageV = view.findViewById<ImageView>(R.id.iv_license)

        val closeV = view.findViewById<ImageView>(R.id.iv_close)
        // Only the value 2 takes this branch; for example, 1 or 3 both go to the single-row
        // branch.
        if (imageType == 2) {
            // Text is set only while a context is present, because the highlight color needs it.
            // The images and visibility changes below run either way.
            context?.let { ctx ->
                SpanTextFormatter.setTextWithConfigArray(payrollTextV,
                    "${getLanguageString(R.string.upload_payroll_tip,"identity_common_UploadPayrollTip")} {T}",
                    ChangeTagItem("{T}",
                        getLanguageString(R.string.auth_point_occ_cost_image,"identity\$improve_points\$bank_flow_image"),
                        ResourceHelper.getColor(ctx, R.color._FFF34602)
                    ))

                // The wage row uses the bank tip resource and its matching language key, so
                // the fallback and the translated text agree.
                SpanTextFormatter.setTextWithConfigArray(wagesTextV,
                    "${getLanguageString(R.string.upload_bank_tip,"identity_common_UploadBankTip")} {T}",
                    ChangeTagItem("{T}",
                        getLanguageString(R.string.auth_image_business, "identity_common_ImageBusiness"),
                        ResourceHelper.getColor(ctx, R.color._FFF34602)
                    ))

                // Uses the same bank tip prefix as the wage row; only the highlighted
                // company-license name differs.
                SpanTextFormatter.setTextWithConfigArray(businessTextV,
                    "${getLanguageString(R.string.upload_bank_tip,"identity_common_UploadBankTip")} {T}",
                    ChangeTagItem("{T}",
                        getLanguageString(R.string.auth_image_company,"identity_common_CompanyLicense"),
                        ResourceHelper.getColor(ctx, R.color._FFF34602)
                    ))
            }
            // Each image is loaded into the row view it is passed to, outside the context check.
            ImageLoader.loadResource(this, R.drawable.ic_auth_other_wage, payrollImageV)
            ImageLoader.loadResource(this, R.drawable.ic_auth_other_business, wagesImageV)
            ImageLoader.loadResource(this, R.drawable.ic_auth_other_license, businessImageV)

            // Hides the fourth row, so exactly three rows are visible in this branch.
            licenseTextV?.visibility = View.GONE
            licenseImageV?.visibility = View.GONE
        } else {
            // The prefix is the same payroll tip as in type 2, but the highlighted name is the
            // salary slip instead.
            context?.let { ctx ->
                SpanTextFormatter.setTextWithConfigArray(payrollTextV,
                    "${getLanguageString(R.string.upload_payroll_tip,"identity_common_UploadPayrollTip")} {T}",
                    ChangeTagItem("{T}",
                        getLanguageString(R.string.auth_point_occ_month_image, "identity_common_SalarySlip"),
                        ResourceHelper.getColor(ctx, R.color._FFF34602)
                    ))
            }

            ImageLoader.loadResource(this, R.drawable.ic_auth_other_bank, payrollImageV)

            // All rows except payroll are hidden, so only one row and its image remain.
            wagesTextV?.visibility = View.GONE
            wagesImageV?.visibility = View.GONE
            businessTextV?.visibility = View.GONE
            businessImageV?.visibility = View.GONE
            licenseTextV?.visibility = View.GONE
            licenseImageV?.visibility = View.GONE
        }

        // The view is looked up by id and may be null, so the safe call skips the listener rather
        // than failing.
        closeV?.setOnClickListener {
            this@AuthOtherCareerDialog.dismiss()
        }
    }
}
