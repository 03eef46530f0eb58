package com.belvitro.obridex.weight.ratingstar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 星级评分控件：画 5 颗星，按评分填充（可显示小数，如 4.5 颗）。
 * 可点击（clickable）或设置了监听时，点按/滑动按整颗星改分，最低 1 颗，并回调监听。
 */
public class RatingStarView extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(float rating);
    }

    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = 0xFFFFB400;
    private static final int COLOR_OFF = 0xFFE5E5E5;

    private float rating = STAR_COUNT;
    private OnRatingChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public RatingStarView(Context context) {
        this(context, null);
    }

    public RatingStarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingStarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
    }

    public float getRating() {
        return rating;
    }

    /**
     * Values are clamped to 0..5.
     */
    public void setRating(float rating) {
        this.rating = Math.max(0f, Math.min(STAR_COUNT, rating));
        invalidate();
    }

    public int getStarCount() {
        return STAR_COUNT;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    /** Same as {@link #setOnRatingChangeListener}. */
    public void setOnRatingChangedListener(OnRatingChangeListener listener) {
        setOnRatingChangeListener(listener);
    }

    /** Same as {@link #setOnRatingChangeListener}. */
    public void setRating(OnRatingChangeListener listener) {
        setOnRatingChangeListener(listener);
    }

    /**
     * The whole-star rating a touch at x gives: the star under x and all before it, at least 1.
     */
    public int ratingAt(float x) {
        float starWidth = starWidth();
        if (starWidth <= 0) return STAR_COUNT;
        int count = (int) Math.ceil((x - getPaddingLeft()) / starWidth);
        return Math.max(1, Math.min(STAR_COUNT, count));
    }

    private float starWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || (!isClickable() && listener == null)) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int newRating = ratingAt(event.getX());
                if (newRating != rating) {
                    setRating(newRating);
                    if (listener != null) {
                        listener.onRatingChange(rating);
                    }
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = (int) (14 * getResources().getDisplayMetrics().density);
        }
        int width = height * STAR_COUNT + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float starWidth = starWidth();
        float size = Math.min(starWidth, getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) return;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * starWidth + (starWidth - size) / 2f;
            float top = getPaddingTop();
            buildStar(left, top, size);
            paint.setColor(COLOR_OFF);
            canvas.drawPath(star, paint);
            float fill = Math.max(0f, Math.min(1f, rating - i));
            if (fill > 0f) {
                canvas.save();
                canvas.clipRect(left, top, left + size * fill, top + size);
                paint.setColor(COLOR_ON);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top, float size) {
        star.reset();
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        float outer = size / 2f;
        float inner = outer * 0.45f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = (k % 2 == 0) ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (k == 0) star.moveTo(x, y); else star.lineTo(x, y);
        }
        star.close();
    }
}
