// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout, not served on
// Maven Central): a ViewGroup around one content view (and an optional RefreshHeader child). Pulling the
// content down past the header's height starts a refresh, pulling it up at its end (or scrolling a list
// to its end) starts a load-more; the listeners are called and the finish calls close them again (a refresh
// that no listener takes closes by itself after three seconds, as the library's does).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayDeque;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;

    private View content;
    private View scrollable;
    private RefreshHeader header;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshState state = RefreshState.None;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean manualLoadMore = false;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData = false;

    private int spinner;
    private final int touchSlop;
    private final int defaultTriggerHeight;
    private float downY;
    private float dragStartY;
    private int dragDirection; // 1 pulling down, -1 pulling up, 0 not dragging

    private final Paint backgroundPaint = new Paint();
    private int headerBackgroundColor;
    private final Kernel kernel = new Kernel();
    private boolean headerInitialized;

    private final RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0) {
                autoLoadMoreIfAtEnd();
            }
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = this::autoLoadMoreIfAtEnd;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultTriggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
        setWillNotDraw(false);
    }

    // ---- children ----

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (header != null && child == header.getView()) {
            return;
        }
        if (child instanceof RefreshHeader && header == null) {
            header = (RefreshHeader) child;
        } else if (content == null) {
            content = child;
            scrollable = null;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == content) {
            content = null;
            scrollable = null;
        }
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        if (header != null && header.getView().getParent() == this) {
            removeView(header.getView());
        }
        header = newHeader;
        headerInitialized = false;
        if (newHeader != null) {
            View view = newHeader.getView();
            LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                lp = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            addView(view, 0, lp);
        }
        return this;
    }

    // ---- measuring and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (header != null && child == header.getView()) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childWidth = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
                int childHeight = lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(childWidth, childHeight);
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
        if (header != null && !headerInitialized) {
            headerInitialized = true;
            int h = headerHeight();
            header.onInitialized(kernel, h, (int) (h * 2.5f));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            if (header != null && child == header.getView()) {
                int top = getPaddingTop() - child.getMeasuredHeight();
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            } else {
                int top = getPaddingTop() + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (spinner > 0 && headerBackgroundColor != 0) {
            backgroundPaint.setColor(headerBackgroundColor);
            canvas.drawRect(0, getPaddingTop(), getWidth(), getPaddingTop() + spinner, backgroundPaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ---- scrolling content ----

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        View target = scrollable();
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).removeOnScrollListener(recyclerScrollListener);
            ((RecyclerView) target).addOnScrollListener(recyclerScrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        View target = scrollable;
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).removeOnScrollListener(recyclerScrollListener);
        }
        super.onDetachedFromWindow();
    }

    private View scrollable() {
        if (scrollable == null && content != null) {
            ArrayDeque<View> queue = new ArrayDeque<>();
            queue.add(content);
            while (!queue.isEmpty()) {
                View v = queue.poll();
                if (v instanceof RecyclerView || v instanceof AbsListView || v instanceof ScrollView
                        || v instanceof ScrollingView || v instanceof WebView) {
                    scrollable = v;
                    break;
                }
                if (v instanceof ViewGroup) {
                    ViewGroup g = (ViewGroup) v;
                    for (int i = 0; i < g.getChildCount(); i++) {
                        queue.add(g.getChildAt(i));
                    }
                }
            }
            if (scrollable == null) {
                scrollable = content;
            }
        }
        return scrollable;
    }

    private boolean canScrollUp() {
        View v = scrollable();
        return v != null && v.canScrollVertically(-1);
    }

    private boolean canScrollDown() {
        View v = scrollable();
        return v != null && v.canScrollVertically(1);
    }

    private boolean canStartLoadMore() {
        return enableLoadMore && !noMoreData && loadMoreListener != null && state == RefreshState.None;
    }

    private void autoLoadMoreIfAtEnd() {
        if (enableAutoLoadMore && canStartLoadMore() && canScrollUp() && !canScrollDown()) {
            startLoadMore();
        }
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfPulled(ev.getY());
            default:
                return dragDirection != 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return isEnabled();
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0 && !startDragIfPulled(ev.getY())) {
                    return true;
                }
                drag(ev.getY() - dragStartY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0) {
                    release();
                }
                dragDirection = 0;
                return true;
            default:
                return true;
        }
    }

    private boolean startDragIfPulled(float y) {
        if (dragDirection != 0) {
            return true;
        }
        if (state != RefreshState.None) {
            return false;
        }
        float dy = y - downY;
        if (dy > touchSlop && enableRefresh && !canScrollUp()) {
            dragDirection = 1;
        } else if (dy < -touchSlop && canStartLoadMore() && !canScrollDown()) {
            dragDirection = -1;
        } else {
            return false;
        }
        dragStartY = y;
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    private void drag(float distance) {
        int trigger = triggerHeight();
        if (dragDirection > 0) {
            int offset = (int) Math.min(Math.max(0f, distance) * DRAG_RATE, trigger * 2.5f);
            moveSpinner(offset, true);
            setState(offset >= trigger ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            int offset = (int) Math.max(Math.min(0f, distance) * DRAG_RATE, -trigger * 2.5f);
            moveSpinner(offset, true);
            setState(-offset >= trigger ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else {
            setState(dragDirection > 0 ? RefreshState.PullDownCanceled : RefreshState.PullUpCanceled);
            moveSpinner(0, false);
            setState(RefreshState.None);
        }
    }

    // ---- moving and states ----

    private int headerHeight() {
        return header != null ? header.getView().getMeasuredHeight() : 0;
    }

    private int triggerHeight() {
        int h = headerHeight();
        return h > 0 ? h : defaultTriggerHeight;
    }

    private void moveSpinner(int offset, boolean dragging) {
        spinner = offset;
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null) {
            View v = header.getView();
            v.setTranslationY(Math.max(offset, 0));
            int h = triggerHeight();
            if (offset >= 0) {
                header.onMoving(dragging, offset / (float) h, offset, h, (int) (h * 2.5f));
            }
        }
        invalidate();
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
    }

    private void startRefresh() {
        int h = triggerHeight();
        setState(RefreshState.RefreshReleased);
        if (header != null) {
            header.onReleased(this, h, (int) (h * 2.5f));
        }
        moveSpinner(headerHeight(), false);
        setState(RefreshState.Refreshing);
        if (header != null) {
            header.onStartAnimator(this, h, (int) (h * 2.5f));
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            finishRefresh(3000);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.LoadReleased);
        moveSpinner(0, false);
        setState(RefreshState.Loading);
        loadMoreListener.onLoadMore(this);
    }

    private void finishRefreshNow(boolean success, Boolean setNoMore) {
        if (state == RefreshState.Refreshing) {
            int stay = header != null ? header.onFinish(this, success) : 0;
            setState(RefreshState.RefreshFinish);
            Runnable close = () -> {
                moveSpinner(0, false);
                if (state == RefreshState.RefreshFinish) {
                    setState(RefreshState.None);
                }
            };
            if (stay > 0) {
                postDelayed(close, stay);
            } else {
                close.run();
            }
        }
        if (setNoMore != null) {
            setNoMoreData(setNoMore);
        }
    }

    private void finishLoadMoreNow(boolean success, boolean setNoMore) {
        if (state == RefreshState.Loading) {
            setState(RefreshState.LoadFinish);
            moveSpinner(0, false);
            setState(RefreshState.None);
        }
        if (setNoMore) {
            setNoMoreData(true);
        }
    }

    private void later(int delayed, Runnable action) {
        if (delayed > 0) {
            postDelayed(action, delayed);
        } else {
            action.run();
        }
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = enableLoadMore || (!manualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        later(delayed, () -> finishRefreshNow(true, null));
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        finishRefreshNow(success, null);
        return this;
    }

    @Override
    public RefreshLayout finishRefreshWithNoMoreData() {
        finishRefreshNow(true, Boolean.TRUE);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        later(delayed, () -> finishLoadMoreNow(true, false));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        finishLoadMoreNow(success, false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMoreNow(true, true);
        return this;
    }

    @Override
    public RefreshLayout closeHeaderOrFooter() {
        if (state == RefreshState.Refreshing) {
            finishRefresh();
        } else if (state == RefreshState.Loading) {
            finishLoadMore();
        } else {
            moveSpinner(0, false);
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        setState(RefreshState.PullDownToRefresh);
        post(() -> {
            if (state == RefreshState.PullDownToRefresh) {
                startRefresh();
            }
        });
        return true;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    private final class Kernel implements RefreshKernel {
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }

        @Override
        public RefreshKernel requestDrawBackgroundFor(RefreshHeader internal, int backgroundColor) {
            if (internal == header) {
                headerBackgroundColor = backgroundColor;
                invalidate();
            }
            return this;
        }
    }
}
