/*
 * Shows the first step of a one-time guide. show() builds the popup only while the stored
 * first-guide flag is unset, and any dismissal sets that flag. In init, initView must run before
 * configure because configure dereferences the inflated content view. Tapping the target view
 * reports onClick and then dismisses, which also reports onDismiss.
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
 * description 引导1
 */

class GuideFirstPopup(private val mContext: FragmentActivity):
    PopupWindow(mContext){
    private var contentView: View? = null

    init {
        initView()
        configure()
    }

    private fun initView() {
        val inflater = LayoutInflater.from(mContext)
        contentView = inflater.inflate(R.layout.popup_tree_guide_1_layout, null)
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
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isFocusable = true
        this.isOutsideTouchable = true
        this.setBackgroundDrawable(ContextCompat.getDrawable(mContext, android.R.color.transparent))
        // Releasing a touch above the content view's top edge within its parent dismisses the
        // popup. Returning true consumes every touch that reaches this root view, wherever it
        // lands.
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
            SettingsStore.getInstance().setTreeGuide1(true)
            listener?.onDismiss()
        }
    }

    /**
     * Read only inside the click and dismiss callbacks, so declaring it after init does not
     * matter. show() sets it before the popup is displayed.
     */
    private var listener: DialogClickListener? = null

    fun setListener(mListener: DialogClickListener) {
        listener = mListener
    }

    companion object {
        fun show(mContext: FragmentActivity, view: View, mListener: DialogClickListener) {
            if (!SettingsStore.getInstance().isTreeGuide1) {
                val popup = GuideFirstPopup(mContext)
                popup.setListener(mListener)
                // NO_GRAVITY places the popup 30dp right of and 220dp down from the window's
                // top-left. The anchor view only supplies the window token.
                popup.showAtLocation(view, Gravity.NO_GRAVITY, DensityUtils.dpToPx(mContext, 30f), DensityUtils.dpToPx(mContext, 220f))
            }
        }
    }
}
