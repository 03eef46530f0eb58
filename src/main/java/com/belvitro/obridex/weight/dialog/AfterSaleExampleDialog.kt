/*
 * Shows a full-screen example picture for an after-sale or offline-transfer form, chosen by the
 * image_type argument. The type is read in onAttach, so arguments must be set before the fragment
 * is attached; missing arguments or a missing key leave type 1. onViewCreated sets the title and
 * picture and fixes the picture's aspect ratio, and the OK button dismisses the dialog.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.common.ui.base.BaseDialogFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class AfterSaleExampleDialog : BaseDialogFragment() {

    /**
     * Types 1 and 3 show the bank picture at 277:321 with different titles, and type 2 shows the
     * payment picture at 277:191. Any other value leaves the title and picture as the layout has
     * them.
     */
    private var imageType: Int = 1

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            imageType = it.getInt("image_type", 1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.module_dialog_after_sale_example_layout, container, false)
    }

    /**
     * Fills the whole screen so the picture can use the full width.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val lp = it.attributes
            lp.gravity = Gravity.CENTER
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = lp
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title: TextView? = view.findViewById(R.id.tv_title)
        val imageView: ImageView? = view.findViewById(R.id.iv_example)
        val tvOk: TextView? = view.findViewById(R.id.tv_ok)
        // The \$ escapes keep the dollar signs literal in the key.
        tvOk?.text = getLanguageString(R.string.point_know, "member\$home\$point_know")
        when(imageType) {
            2 -> {
                title?.text = getLanguageString(R.string.after_sale_refund_pay_example, "order_afterSale_RefundPayment_tips")
                // The ratio makes ConstraintLayout size the picture from its width, so a picture
                // 277 px wide becomes 191 px tall. Assigning layoutParams back makes the view lay
                // out again with the new ratio.
                val layoutParams = imageView?.layoutParams as? ConstraintLayout.LayoutParams
                layoutParams?.dimensionRatio = "277:191"
                imageView?.layoutParams = layoutParams
                ImageLoader.loadResource(this, R.drawable.ic_after_sale_pay, imageView)
            }
            1 -> {
                title?.text = getLanguageString(R.string.after_sale_refund_bank_example, "order_afterSale_RefundBankBook_tips")
                val layoutParams = imageView?.layoutParams as? ConstraintLayout.LayoutParams
                layoutParams?.dimensionRatio = "277:321"
                imageView?.layoutParams = layoutParams
                ImageLoader.loadResource(this, R.drawable.ic_after_sale_bank, imageView)
            }
            3 -> {
                title?.text = getLanguageString(R.string.b2b_cert_exam_tips, "b2b_offlineTransfer_certExample")
                val layoutParams = imageView?.layoutParams as? ConstraintLayout.LayoutParams
                layoutParams?.dimensionRatio = "277:321"
                imageView?.layoutParams = layoutParams
                ImageLoader.loadResource(this, R.drawable.ic_after_sale_bank, imageView)
            }
        }
        tvOk?.setOnClickListener { onCloseClick(it) }
    }

}
