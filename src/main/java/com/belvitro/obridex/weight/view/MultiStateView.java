package com.belvitro.obridex.weight.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.thaifintech.obridex.R;

/**
 * 多状态布局：内容、错误、空、加载四种状态，同一时间只显示当前状态的视图。
 * 内容视图是布局里写的子视图；错误、空、加载视图由属性 msv_errorView、msv_emptyView、
 * msv_loadingView 指定布局，在第一次需要时加载。初始状态由 msv_viewState 给出，默认内容。
 */
public class MultiStateView extends FrameLayout {

    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private final int[] layoutIds = new int[4];
    private final View[] stateViews = new View[4];
    private int viewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView, defStyleAttr, 0);
            layoutIds[VIEW_STATE_ERROR] = a.getResourceId(R.styleable.MultiStateView_msv_errorView, 0);
            layoutIds[VIEW_STATE_EMPTY] = a.getResourceId(R.styleable.MultiStateView_msv_emptyView, 0);
            layoutIds[VIEW_STATE_LOADING] = a.getResourceId(R.styleable.MultiStateView_msv_loadingView, 0);
            viewState = a.getInt(R.styleable.MultiStateView_msv_viewState, VIEW_STATE_CONTENT);
            a.recycle();
        }
    }

    /**
     * Sets the layout inflated for a state other than content, replacing a view made earlier.
     */
    public void setStateLayout(int state, int layoutId) {
        if (state <= VIEW_STATE_CONTENT || state > VIEW_STATE_LOADING) return;
        if (stateViews[state] != null) {
            removeView(stateViews[state]);
            stateViews[state] = null;
        }
        layoutIds[state] = layoutId;
        applyState();
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (stateViewIndex(child) < 0 && stateViews[VIEW_STATE_CONTENT] == null) {
            stateViews[VIEW_STATE_CONTENT] = child;
        }
        applyVisibility();
    }

    private int stateViewIndex(View view) {
        for (int i = VIEW_STATE_ERROR; i <= VIEW_STATE_LOADING; i++) {
            if (stateViews[i] == view) return i;
        }
        return -1;
    }

    public int getViewState() {
        return viewState;
    }

    /**
     * Shows the view of the given state (0 content, 1 error, 2 empty, 3 loading) and hides the
     * others; unknown values are ignored.
     */
    public void setViewState(int state) {
        if (state < VIEW_STATE_CONTENT || state > VIEW_STATE_LOADING) return;
        viewState = state;
        applyState();
    }

    /**
     * The view of a state, inflated on first use; null when the state has no view.
     */
    @Nullable
    public View getView(int state) {
        if (state < VIEW_STATE_CONTENT || state > VIEW_STATE_LOADING) return null;
        if (stateViews[state] == null && state != VIEW_STATE_CONTENT && layoutIds[state] != 0) {
            View view = LayoutInflater.from(getContext()).inflate(layoutIds[state], this, false);
            stateViews[state] = view;
            super.addView(view, -1, view.getLayoutParams());
        }
        return stateViews[state];
    }

    private void applyState() {
        getView(viewState);
        applyVisibility();
    }

    private void applyVisibility() {
        for (int i = VIEW_STATE_CONTENT; i <= VIEW_STATE_LOADING; i++) {
            if (stateViews[i] != null) {
                stateViews[i].setVisibility(i == viewState ? VISIBLE : GONE);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyState();
    }
}
