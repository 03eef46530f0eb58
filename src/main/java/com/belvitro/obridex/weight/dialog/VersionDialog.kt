/*
 * Shows a bottom-anchored, full-window dialog announcing a new app version. It is driven by three
 * values read from the fragment arguments in onAttach. onViewCreated then fills the title, the
 * button text and the optional HTML release notes. updateType decides whether the user can leave:
 * with 1 the close icon is hidden and tapping update keeps the dialog open, and with any other
 * value both close and update dismiss it. Closing also stores the offered version name through
 * SettingsStore.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.utils.AgreementOpener
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class VersionDialog : BaseDialogFragment() {
    private var versionName: String? = null
    private var updateContent: String? = null
    /**
     * A missing key falls back to 2. The field stays null only when no arguments were set, and
     * every check here treats null the same as any value other than 1.
     */
    private var updateType: Int? = null

    /**
     * Runs before onCreateView and onViewCreated, so these fields are already set when the views
     * are bound.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val arguments = arguments
        arguments?.let {
            versionName = it.getString("version", null)
            updateContent = it.getString("content", null)
            updateType = it.getInt("updateType", 2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_version_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val layoutParams = window.attributes
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            // The attributes object is edited and then assigned back, so the window applies the
            // new gravity and size.
            window.attributes = layoutParams
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)//顶部状态栏显示内容
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val ivTop = view.findViewById<ImageView>(R.id.iv_top)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)

        val ivUpdate = view.findViewById<ImageView>(R.id.iv_update)
        val tvUpdate = view.findViewById<TextView>(R.id.tv_update)


        ImageLoader.loadResource(this, R.drawable.ic_version_top, ivTop)
        ImageLoader.loadResource(this, R.drawable.ic_version_btn, ivUpdate)

        tvTitle.text = getLanguageString(R.string.find_new_version, "common\$common\$version_new_version")
        tvUpdate.text = getLanguageString(R.string.go_update, "common\$common\$version_go_update")

        // Lets long release notes scroll inside the text view instead of being cut off.
        tvContent?.movementMethod = ScrollingMovementMethod.getInstance()

        tvUpdate.setOnClickListener {
            AgreementOpener.openUpdatePage(context)
            // Only updateType 1 keeps the dialog open after the update page is requested; for
            // example, 2 or null dismisses it.
            if (updateType == null || updateType != 1) {
                dismiss()
            }
        }

        ivClose?.setOnClickListener {
            // The version is stored only when it is non-empty, so closing without a version name
            // just dismisses.
            if (!TextUtils.isEmpty(versionName)) {
                SettingsStore.getInstance().setLasterVersion(versionName!!)
            }
            dismiss()
        }

        if (updateType == null || updateType != 1) {
            ivClose?.visibility = View.VISIBLE
        } else {
            ivClose?.visibility = View.GONE
        }

        // A literal "null" string is treated as no content, and then the text view keeps its
        // layout text and gravity.
        if (!TextUtils.isEmpty(updateContent) && updateContent != "null") {
            tvContent?.gravity = Gravity.START
            // FROM_HTML_MODE_COMPACT exists from API 24 (N); older devices use the single-argument
            // fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvContent?.text =
                    Html.fromHtml(updateContent!!, Html.FROM_HTML_MODE_COMPACT)
            } else {
                tvContent?.text =
                    Html.fromHtml(updateContent!!)
            }
        }
    }

    fun isDraggable(): Boolean = false
    fun isFullScreen(): Boolean = false
    override fun getThemeResId(): Int = R.style.Theme_Dialog_BottomSheetDialog_Version

}
