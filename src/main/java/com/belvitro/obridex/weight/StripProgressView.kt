/*
 * Draws a horizontal pill-shaped progress bar with a coloured fill, an optional badge image at the
 * head of the fill, and a text label. The background and fill are painted into an offscreen bitmap
 * first, so the fill is clipped to the pill before the result is copied to the view canvas. Only
 * after that are the image and text drawn straight onto the view. onSizeChanged must run before
 * onDraw, because it builds the geometry rects and the offscreen bitmap that onDraw reads.
 * Progress is set through setProgressAndText, which clamps the value and animates perValue through
 * an ObjectAnimator that calls setPerValue on every frame.
 */
package com.belvitro.obridex.weight

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.thaifintech.obridex.R.styleable as StyleableAttrs

class StripProgressView : View {
    /**
     * The badge image is only drawn from this fraction upward: at 0.2 it is hidden, at 0.3 it is
     * shown.
     */
    private val START_LIGHT_PER = 0.3f // 开始显示角标的最小进度
    private var bgColor = Color.parseColor("#FFE6E0")
    private var progressColor = Color.parseColor("#F66A5C")
    private var radius = 0f
    private var bitmap: Bitmap? = null
    private var imgH = 0f
    private var imgW = 0f
    private var perValue = 0f // 百分比0-1.0f
    /**
     * Holds a drawable that could not be rendered yet; onSizeChanged renders it into bitmap and
     * then clears this field.
     */
    private var drawable: Drawable? = null //原图片
    private lateinit var leftCircleRectF: RectF
    private lateinit var rightCircleRectF: RectF
    private lateinit var behindRectF: RectF
    private lateinit var mPaint: Paint
    private lateinit var mTextPaint: TextPaint
    private var textContent: String? = ""
    private var textColor = Color.parseColor("#787878")
    /**
     * Set to -(top + bottom) of the font metrics, so adding half of it to the bar's middle line
     * centres the glyphs vertically. For example, top -40 and bottom 10 give 30, which moves the
     * baseline 15 px below the middle.
     */
    private var centerTextY = 0f
    private var maxTextContent: String? = ""
    private var maxTextColor = Color.parseColor("#787878")
    private var isShowText = true
    private var isShowProgressImg = true // 控制 进度角标的显示与否
    /**
     * Offscreen layer the size of the view, rebuilt in onSizeChanged; onDraw throws if it runs
     * before this lateinit field is set.
     */
    private lateinit var shapeBitmap: Bitmap
    private lateinit var bitmapCanvas: Canvas
    /**
     * Kept so the next setProgressAndText call can cancel an animation that is still running.
     */
    private var perAnimator: ObjectAnimator? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs)

    /**
     * 画进度表现开始角标图片
     */
    private fun drawImage(mPaint: Paint, canvas: Canvas) {
        // The image's right edge sits on the head of the fill and its bottom on the bottom
        // padding. With content width 300, no padding, perValue 0.5 and imgW 20, it is drawn at x
        // = 130.
        if (bitmap != null && isShowProgressImg && perValue >= START_LIGHT_PER) {
            canvas.drawBitmap(
                bitmap!!, paddingLeft + (width - paddingLeft - paddingRight) * perValue -
                        imgW.toInt(), (height - paddingBottom - imgH.toInt()).toFloat(), mPaint
            )
        }
    }

    /**
     * 进度 文本绘制
     */
    private fun drawText(mPaint: TextPaint, canvas: Canvas) {
        if (isShowText) {
            // The alternate text replaces the progress label only while progress is zero or below.
            // Its x position is centred on the content width, offset by paddingLeft.
            if (perValue <= 0 && !TextUtils.isEmpty(maxTextContent)) {
                mPaint.color = maxTextColor
                // The text is centred on the content area, measured with the field mTextPaint,
                // which is the paint onDraw passes in.
                canvas.drawText(
                    maxTextContent!!, (paddingLeft + ((width - paddingLeft - paddingRight) / 2).toFloat()
                            - Layout.getDesiredWidth(maxTextContent, mTextPaint) / 2),
                    paddingTop + radius + centerTextY.toFloat() / 2, mPaint
                )
            } else if (!TextUtils.isEmpty(textContent)) {
                mPaint.color = textColor
                canvas.drawText(
                    textContent!!, paddingLeft + radius.toFloat() * 2,
                    paddingTop + radius + centerTextY.toFloat() / 2, mPaint
                )
            }
        }
    }

    /**
     * 画进度色部分
     */
    private fun drawProgress(mPaint: Paint, canvas: Canvas) {
        //再画有颜色部分
        mPaint.color = progressColor
        //相交的部分用SRC
        mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        // x of the fill's head. The SRC_ATOP mode set above only paints where the background
        // already has pixels in the offscreen bitmap, which keeps the fill inside the pill.
        val right = paddingLeft + (width - paddingLeft - paddingRight) * perValue
        // The rectangle stops one radius short of the head and a full circle ending at right
        // rounds it off. With right 150 and radius 10, the rect ends at 140 and the circle spans
        // 130 to 150.
        val rectBGLeft = RectF(
            paddingLeft.toFloat(), paddingTop.toFloat(), right - radius,
            (height - paddingBottom).toFloat()
        )
        canvas.drawRect(rectBGLeft, mPaint)
        val dc = right - 2.toFloat() * radius
        val rectBGRightBtn = RectF(
            dc, paddingTop.toFloat(), right, (height - paddingBottom).toFloat()
        )
        canvas.drawArc(rectBGRightBtn, 0f, 360f, true, mPaint)
        // The paint is shared with the background, bitmap and image draws in onDraw, so the mode
        // must be reset here or those would also composite with SRC_ATOP.
        mPaint.xfermode = null
    }

    /**
     * 画进度右边灰色btn
     */
    private fun drawBackground(mPaint: Paint, canvas: Canvas) {
        mPaint.color = bgColor
        // 画两边的圆
        canvas.drawArc(leftCircleRectF, 90f, 180f, true, mPaint)
        // The left half-circle sweeps 90° to 270° and the right one -90° to 90°; together with
        // behindRectF they form the pill.
        canvas.drawArc(rightCircleRectF, -90f, 180f, true, mPaint)
        //画中间的矩形
        canvas.drawRect(behindRectF, mPaint)
    }

    /**
     * 设置进度并更新进度文本，text 为进度为0时显示的文字
     */
    fun setProgressAndText(per: Float = 0f, text: String? = null) {
        // Stored even when null, so a call without text clears the zero-progress label
        // (setMaxTextAndColor keeps the old value on null instead).
        maxTextContent = text
        try {
            // Cancelled first so a running animation cannot overwrite the value set below.
            perAnimator?.cancel()
            // Values outside 0..1 are clamped and applied at once, with no animation.
            if (per < 0) {
                setTextAndColor("0% Sold")
                setPerValue(0f)
                return
            }
            if (per > 1) {
                setTextAndColor("100% Sold")
                setPerValue(1f)
                return
            }
            // The percentage is truncated, not rounded: 0.456 becomes "45% Sold".
            setTextAndColor((per * 100).toInt().toString() + "% Sold")
            setPerValueAndStartAnim(per)
        } catch (e: Exception) {
            setTextAndColor("0% Sold")
            setPerValue(0f)
        }
    }

    /**
     * 设置最大文字和颜色
     *
     * @param maxTextSize 最大文字
     */
    fun setMaxTextAndColor(maxTextSize: String?, color: Int = 0) {
        if (maxTextSize != null) {
            maxTextContent = maxTextSize
        }
        // Color 0 means "keep the current colour", so a fully transparent colour cannot be set
        // this way.
        if (color != 0) {
            maxTextColor = color
        }
        invalidate()
    }

    /**
     * 设置是否展示文字
     *
     * @param value
     */
    fun setShowText(value: Boolean) {
        isShowText = value
        invalidate()
    }

    /**
     * 设置百分比 0 - 1.0f
     *
     * @param value
     */
    @SuppressLint("AnimatorKeep")
    fun setPerValue(value: Float) {
        // Also called on each animation frame, because the ObjectAnimator property "perValue"
        // resolves to this setter.
        this.perValue = value
        invalidate()
    }

    /**
     * 设置差值动画
     */
    fun setPerValueAndStartAnim(value: Float) {
        // Animates linearly from the current perValue to value over 500 ms. Unlike
        // setProgressAndText, it neither clamps the value nor cancels an earlier animator.
        val animator = ObjectAnimator.ofFloat(this, "perValue", perValue, value)
        perAnimator = animator
        animator.repeatCount = 0
        animator.duration = 500
        animator.interpolator = LinearInterpolator()
        animator.start()
    }
    /**
     * 设置进度图片
     *
     * @param drawable 进度前方的图片
     * @param height   图片高度
     */
    fun setProgressImage(drawable: Drawable?, height: Float = 0f) {
        if (drawable != null) {
            try {
                // Set before rendering because renderDrawable treats a non-zero imgH as the
                // requested height.
                imgH = height
                bitmap = renderDrawable(drawable)
            } catch (e: Exception) {
                e.printStackTrace()
                imgH = height
                this.drawable = drawable
            }
        }
        invalidate()
    }

    fun setColor(bg: Int, progress: Int) {
        bgColor = bg
        progressColor = progress
        invalidate()
    }
    /**
     * 设置文本
     *
     * @param text      // 进度的文本
     * @param textColor // 字体的颜色
     */
    fun setTextAndColor(text: String?, textColor: Int = 0) {
        if (text != null) {
            textContent = text
        }
        if (textColor != 0) {
            this.textColor = textColor
        }
        invalidate()
    }

    /**
     * 将drawable画尺寸为控件的图片
     *
     * @param drawable
     * @return
     */
    private fun renderDrawable(drawable: Drawable): Bitmap {
        // A height of 0 falls back to the intrinsic height. It is then capped at height -
        // paddingBottom, and the width is scaled to keep the aspect ratio: intrinsic 40×20 at imgH
        // 30 gives imgW 60.
        imgH = if (imgH == 0f) drawable.intrinsicHeight.toFloat() else imgH
        if (imgH > height - paddingBottom) {
            imgH = (height - paddingBottom).toFloat()
        }
        imgW = imgH * drawable.intrinsicWidth / drawable.intrinsicHeight
        val config: Bitmap.Config =
            if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        val bitmap: Bitmap = Bitmap.createBitmap(imgW.toInt(), imgH.toInt(), config)
        val canvas: Canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, imgW.toInt(), imgH.toInt())
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * 读取自定义属性配置参数
     *
     * @param attrs
     */
    private fun readAttributes(attrs: AttributeSet?) {
        // Attributes are read by their index within the styleable array, with defaults equal to
        // the field initialisers.
        val ta =
            context.obtainStyledAttributes(attrs, StyleableAttrs.StripProgressView)
        bgColor = ta.getColor(
            0,
            Color.parseColor("#FFE6E0")
        )
        progressColor = ta.getColor(
            2,
            Color.parseColor("#F66A5C")
        )
        perValue = ta.getFloat(10, 0F)
        drawable =
            ta.getDrawable(3)
        imgH =
            ta.getDimension(4, 0F)

        ///////字体信息
        textContent = ta.getString(7)
        maxTextContent =
            ta.getString(5)
        val textSize =
            ta.getDimension(9, 36f)
        textColor =
            ta.getColor(8, Color.parseColor("#787878"))
        maxTextColor =
            ta.getColor(
                6,
                Color.parseColor("#787878")
            )
        isShowText = ta.getBoolean(
            1,
            true
        )
        //回收内存
        ta.recycle()
        // Clamps the value read from XML into 0..1.
        if (perValue < 0) {
            perValue = 0f
        } else if (perValue > 1) {
            perValue = 1f
        }
        // 进度的背景条的画笔
        mPaint = Paint()
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL
        // 进度的text的画笔
        mTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        mTextPaint.textSize = textSize
        mTextPaint.isFakeBoldText = true
        centerTextY = -(mTextPaint.fontMetricsInt.top + mTextPaint.fontMetricsInt.bottom).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Background and fill go to the offscreen canvas so SRC_ATOP composites only against the
        // bar, not against whatever lies behind the view.
        drawBackground(mPaint, bitmapCanvas) //  画背景色灰色部分
        drawProgress(mPaint, bitmapCanvas) // 画上进度色部分
        canvas.drawBitmap(shapeBitmap, 0f, 0f, mPaint) // 然后画上去canvas上
        drawImage(mPaint, canvas) // 画进度的图片
        drawText(mTextPaint, canvas) // 画出进度的文本
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Integer division: a content height of 25 gives a radius of 12.
        radius = ((h - paddingTop - paddingBottom) / 2).toFloat()

        leftCircleRectF = RectF(
            paddingLeft.toFloat(), paddingTop.toFloat(), paddingLeft + 2.toFloat() * radius,
            (h - paddingBottom).toFloat()
        )
        rightCircleRectF = RectF(
            (w - paddingRight) - 2.toFloat() * radius, paddingTop.toFloat(),
            (w - paddingRight).toFloat(), (h - paddingBottom).toFloat()
        )
        behindRectF = RectF(
            paddingLeft + radius, paddingTop.toFloat(), (w - paddingRight) - radius,
            (h - paddingBottom).toFloat()
        )

        /////////////////////////////////
        shapeBitmap =
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888) // 这里Config 参数控制bitmap的透明度
        bitmapCanvas = Canvas(shapeBitmap)
        //初始化左侧加强图片的bitmap
        if (null != drawable) {
            try {
                // After rendering, the drawable's callback is cleared and the reference dropped,
                // so the bitmap is built only once.
                bitmap = renderDrawable(drawable!!)
                drawable!!.callback = null //没用了，释放资源
                drawable = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
