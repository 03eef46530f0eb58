/*
 * Shows the third step of the one-time guide, spanning the full width near its anchor. show() does
 * nothing once the third-guide flag is stored. Otherwise initView builds the popup before
 * configure runs, and its dismissal stores the flag and calls onDismiss on the listener set in
 * show().
 */
package app.tree.steal.popup

import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.dialog.listener.DialogClickListener
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil

/**
 * description 引导3
 */

class GuideThirdPopup(private val mContext: FragmentActivity):
    PopupWindow(mContext){
    private var contentView: View? = null

    init {
        initView()
        configure()
    }

    private fun initView() {
        val inflater = LayoutInflater.from(mContext)
        contentView = inflater.inflate(R.layout.popup_tree_guide_3_layout, null)
        // Taps that ClickUtil reports as repeats are ignored. Otherwise onClick runs before
        // dismiss, which then fires the dismiss listener as well.
        contentView?.findViewById<View>(R.id.view)?.setOnClickListener {
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                listener?.onClick(it)
                dismiss()
            }
        }
    }

    private fun setWindowAlpha(alpha: Float) {
        val window = mContext.window
        val params = window.attributes
        params.alpha = alpha
        window.attributes = params
    }

    fun configure() {
        // Alpha 1.0 makes the host activity window fully opaque, so the screen behind the guide is
        // not dimmed.
        setWindowAlpha(1.0f)
        setContentView(contentView)
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isFocusable = true
        this.isOutsideTouchable = true
        this.setBackgroundDrawable(ContextCompat.getDrawable(mContext, android.R.color.transparent))
        this.contentView!!.setOnTouchListener { view, motionEvent ->
            val height = contentView!!.top
            val y = motionEvent.y.toInt()
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                if (y < height) {
                    dismiss()
                }
            }
            true
        }
        setOnDismissListener {
            SettingsStore.getInstance().setTreeGuide3(true)
            listener?.onDismiss()
        }
    }

    private var listener: DialogClickListener? = null

    fun setListener(mListener: DialogClickListener) {
        listener = mListener
    }

    companion object {
        fun show(mContext: FragmentActivity, view: View, mListener: DialogClickListener) {
            if (!SettingsStore.getInstance().isTreeGuide3) {
                val popup = GuideThirdPopup(mContext)
                popup.setListener(mListener)
                // Lifts the drop-down position by 80dp, less than the 135dp used by the second
                // step.
                popup.showAsDropDown(view, 0, -DensityUtils.dpToPx(mContext, 80f), Gravity.CENTER)
            }
        }
    }
}
