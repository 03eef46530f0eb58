/*
 * Holds one tag's key, label, state flags, text styling and an optional drawable. Each secondary
 * constructor delegates to the primary one and then fills in a drawable, a color or the selected
 * flag. The style setters record whether a value was set explicitly.
 */
package lib.view.tag

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import com.obridex.baselib.utils.BitmapUtils

class ChangeTagItem(
    val changeTag: String,
    val changeTagText: String
) {
    var isSelected = false
    var isVisible = false
    var isEnabled = false
    var isFocusable = false
        private set
    var isTextColorSet = false
        private set
    /**
     * Any assignment, including one from a constructor, sets isTextColorSet; the WHITE initializer
     * writes the field directly and leaves it false.
     */
    var textColor = Color.WHITE
        set(value) {
            isTextColorSet = true
            field = value
        }
    /**
     * Same rule: the default of 12 leaves isTextSizeSet false until the setter runs.
     */
    var textSize = 12
        set(value) {
            isTextSizeSet = true;
            field = value
        }
    var isTextSizeSet = false
        private set
    var drawable: Drawable? = null
        private set
    var drawableWidth = 0
        private set
    var drawableHeight = 0
        private set

    //listener
    var listener: ClickListener? = null

    var iconHeight=-1
    var iconPadding=-1
    var iconWidth=-1

    interface ClickListener {
        fun onClick(position: View?)
    }

    constructor(changeTag: String, view: View?) : this(changeTag, changeTag) {
        if (null != view) {
            // If the view is null, capture gives null, or building the drawable throws, drawable
            // stays null with size 0; otherwise bounds and size take the view's current pixels.
            val bitmap: Bitmap? = BitmapUtils.captureView(view)
            if (bitmap != null) {
                try {
                    val bitmapDrawable = BitmapDrawable(view.context.resources, bitmap)
                    bitmapDrawable.setBounds(0, 0, view.width, view.height)
                    drawable = bitmapDrawable
                    drawableWidth = view.width
                    drawableHeight = view.height
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * height defaults to width, so passing only 24 gives 24 by 24; passing neither gives 0 by 0.
     */
    constructor(
        changeTag: String,
        drawable: Drawable?,
        width: Int = 0,
        height: Int = width
    ) : this(changeTag, changeTag) {
        this.drawable = drawable
        drawableWidth = width
        drawableHeight = height
    }

    constructor(
        changeTag: String,
        changeTagText: String,
        color: Int
    ) : this(changeTag, changeTagText) {
        textColor = color
    }

    constructor(
        changeTag: String,
        changeTagText: String,
        isSelected: Boolean
    ) : this(changeTag, changeTagText) {
        this.isSelected = isSelected
    }

    constructor(
        changeTag: String,
        changeTagText: String,
        color: Int,
        isSelected: Boolean
    ) : this(changeTag, changeTagText) {
        this.textColor = color
        this.isSelected = isSelected
    }
}
