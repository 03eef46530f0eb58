package com.belvitro.widget.view.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import app.ui.input.InputWatcher;
import app.ui.input.TextChangeCallback;

/**
 * An input with a clear button at its end: the button shows while the input has focus and text,
 * and a tap on it empties the input. The end drawable given in the layout is the button; without
 * one the platform's clear icon is used.
 *
 * Subclasses reformat the text in the text-watcher callbacks and call through to these.
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable clearDrawable;
    private boolean hasFocus;
    private InputWatcher recordWatcher;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearDrawable = getCompoundDrawablesRelative()[2];
        if (clearDrawable == null) {
            clearDrawable = getCompoundDrawables()[2];
        }
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        }
        if (clearDrawable != null) {
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        setClearIconVisible(false);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * Counts the edits of this input for the form records: the callback hears the tag, the
     * running count and the text, at the moments the mode picks (see InputWatcher).
     */
    public void setRecordCount(String tag, int mode, TextChangeCallback callback) {
        recordWatcher = new InputWatcher(mode, tag, callback);
        recordWatcher.onFocusChange(this, hasFocus);
    }

    /** Reports a text the subclass set itself (not typed) to the edit records, if counted. */
    protected void updateRecordCount(String text) {
        if (recordWatcher != null) {
            recordWatcher.notifyChanged(text);
        }
    }

    private OnFocusChangeListener outerFocusListener;

    /** Focus changes go to this listener as well; the clear button keeps working. */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        outerFocusListener = listener;
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
        if (clearIconListener != null) {
            clearIconListener.onClearIconShown(visible);
        }
    }

    /** Hears each time the clear icon is shown or hidden. */
    public interface OnClearIconShownListener {
        void onClearIconShown(boolean shown);
    }

    private OnClearIconShownListener clearIconListener;

    public void setOnClearIconShownListener(OnClearIconShownListener listener) {
        clearIconListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && clearDrawable != null && getCompoundDrawablesRelative()[2] != null) {
            boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            float x = event.getX();
            boolean onButton = rtl
                    ? x < getPaddingStart() + clearDrawable.getIntrinsicWidth()
                    : x > getWidth() - getPaddingEnd() - clearDrawable.getIntrinsicWidth();
            if (onButton) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        Editable text = getText();
        setClearIconVisible(hasFocus && text != null && text.length() > 0);
        if (recordWatcher != null) {
            recordWatcher.onFocusChange(v, hasFocus);
        }
        if (outerFocusListener != null) {
            outerFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFocus) {
            setClearIconVisible(s != null && s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (recordWatcher != null) {
            recordWatcher.afterTextChanged(s);
        }
    }
}
