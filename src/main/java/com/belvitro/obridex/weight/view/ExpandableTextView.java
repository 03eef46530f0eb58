package com.belvitro.obridex.weight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * 可展开/收起的文字：超过 {@link #MAX_COLLAPSED_LINES} 行时收起显示并在下方给出"展开"按钮，
 * 点击按钮在展开与收起之间切换，按钮文字随之变为"收起"/"展开"，并把切换后的状态
 * （true 为收起）回调给监听。收起状态下测得的文字高度变化时也回调给监听，供列表复用。
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    public interface OnExpandStateChangeListener {
        /**
         * @param textView    the text view
         * @param isCollapsed the state after the toggle: true when now collapsed
         */
        void onExpandStateChanged(TextView textView, boolean isCollapsed);

        /**
         * The measured height of the collapsed text changed.
         */
        void onHeightChanged(int height);
    }

    public static final int MAX_COLLAPSED_LINES = 3;

    private final TextView textView;
    private final TextView toggleView;
    private boolean collapsed = true;
    private boolean toggleGone = false;
    private boolean relayout = true;
    private int mCollapsedHeight = 0;
    private CharSequence collapseText = "";
    private CharSequence expandText = "";
    private OnExpandStateChangeListener listener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        toggleView = new TextView(context);
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(this);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTextView() {
        return textView;
    }

    public TextView getToggleView() {
        return toggleView;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public CharSequence getText() {
        return textView.getText();
    }

    /**
     * Labels of the toggle: [collapseText] while expanded, [expandText] while collapsed.
     */
    public void setToggleText(CharSequence collapseText, CharSequence expandText) {
        this.collapseText = collapseText == null ? "" : collapseText;
        this.expandText = expandText == null ? "" : expandText;
        updateToggleText();
    }

    public void setText(CharSequence text, boolean expanded) {
        collapsed = !expanded;
        setText(text);
    }

    public void setText(CharSequence text) {
        relayout = true;
        textView.setText(text);
        updateToggleText();
        requestLayout();
    }

    /**
     * Hides the toggle whatever the length of the text.
     */
    public void setToggleGone(boolean gone) {
        toggleGone = gone;
        relayout = true;
        requestLayout();
    }

    /**
     * Collapsed height known from an earlier row, so a new row starts with it.
     */
    public void setmCollapsedHeight(int collapsedHeight) {
        mCollapsedHeight = collapsedHeight;
    }

    public int getCollapsedHeight() {
        return mCollapsedHeight;
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (toggleView.getVisibility() != VISIBLE) return;
        collapsed = !collapsed;
        relayout = true;
        updateToggleText();
        requestLayout();
        if (listener != null) {
            listener.onExpandStateChanged(textView, collapsed);
        }
    }

    private void updateToggleText() {
        toggleView.setText(collapsed ? expandText : collapseText);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!relayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        relayout = false;
        toggleView.setVisibility(GONE);
        textView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (textView.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        if (collapsed) {
            textView.setMaxLines(MAX_COLLAPSED_LINES);
        }
        if (!toggleGone) {
            toggleView.setVisibility(VISIBLE);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (collapsed) {
            int height = textView.getMeasuredHeight();
            if (height != mCollapsedHeight) {
                mCollapsedHeight = height;
                if (listener != null) {
                    listener.onHeightChanged(height);
                }
            }
        }
    }
}
