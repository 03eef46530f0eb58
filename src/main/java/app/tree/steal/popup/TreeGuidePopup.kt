/*
 * Shows a one-time guide popup above an anchor view and reports the outcome to a
 * DialogClickListener. The companion show checks and sets stored guide flags, then builds and
 * anchors the popup. Construction inflates the layout before configuring the window. A tap on the
 * inner view forwards the click and dismisses, a release above the content's top edge also
 * dismisses, and every dismissal ends in the listener's onDismiss.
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
 * Tree guide popup entity class to deal with UI operation
 */
class TreeGuidePopup(private val activity: FragmentActivity) : PopupWindow(activity) {

    private lateinit var contentView: View

    //Arguments
    private var listener: DialogClickListener? = null

    /**
     * createContentView must run first, because setup reads the lateinit contentView and would
     * throw if it were still unassigned.
     */
    init {
        createContentView()
        setup()
    }

    private fun createContentView() {
        val inflater = LayoutInflater.from(activity)
        val layoutResId = R.layout.popup_tree_guide_4_layout
        contentView = inflater.inflate(layoutResId, null)
        contentView.findViewById<View>(R.id.view)?.setOnClickListener { onContentClick(it) }
    }

    /**
     * Content touched by user and it's is valid
     */
    private fun onContentClick(v: View) {
        //重复点击
        val helper = ClickUtil.getInstance()
        // A click that ClickUtil judges repeated returns here without notifying the listener or
        // dismissing.
        val duplicated = helper.isRepeatClick(v)
        if (duplicated) {
            return
        }
        // onClick comes before dismiss, so the listener sees the click first and then gets
        // onDismiss through the dismiss listener.
        listener?.onClick(v)
        dismiss()
    }

    private fun setWindowAlpha(alpha: Float) {
        val params = activity.window.attributes
        params.alpha = alpha
        activity.window.attributes = params
    }

    private fun onContentTouch(v: View, event: MotionEvent): Boolean {
        val decoratedTop = contentView.top
        val touchedBottom = event.y.toInt()
        // Only a release whose y lies above the content view's top dismisses; the handler returns
        // true for every event.
        if (event.action == MotionEvent.ACTION_UP && touchedBottom < decoratedTop) {
            dismiss()
        }
        return true
    }

    private fun onDismissed() {
        listener?.onDismiss()
    }

    fun setListener(listener: DialogClickListener) {
        this.listener = listener
    }

    //UI operation

    fun setup() {
        setWindowAlpha(1f)
        setContentView(contentView)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ContextCompat.getDrawable(activity, android.R.color.transparent))
        contentView.setOnTouchListener(::onContentTouch)
        setOnDismissListener(::onDismissed)
    }

    companion object {
        //Show tree guide 4, return true when show it and false when not show
        fun show(mContext: FragmentActivity, v: View, mListener: DialogClickListener): Boolean {
            if(SettingsStore.getInstance().isTreeGuide4){
                return false
            }
            // Both flags are written before the popup is built, so any later call returns false
            // even if this one fails to show.
            SettingsStore.getInstance().setTreeGuide4(true)
            SettingsStore.getInstance().setTreeGuideEnd(true)
            val popup = TreeGuidePopup(mContext)
            popup.setListener(mListener)
            val xoff = 0
            // The negative offset lifts the popup up from the anchor by 80 dp converted to pixels.
            val yoff = -DensityUtils.dpToPx(mContext, 80f)
            popup.showAsDropDown(v, xoff, yoff, Gravity.CENTER)
            return true
        }
    }
}
