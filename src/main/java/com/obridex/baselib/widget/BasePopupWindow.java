package com.obridex.baselib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.thaifintech.obridex.R;

/**
 * A popup card: the subclass's content view above its button row, on a white rounded card. The
 * views are made on first use (getContentContainer or showing), after the subclass's fields are set,
 * and then setupPopup sizes the window. Buttons the subclass wires to this class land in onClick.
 */
public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {

    private final Context context;
    private final LayoutInflater inflater;
    private FrameLayout contentContainer;
    private FrameLayout buttonContainer;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    /**
     * The frame holding the subclass's content view.
     */
    public ViewGroup getContentContainer() {
        ensureViews();
        return contentContainer;
    }

    protected abstract View createContentView();

    protected abstract View createButtonView();

    /**
     * Wraps the content on a transparent window background; subclasses change what they need after
     * calling this. The window starts focusable and closed by outside touches.
     */
    protected void setupPopup() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
    }

    private void ensureViews() {
        if (contentContainer != null) {
            return;
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.drawable.bg_popup_framework);
        contentContainer = new FrameLayout(context);
        buttonContainer = new FrameLayout(context);
        root.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(buttonContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View content = createContentView();
        if (content != null) {
            contentContainer.addView(content);
        }
        View buttons = createButtonView();
        if (buttons != null) {
            buttonContainer.addView(buttons);
        }
        setContentView(root);
        setupPopup();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        ensureViews();
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        ensureViews();
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }
}
