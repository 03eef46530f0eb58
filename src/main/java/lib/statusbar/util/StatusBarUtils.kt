package lib.statusbar.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.thaifintech.obridex.R

/**
 * The status bar of an activity: a solid colour (with a darkening alpha), or transparent with the
 * content drawn under it. Colour views it adds carry tags, so calling again changes them instead
 * of adding more, and a view pushed below the bar is pushed only once.
 *
 * alpha is 0..255: how much black is laid over the colour (0 leaves the colour as it is).
 */
object StatusBarUtils {

    const val DEFAULT_STATUS_BAR_ALPHA = 112

    private const val TAG_FAKE_STATUS_BAR = "statusbarutils_fake_status_bar_view"
    private const val TAG_TRANSLUCENT_VIEW = "statusbarutils_translucent_view"
    private val TAG_OFFSET = R.id.statusbarutils_offset

    /**
     * The height of the system status bar in pixels; 0 without a context.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        if (context == null) return 0
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }

    /**
     * A solid status bar of [color] darkened by [statusBarAlpha]; the content starts below it.
     */
    @JvmStatic
    @JvmOverloads
    fun setColor(activity: Activity, color: Int, statusBarAlpha: Int = DEFAULT_STATUS_BAR_ALPHA) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = calculateStatusColor(color, statusBarAlpha)
        removeView(window.decorView as ViewGroup, TAG_FAKE_STATUS_BAR)
        removeView(window.decorView as ViewGroup, TAG_TRANSLUCENT_VIEW)
    }

    /**
     * For ROMs that don't show a window status bar colour (see RomCheck): the bar is made
     * transparent and a view of the colour is drawn in its place, and [contentView] (the first
     * child of the content frame) is padded down by the bar's height. Without a content view this
     * is setColor.
     */
    @JvmStatic
    fun setColorForContentView(activity: Activity, color: Int, statusBarAlpha: Int, contentView: View?) {
        if (contentView == null) {
            setColor(activity, color, statusBarAlpha)
            return
        }
        transparentStatusBar(activity)
        val decorView = activity.window.decorView as ViewGroup
        addFakeStatusBar(activity, decorView, calculateStatusColor(color, statusBarAlpha))
        removeView(decorView, TAG_TRANSLUCENT_VIEW)
        if (contentView.getTag(TAG_OFFSET) == null) {
            contentView.setPadding(contentView.paddingLeft, contentView.paddingTop + getStatusBarHeight(activity),
                contentView.paddingRight, contentView.paddingBottom)
            contentView.setTag(TAG_OFFSET, true)
        }
    }

    /**
     * A status bar of [color] over a DrawerLayout's content, with the drawer itself sliding under
     * the transparent bar. The drawer's first child is the content, and gets the colour view at its
     * top; when that child is not a vertical LinearLayout, its own first child is padded down instead.
     */
    @JvmStatic
    fun setColorForDrawerLayout(activity: Activity, drawerLayout: DrawerLayout?, color: Int, statusBarAlpha: Int) {
        if (drawerLayout == null) {
            setColor(activity, color, statusBarAlpha)
            return
        }
        transparentStatusBar(activity)
        val contentLayout = drawerLayout.getChildAt(0) as? ViewGroup ?: return
        val statusColor = calculateStatusColor(color, statusBarAlpha)
        val fake = contentLayout.findViewWithTag<View>(TAG_FAKE_STATUS_BAR)
        if (fake != null) {
            fake.visibility = View.VISIBLE
            fake.setBackgroundColor(statusColor)
        } else {
            val statusBarView = View(activity)
            statusBarView.tag = TAG_FAKE_STATUS_BAR
            statusBarView.setBackgroundColor(statusColor)
            if (contentLayout is LinearLayout && contentLayout.orientation == LinearLayout.VERTICAL) {
                contentLayout.addView(statusBarView, 0,
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)))
            } else {
                contentLayout.addView(statusBarView,
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)))
                val content = contentLayout.getChildAt(0)
                if (content !== statusBarView && content.getTag(TAG_OFFSET) == null) {
                    content.setPadding(content.paddingLeft, content.paddingTop + getStatusBarHeight(activity),
                        content.paddingRight, content.paddingBottom)
                    content.setTag(TAG_OFFSET, true)
                }
            }
        }
        drawerLayout.fitsSystemWindows = false
        contentLayout.fitsSystemWindows = false
        contentLayout.clipToPadding = true
        (drawerLayout.getChildAt(1) as? ViewGroup)?.fitsSystemWindows = false
    }

    /**
     * The content (typically a picture) is drawn under a transparent status bar, darkened there by
     * [statusBarAlpha]; [needOffsetView], if given, is moved down by the bar's height so it is not
     * covered.
     */
    @JvmStatic
    fun setTranslucentForImageView(activity: Activity, statusBarAlpha: Int, needOffsetView: View?) {
        transparentStatusBar(activity)
        val decorView = activity.window.decorView as ViewGroup
        removeView(decorView, TAG_FAKE_STATUS_BAR)
        addTranslucentView(activity, decorView, statusBarAlpha)
        if (needOffsetView != null && needOffsetView.getTag(TAG_OFFSET) == null) {
            val layoutParams = needOffsetView.layoutParams as? ViewGroup.MarginLayoutParams
            if (layoutParams != null) {
                layoutParams.topMargin += getStatusBarHeight(activity)
                needOffsetView.layoutParams = layoutParams
            } else {
                needOffsetView.setPadding(needOffsetView.paddingLeft, needOffsetView.paddingTop + getStatusBarHeight(activity),
                    needOffsetView.paddingRight, needOffsetView.paddingBottom)
            }
            needOffsetView.setTag(TAG_OFFSET, true)
        }
    }

    /**
     * setTranslucentForImageView with no darkening.
     */
    @JvmStatic
    fun setTransparentForImageView(activity: Activity, needOffsetView: View?) {
        setTranslucentForImageView(activity, 0, needOffsetView)
    }

    @JvmStatic
    @JvmOverloads
    fun setTranslucent(activity: Activity, statusBarAlpha: Int = DEFAULT_STATUS_BAR_ALPHA, needOffsetView: View? = null) {
        setTranslucentForImageView(activity, statusBarAlpha, needOffsetView)
    }

    private fun transparentStatusBar(activity: Activity) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    private fun addFakeStatusBar(activity: Activity, decorView: ViewGroup, statusColor: Int) {
        val fake = decorView.findViewWithTag<View>(TAG_FAKE_STATUS_BAR)
        if (fake != null) {
            fake.visibility = View.VISIBLE
            fake.setBackgroundColor(statusColor)
            return
        }
        val statusBarView = View(activity)
        statusBarView.tag = TAG_FAKE_STATUS_BAR
        statusBarView.setBackgroundColor(statusColor)
        decorView.addView(statusBarView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)))
    }

    private fun addTranslucentView(activity: Activity, decorView: ViewGroup, statusBarAlpha: Int) {
        val existing = decorView.findViewWithTag<View>(TAG_TRANSLUCENT_VIEW)
        if (statusBarAlpha <= 0) {
            existing?.visibility = View.GONE
            return
        }
        val color = Color.argb(statusBarAlpha.coerceAtMost(255), 0, 0, 0)
        if (existing != null) {
            existing.visibility = View.VISIBLE
            existing.setBackgroundColor(color)
            return
        }
        val translucentView = View(activity)
        translucentView.tag = TAG_TRANSLUCENT_VIEW
        translucentView.setBackgroundColor(color)
        decorView.addView(translucentView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)))
    }

    private fun removeView(parent: ViewGroup, tag: String) {
        parent.findViewWithTag<View>(tag)?.let { parent.removeView(it) }
    }

    /**
     * [color] with black laid over it at [alpha]/255, opaque.
     */
    private fun calculateStatusColor(color: Int, alpha: Int): Int {
        if (alpha <= 0) return color or 0xFF000000.toInt()
        val a = 1 - alpha.coerceAtMost(255) / 255f
        val red = ((color shr 16 and 0xff) * a + 0.5).toInt()
        val green = ((color shr 8 and 0xff) * a + 0.5).toInt()
        val blue = ((color and 0xff) * a + 0.5).toInt()
        return 0xff shl 24 or (red shl 16) or (green shl 8) or blue
    }
}
