/*
 * Shows the second step of the one-time guide, full width and lifted over its anchor. It is
 * created only while the stored second-guide flag is unset, and every dismissal sets that flag and
 * reports onDismiss. Tapping the target view reports onClick before dismissing, so a listener
 * receives onClick followed by onDismiss.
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
 * description 引导2
 */

class GuideSecondPopup(private val mContext: FragmentActivity):
    PopupWindow(mContext){
    private var contentView: View? = null

    init {
        initView()
        configure()
    }

    private fun initView() {
        val inflater = LayoutInflater.from(mContext)
        contentView = inflater.inflate(R.layout.popup_tree_guide_2_layout, null)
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
        setWindowAlpha(1.0f)
        setContentView(contentView)
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isFocusable = true
        this.isOutsideTouchable = true
        this.setBackgroundDrawable(ContextCompat.getDrawable(mContext, android.R.color.transparent))
        // Touches on the root are always consumed; only an ACTION_UP whose y lies above the
        // content view's top dismisses.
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
        // Runs for every way of closing, including the target tap and an outside touch, so show()
        // skips this step from then on while the flag stays stored.
        setOnDismissListener {
            SettingsStore.getInstance().setTreeGuide2(true)
            listener?.onDismiss()
        }
    }

    private var listener: DialogClickListener? = null

    fun setListener(mListener: DialogClickListener) {
        listener = mListener
    }

    companion object {
        fun show(mContext: FragmentActivity, view: View, mListener: DialogClickListener) {
            if (!SettingsStore.getInstance().isTreeGuide2) {
                val popup = GuideSecondPopup(mContext)
                popup.setListener(mListener)
                // The negative y offset lifts the drop-down position by 135dp.
                popup.showAsDropDown(view, 0, -DensityUtils.dpToPx(mContext, 135f), Gravity.CENTER)
            }
        }
    }
}
