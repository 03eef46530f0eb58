/*
 * A verification prompt that cannot be cancelled. It is closed only by its two buttons, and the
 * operate button also asks NewMainActivity to reload its auth fragment. onCreateView caches the
 * view references, and onViewCreated loads the image, sets the texts and wires the clicks.
 */
package com.belvitro.obridex.weight.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.ui.NewMainActivity
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class VerificationDialog : BaseDialogFragment() {

    private var topImage: ImageView? = null
    private var tipsText: TextView? = null
    private var operateText: TextView? = null
    private var closeButton: ImageView? = null

    /**
     * With isDialogCancelable also false, only the two buttons in this class call dismiss.
     */
    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.module_dialog_verification_layout, container, false)

        // Cached here because onViewCreated reads these fields rather than looking the views up
        // again.
        topImage = view?.findViewById(R.id.iv_top)
        tipsText = view?.findViewById(R.id.tv_tips)
        operateText = view?.findViewById(R.id.tv_operate)
        closeButton = view?.findViewById(R.id.iv_close)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ImageLoader.loadCircle(this, R.drawable.ic_verification, topImage)

        tipsText?.text =
            getLanguageString(R.string.auth_verification_tips, "identity_face_VerificationTips")
        operateText?.text =
            getLanguageString(R.string.auth_verification_operate, "identity_face_Verification")
        operateText?.setOnClickListener {
            // The dialog is dismissed first. The reload happens only when the host is
            // NewMainActivity; under any other activity the tap just closes the dialog.
            dismiss()
            val activity = activity
            if (activity is NewMainActivity) {
                activity.reloadAuthFragment()
            }
        }
        closeButton?.setOnClickListener { dismiss() }

        // This runs every time the view is created, so a recreated dialog records the current
        // userAccount again.
        SessionCacheHelper.addQuinaryIdRecord(SettingsStore.getInstance().userAccount)
    }
}
