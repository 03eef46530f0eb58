/*
 * Shows a message popup with an image, a line of text and one button, built on BasePopupWindow.
 * createContentView and createButtonView supply the two layouts, and the init block then looks up
 * the image and text views in contentContainer, while the button is captured when its view is
 * made. Pressing the button runs the base onClick, then the AttachListener's onDetached, then
 * dismisses.
 */
package com.belvitro.obridex.weight.popupwindow

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.BasePopupWindow
import lib.view.callback.AttachListener

class ImageTextPopupWindow(context: Context) : BasePopupWindow(context) {

    private var imageView: ImageView? = null
    private var textView: TextView? = null
    private var modifyDoneView: TextView? = null
    private var clickListener: AttachListener? = null

    init {
        animationStyle = R.style.popup_anim
        // The window is set as neither focusable nor outside-touchable, so these flags leave
        // closing to the button.
        isFocusable = false
        isOutsideTouchable = false

        imageView = contentContainer?.findViewById<ImageView>(R.id.iv_popup_img)
        textView = contentContainer?.findViewById<TextView>(R.id.tv_popup_text)
    }

    override fun createContentView(): View? {
        return inflater?.inflate(R.layout.popup_settings_modify_content, null)
    }

    override fun createButtonView(): View? {
        val view = inflater?.inflate(R.layout.popup_settings_modify_button, null)
        modifyDoneView = view?.findViewById(R.id.tv_popup_done)
        modifyDoneView?.setOnClickListener(this)
        return view
    }

    override fun setupPopup() {
        super.setupPopup()
        val wm = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val width = wm.defaultDisplay.width
        // The width is four fifths of the display width; for example, 1080 px gives 864 px with
        // integer division.
        setWidth(width * 4 / 5)
    }

    fun setButtonText(text: String) {
        modifyDoneView?.text = text
    }

    fun setClickListener(clickListener: AttachListener) {
        this.clickListener = clickListener
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // onDetached is the caller's hook for the button press and fires before the window closes.
        clickListener?.onDetached(v)
        dismiss()
    }

    fun setPopupImage(id: Int) {
        imageView?.setImageResource(id)
    }

    fun setPopupText(text: String) {
        textView?.text = text
    }
}
