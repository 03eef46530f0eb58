/*
 * A bottom sheet dialog that inflates a given layout once in the constructor and uses it as its
 * content. findViewById and every chainable setter look views up only inside that inflated view.
 * onCreate sizes the window to full width and the display height. Each setter returns the dialog
 * so calls can be chained, and it does nothing when the id is not in the layout.
 */
package com.belvitro.obridex.weight.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.thaifintech.obridex.R;

public class CustomBottomSheetDialog extends BottomSheetDialog {
    private View contentView;

    public CustomBottomSheetDialog(@NonNull Context context, int layoutId) {
        super(context, R.style.Theme_Dialog_BottomSheetDialog);
        // The view is inflated with a null parent, so the root's XML layout params are not
        // resolved against a parent.
        contentView = getLayoutInflater().inflate(layoutId, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(contentView);
    }

    private int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // This is the raw default-display height; 0 is returned only when no WindowManager is
            // available, and onCreate treats that as "use MATCH_PARENT".
            return wm.getDefaultDisplay().getHeight();
        }
        return 0;
    }

    /**
     * Only the inflated layout is searched, so ids that exist only in the dialog's own window
     * decor return null.
     */
    @Override
    public View findViewById(int resId) {
        if (contentView != null) {
            return contentView.findViewById(resId);
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int screenHeight = getScreenHeight(getContext());
        if (getWindow()!=null) {
            // On a 2340 px tall display, the window becomes MATCH_PARENT × 2340; a height of 0
            // falls back to MATCH_PARENT.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight==0?ViewGroup.LayoutParams.MATCH_PARENT:screenHeight);
        }
    }

    public CustomBottomSheetDialog setViewClickListener(int resId, View.OnClickListener clickListener) {
        if (clickListener != null && contentView != null && contentView.findViewById(resId) != null) {
            contentView.findViewById(resId).setOnClickListener(clickListener);
        }
        return CustomBottomSheetDialog.this;
    }

    /**
     * Nothing happens, not even setting the text, unless clickListener is non-null. The id must
     * refer to a TextView, or the cast throws.
     */
    public CustomBottomSheetDialog setTextWithClick(int resId, String tip, View.OnClickListener clickListener) {
        if (clickListener != null && contentView != null && contentView.findViewById(resId) != null) {
            TextView tr = (TextView) contentView.findViewById(resId);
            // An empty or null tip keeps the layout's existing text but still attaches the
            // listener.
            if (tr != null && !TextUtils.isEmpty(tip)) {
                tr.setText(tip);
            }
            contentView.findViewById(resId).setOnClickListener(clickListener);
        }
        return CustomBottomSheetDialog.this;
    }

    public CustomBottomSheetDialog setViewSelected(int resId, boolean isSelected) {
        if (contentView != null && contentView.findViewById(resId) != null) {
            View view = contentView.findViewById(resId);
            if (view != null) {
                view.setSelected(isSelected);
            }
        }
        return CustomBottomSheetDialog.this;
    }

    /**
     * The id must be a TextView. An empty tip leaves the current text unchanged.
     */
    public CustomBottomSheetDialog setViewText(int resId, String tip) {
        if (contentView != null && contentView.findViewById(resId) != null) {
            TextView tr = (TextView) contentView.findViewById(resId);
            if (tr != null && !TextUtils.isEmpty(tip)) {
                tr.setText(tip);
            }
        }
        return CustomBottomSheetDialog.this;
    }
}
