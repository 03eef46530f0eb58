package com.belvitro.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker of text items: the selected item sits in the middle, two items show above and
 * below it, a drag or fling scrolls and the wheel settles on the item nearest the middle.
 * The listener hears each item passing the middle (onSelecting) and the one it settles on
 * (onSelected).
 */
public class WheelView extends View {

    public interface OnSelectListener {
        void onSelected(int index, String text);

        void onSelecting(int index, String text);
    }

    private static final int VISIBLE_ITEMS = 5;

    private final List<String> data = new ArrayList<>();
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private OnSelectListener listener;
    private int itemHeight;
    /** Scroll offset in pixels; item i is in the middle when offset == i * itemHeight. */
    private int offset;
    private int selected;
    private float lastY;
    private float downY;
    private boolean dragging;
    private boolean scrolling;
    private android.view.VelocityTracker velocityTracker;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        selectedPaint.setColor(Color.parseColor("#333333"));
        selectedPaint.setTextSize(17 * sp);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setColor(Color.parseColor("#999999"));
        normalPaint.setTextSize(15 * sp);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#E5E5E5"));
        linePaint.setStrokeWidth(dp);
        itemHeight = (int) (44 * dp);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /** Shows these items with the first one selected. */
    public void setData(List<String> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        scroller.forceFinished(true);
        scrolling = false;
        selected = 0;
        offset = 0;
        invalidate();
    }

    /** Replaces the items, keeping the selected index where the new list still has it. */
    public void refreshData(List<String> items) {
        int keep = selected;
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        scroller.forceFinished(true);
        scrolling = false;
        selected = data.isEmpty() ? 0 : Math.min(keep, data.size() - 1);
        offset = selected * itemHeight;
        invalidate();
    }

    /** Selects the item at this index without telling the listener; out-of-range is ignored. */
    public void setDefault(int index) {
        if (index < 0 || index >= data.size()) {
            return;
        }
        scroller.forceFinished(true);
        scrolling = false;
        selected = index;
        offset = index * itemHeight;
        invalidate();
    }

    public int getSelected() {
        return selected;
    }

    /** The text of the selected item; null when there are no items. */
    public String getSelectedText() {
        return selected >= 0 && selected < data.size() ? data.get(selected) : null;
    }

    /** True while a drag, fling or settling is under way. */
    public boolean isScrolling() {
        return scrolling;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        int first = Math.max(0, offset / itemHeight - VISIBLE_ITEMS / 2 - 1);
        int last = Math.min(data.size() - 1, offset / itemHeight + VISIBLE_ITEMS / 2 + 1);
        for (int i = first; i <= last; i++) {
            float y = centerY + i * itemHeight - offset;
            Paint paint = i == selected ? selectedPaint : normalPaint;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float baseline = y - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(data.get(i), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty() || !isEnabled()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = android.view.VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downY = lastY = event.getY();
                dragging = false;
                scrolling = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollBy((int) (lastY - event.getY()));
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocityY = velocityTracker.getYVelocity();
                if (dragging && Math.abs(velocityY) > minFlingVelocity) {
                    scroller.fling(0, offset, 0, (int) -velocityY, 0, 0, 0, maxOffset());
                    postInvalidateOnAnimation();
                } else if (!dragging) {
                    // A tap above or below the middle moves the wheel to the tapped item.
                    int steps = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    settleTo(clampIndex(selected + steps));
                } else {
                    settleTo(clampIndex(Math.round(offset / (float) itemHeight)));
                }
                dragging = false;
                releaseTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                settleTo(clampIndex(Math.round(offset / (float) itemHeight)));
                releaseTracker();
                return true;
            default:
                return true;
        }
    }

    private void releaseTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private int maxOffset() {
        return Math.max(0, (data.size() - 1) * itemHeight);
    }

    private int clampIndex(int index) {
        return Math.max(0, Math.min(data.size() - 1, index));
    }

    private void scrollBy(int dy) {
        offset = Math.max(0, Math.min(maxOffset(), offset + dy));
        updateSelecting();
        invalidate();
    }

    private void updateSelecting() {
        int index = clampIndex(Math.round(offset / (float) itemHeight));
        if (index != selected) {
            selected = index;
            if (listener != null) {
                listener.onSelecting(selected, data.get(selected));
            }
        }
    }

    private void settleTo(int index) {
        int dy = index * itemHeight - offset;
        if (dy == 0) {
            finishScroll();
            return;
        }
        scroller.startScroll(0, offset, 0, dy, 200);
        postInvalidateOnAnimation();
    }

    private void finishScroll() {
        scrolling = false;
        selected = clampIndex(Math.round(offset / (float) itemHeight));
        offset = selected * itemHeight;
        invalidate();
        if (listener != null && !data.isEmpty()) {
            listener.onSelected(selected, data.get(selected));
        }
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        offset = Math.max(0, Math.min(maxOffset(), scroller.getCurrY()));
        updateSelecting();
        if (!scroller.isFinished()) {
            postInvalidateOnAnimation();
        } else if (offset % itemHeight != 0) {
            settleTo(clampIndex(Math.round(offset / (float) itemHeight)));
        } else {
            finishScroll();
        }
    }
}
