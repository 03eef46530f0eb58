package com.obridex.baselib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.thaifintech.obridex.R;

/**
 * The title bar of the app's screens: a back button at the left, a title (or a search box) in the
 * middle, a text or image button (or a custom layout) at the right, and a bottom line. Set up from
 * the layout with the ctb_* attributes; taps on its parts reach the {@link TitleBarListener} with
 * the ACTION_* of the part.
 */
public class CommonTitleBar extends RelativeLayout {

    public static final int ACTION_LEFT_TEXT = 1;
    public static final int ACTION_LEFT_BUTTON = 2;
    public static final int ACTION_RIGHT_TEXT = 3;
    public static final int ACTION_RIGHT_BUTTON = 4;
    /** the search box was tapped */
    public static final int ACTION_SEARCH = 5;
    /** the keyboard's search key; extra is the text */
    public static final int ACTION_SEARCH_SUBMIT = 6;
    /** the search text went from something to nothing */
    public static final int ACTION_SEARCH_DELETE = 8;
    public static final int ACTION_CENTER_TEXT = 9;
    /** the search text changed; extra is the new text (OnChangeListener) */
    public static final int ACTION_SEARCH_CHANGE = 10;

    private static final int CENTER_TYPE_SEARCH = 1;

    public interface TitleBarListener {
        void onClicked(View v, int action, String extra);
    }

    public interface OnChangeListener {
        void onChanged(int action, String text);
    }

    private final ImageButton leftImageButton;
    private final TextView centerTextView;
    private final LinearLayout centerSearchView;
    private final ImageView centerSearchLeftImageView;
    private final EditText centerSearchEditText;
    private final TextView rightTextView;
    private final ImageButton rightImageButton;
    private View rightCustomView;
    private final View buttomLine;
    private TitleBarListener listener;
    private OnChangeListener onChangeListener;
    private boolean searchEnabled = true;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
        int centerType = array.getInt(R.styleable.CommonTitleBar_ctb_centerType, 0);
        String centerText = array.getString(R.styleable.CommonTitleBar_ctb_centerText);
        String searchHint = array.getString(R.styleable.CommonTitleBar_ctb_centerSearchHint);
        boolean hasLeftImage = array.hasValue(R.styleable.CommonTitleBar_ctb_leftImageResource);
        int leftImage = array.getResourceId(R.styleable.CommonTitleBar_ctb_leftImageResource, 0);
        String rightText = array.getString(R.styleable.CommonTitleBar_ctb_rightText);
        int rightImage = array.getResourceId(R.styleable.CommonTitleBar_ctb_rightImageResource, 0);
        int rightCustomLayout = array.getResourceId(R.styleable.CommonTitleBar_ctb_rightCustomView, 0);
        boolean showBottomLine = array.getBoolean(R.styleable.CommonTitleBar_ctb_showBottomLine, false);
        int titleBarColor = array.getColor(R.styleable.CommonTitleBar_ctb_titleBarColor, Color.WHITE);
        array.recycle();

        setBackgroundColor(titleBarColor);
        if (getMinimumHeight() == 0) {
            setMinimumHeight(dp(48));
        }
        int padding = dp(12);

