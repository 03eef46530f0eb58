/*
 * Makes marquee scrolling depend on a flag rather than on real focus. While marqueeEnable is set,
 * the view reports itself as focused and forwards focus and window-focus changes as gained;
 * otherwise it forwards them as lost. setMarqueeEnable switches ellipsizing between MARQUEE and
 * END and pushes a window-focus change so the new state takes effect immediately.
 */
package com.belvitro.obridex.weight.edittext

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextViewYouHua
 *
 */
class MarqueeTextView : AppCompatTextView {
    // 开启跑马灯所需条件
    private var marqueeEnable  = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    /**
     * 重写该方法，保证TextView一直拥有焦点，才能使跑马灯效果产生
     * @return 是否获得焦点
     */
    override fun isFocused(): Boolean {
        // Ignores actual focus; the result is only the marquee flag.
        return marqueeEnable
    }

    /**
     * 重写该方法，保证TextView一直拥有焦点，才能使跑马灯效果产生
     * @param focused 是否获得焦点
     * @param direction 获得焦点的方向
     * @param previouslyFocusedRect 该方向上的一个rect会指明哪里是曾经有焦点的，这可以用于在软件之间更好的导航
     */
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        // The real focused value is replaced by the flag, so focus moving in or out cannot start
        // or stop the scrolling.
        super.onFocusChanged(marqueeEnable, direction, previouslyFocusedRect)
    }

    /**
     * 重写该方法，保证TextView一直拥有焦点，才能使跑马灯效果产生
     * @param hasWindowFocus 是否获得窗口的焦点
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(marqueeEnable)
    }

    /**
     * 设置是否支持跑马灯
     * @param marqueeEnable 是否支持跑马灯
     */
    fun setMarqueeEnable(marqueeEnable: Boolean) {
        // Setting the same value returns early, so ellipsize and focus are not applied again.
        if (this.marqueeEnable == marqueeEnable) return
        this.marqueeEnable = marqueeEnable
        ellipsize = if (marqueeEnable) TextUtils.TruncateAt.MARQUEE else TextUtils.TruncateAt.END
        // 开启、关闭
        onWindowFocusChanged(marqueeEnable)
    }
}
