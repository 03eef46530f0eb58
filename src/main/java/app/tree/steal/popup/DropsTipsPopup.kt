/*
 * Shows a small tip bubble below an anchor view and closes it by itself after a few seconds.
 * Construction inflates the layout, sets the text and starts a one-second tick loop on a Handler.
 * Each tick either reschedules or dismisses, and the dismiss listener clears any pending tick so
 * nothing fires after closing.
 */
package app.tree.steal.popup

import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.belvitro.obridex.format.DensityUtils
import com.thaifintech.obridex.R

/**
 * description 多少水滴Tips
 */

class DropsTipsPopup(private val mContext: FragmentActivity,
                     private val tipText: String?
):
    PopupWindow(mContext){
    private var contentView: View? = null
    /**
     * Counts ticks delivered so far. The first tick is queued in initView during construction, so
     * ticks 1 to 3 reschedule and tick 4 dismisses, about four seconds after the popup is created
     * rather than after it is shown.
     */
    private var tickCount: Int = 0

    // Ticks once a second; the popup closes itself after a few ticks
    private val handler = Handler { msg ->
        tickCount++
        if (tickCount > 3) {
            dismiss()
        } else {
            scheduleTick()
        }
        false
    }

    /**
     * This block runs after the property initializers above it, so handler already exists when
     * initView schedules the first tick.
     */
    init {
        initView()
        configure()
    }

    private fun initView() {
        val inflater = LayoutInflater.from(mContext)
        contentView = inflater.inflate(R.layout.popup_tree_drops_tips_layout, null)
        val tvTitle = contentView?.findViewById<TextView>(R.id.tv_title)
        tvTitle?.text = tipText
        scheduleTick()
    }

    private fun scheduleTick() {
        handler.sendEmptyMessageDelayed(0, 1000)
    }

    private fun configure() {
        setWindowAlpha(1.0f)
        setContentView(contentView)
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isFocusable = true
        this.isOutsideTouchable = true
        this.setBackgroundDrawable(ContextCompat.getDrawable(mContext, android.R.color.transparent))
        setOnDismissListener {
            handler.removeMessages(0)
        }
    }

    private fun setWindowAlpha(alpha: Float) {
        val window = mContext.window
        val params = window.attributes
        params.alpha = alpha
        window.attributes = params
    }

    companion object {
        fun show(mContext: FragmentActivity, view: View, s: String?) {
            val popup = DropsTipsPopup(mContext, s)
            // Shifts the popup 110dp left of the anchor's drop-down position.
            popup.showAsDropDown(view, -DensityUtils.dpToPx(mContext, 110f), 0, Gravity.CENTER)
        }
    }
}