        leftImageButton = new ImageButton(context);
        leftImageButton.setId(View.generateViewId());
        leftImageButton.setBackgroundColor(Color.TRANSPARENT);
        leftImageButton.setPadding(padding, 0, padding, 0);
        leftImageButton.setImageResource(hasLeftImage ? leftImage : R.drawable.ic_title_bar_back_framework);
        leftImageButton.setVisibility(hasLeftImage && leftImage == 0 ? View.GONE : View.VISIBLE);
        leftImageButton.setOnClickListener(v -> notifyClicked(v, ACTION_LEFT_BUTTON, null));
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftImageButton, leftParams);

        LinearLayout rightLayout = new LinearLayout(context);
        rightLayout.setId(View.generateViewId());
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightLayout, rightParams);

        rightTextView = new TextView(context);
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setPadding(padding, 0, padding, 0);
        rightTextView.setTextColor(0xFF333333);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTextView.setText(rightText);
        rightTextView.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);
        rightTextView.setOnClickListener(v -> notifyClicked(v, ACTION_RIGHT_TEXT, null));
        rightLayout.addView(rightTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        rightImageButton = new ImageButton(context);
        rightImageButton.setBackgroundColor(Color.TRANSPARENT);
        rightImageButton.setPadding(padding, 0, padding, 0);
        if (rightImage != 0) {
            rightImageButton.setImageResource(rightImage);
        }
        rightImageButton.setVisibility(rightImage == 0 ? View.GONE : View.VISIBLE);
        rightImageButton.setOnClickListener(v -> notifyClicked(v, ACTION_RIGHT_BUTTON, null));
        rightLayout.addView(rightImageButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        if (rightCustomLayout != 0) {
            rightCustomView = LayoutInflater.from(context).inflate(rightCustomLayout, rightLayout, false);
            rightLayout.addView(rightCustomView);
        }

        centerTextView = new TextView(context);
        centerTextView.setGravity(Gravity.CENTER);
        centerTextView.setSingleLine(true);
        centerTextView.setEllipsize(TextUtils.TruncateAt.END);
        centerTextView.setMaxWidth(dp(220));
        centerTextView.setTextColor(0xFF333333);
        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        centerTextView.setTypeface(Typeface.DEFAULT_BOLD);
        centerTextView.setText(centerText);
        centerTextView.setOnClickListener(v -> notifyClicked(v, ACTION_CENTER_TEXT, null));
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(centerTextView, centerParams);

        centerSearchView = new LinearLayout(context);
        centerSearchView.setGravity(Gravity.CENTER_VERTICAL);
        centerSearchView.setBackgroundResource(R.drawable.bg_title_bar_search_framework);
        centerSearchView.setPadding(dp(10), 0, dp(10), 0);
        centerSearchLeftImageView = new ImageView(context);
        centerSearchView.addView(centerSearchLeftImageView, new LinearLayout.LayoutParams(dp(16), dp(16)));
        centerSearchEditText = new EditText(context);
        centerSearchEditText.setBackgroundColor(Color.TRANSPARENT);
        centerSearchEditText.setSingleLine(true);
        centerSearchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        centerSearchEditText.setPadding(dp(6), 0, 0, 0);
        centerSearchEditText.setHint(searchHint);
        centerSearchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        centerSearchEditText.setOnEditorActionListener((v, actionId, event) -> {
            boolean search = actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
            if (search && searchEnabled) {
                notifyClicked(v, ACTION_SEARCH_SUBMIT, centerSearchEditText.getText().toString());
            }
            return search;
        });
        centerSearchEditText.addTextChangedListener(new TextWatcher() {
            private boolean hadText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hadText = s.length() > 0;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (onChangeListener != null) {
                    onChangeListener.onChanged(ACTION_SEARCH_CHANGE, text);
                }
                if (text.isEmpty() && hadText) {
                    notifyClicked(centerSearchEditText, ACTION_SEARCH_DELETE, "");
                }
            }
        });
        centerSearchEditText.setOnClickListener(v -> notifyClicked(v, ACTION_SEARCH, null));
        centerSearchView.addView(centerSearchEditText, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        LayoutParams searchParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(32));
        searchParams.addRule(RIGHT_OF, leftImageButton.getId());
        searchParams.addRule(LEFT_OF, rightLayout.getId());
        searchParams.addRule(CENTER_VERTICAL);
        searchParams.leftMargin = leftImageButton.getVisibility() == View.GONE ? padding : 0;
        searchParams.rightMargin = padding;
        addView(centerSearchView, searchParams);

        boolean search = centerType == CENTER_TYPE_SEARCH;
        centerTextView.setVisibility(search ? View.GONE : View.VISIBLE);
        centerSearchView.setVisibility(search ? View.VISIBLE : View.GONE);

        buttomLine = new View(context);
        buttomLine.setBackgroundColor(0xFFEEEEEE);
        buttomLine.setVisibility(showBottomLine ? View.VISIBLE : View.GONE);
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f)));
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(buttomLine, lineParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // a wrap_content bar is as tall as its minimum height: its full-height buttons would otherwise take the
        // whole screen from the content below it
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMinimumHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void notifyClicked(View v, int action, String extra) {
        if (listener != null) {
            listener.onClicked(v, action, extra);
        }
    }

    public ImageButton getLeftImageButton() {
        return leftImageButton;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public ImageView getCenterSearchLeftImageView() {
        return centerSearchLeftImageView;
    }

    public EditText getCenterSearchEditText() {
        return centerSearchEditText;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public ImageButton getRightImageButton() {
        return rightImageButton;
    }

    /**
     * The layout given by ctb_rightCustomView, or null.
     */
    public View getRightCustomView() {
        return rightCustomView;
    }

    public View getButtomLine() {
        return buttomLine;
    }

    public TitleBarListener getListener() {
        return listener;
    }

    public void setListener(TitleBarListener listener) {
        this.listener = listener;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * While disabled, the search box takes no input and its search key does nothing.
     */
    public void setSearchEnabled(boolean enabled) {
        searchEnabled = enabled;
        centerSearchEditText.setEnabled(enabled);
    }

    /**
     * The most characters the search box takes.
     */
    public void setLength(int maxLength) {
        centerSearchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Shows the keyboard for the search box (focusing it), or hides it.
     */
    public void showSoftInputKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            centerSearchEditText.requestFocus();
            imm.showSoftInput(centerSearchEditText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(centerSearchEditText.getWindowToken(), 0);
        }
    }
}
