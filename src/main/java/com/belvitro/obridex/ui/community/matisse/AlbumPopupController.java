/*
 * Drives a modal list popup of albums anchored to a TextView. attachTo tints and hides the anchor
 * and makes clicks open the popup, and setAdapter supplies the album cursor. Tapping a row closes
 * the popup, writes the album's name on the anchor and then informs the listener set through
 * setOnItemSelectedListener. selectPosition does the same steps but does not inform the listener.
 * setAdapter must be called before the anchor is clicked or an album is chosen, since both read
 * the adapter.
 */
package com.belvitro.obridex.ui.community.matisse;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.thaifintech.obridex.R;

import com.belvitro.common.utils.DeviceInfo;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.utils.Platform;

public class AlbumPopupController {

    private ListPopupWindow popupWindow;
    private TextView anchorView;
    private CursorAdapter adapter;
    private AdapterView.OnItemSelectedListener selectionListener;

    public AlbumPopupController(Context context) {
        popupWindow = new ListPopupWindow(context, null, R.attr.listPopupWindowStyle);
        popupWindow.setModal(true);
        float density = context.getResources().getDisplayMetrics().density;
        // A reported width of 0 falls back to a 216dp wide popup shifted 16dp across and 48dp up.
        // At density 2.0 that is 432px wide with offsets 32 and −96px. Otherwise the reported
        // width is used and no offsets are set.
        if (DeviceInfo.Companion.getInstance().getWidth() == 0) {
            popupWindow.setContentWidth((int) (216 * density));
            popupWindow.setHorizontalOffset((int) (16 * density));
            popupWindow.setVerticalOffset((int) (-48 * density));
        } else {
            popupWindow.setContentWidth(DeviceInfo.Companion.getInstance().getWidth());
        }
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The anchor text is updated before the listener runs, so the listener sees the
                // new album name.
                onAlbumChosen(parent.getContext(), position);
                if (selectionListener != null) {
                    selectionListener.onItemSelected(parent, view, position, id);
                }
            }
        });
    }

    public void setAdapter(CursorAdapter adapter) {
        popupWindow.setAdapter(adapter);
        this.adapter = adapter;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    private void onAlbumChosen(Context context, int position) {
        popupWindow.dismiss();
        // Moves the adapter's shared cursor to the chosen row and reads the album from it, so the
        // adapter must already be set.
        Cursor cursor = adapter.getCursor();
        cursor.moveToPosition(position);
        Album album = Album.valueOf(cursor);
        String displayName = album.getDisplayName(context);
        if (anchorView != null) {
            // An anchor that is already visible only has its text replaced.
            if (anchorView.getVisibility() == View.VISIBLE) {
                anchorView.setText(displayName);
            } else {
                // A hidden anchor becomes visible on the first choice. It fades in over
                // config_longAnimTime only when Platform.hasICS() is true.
                if (Platform.hasICS()) {
                    anchorView.setAlpha(0f);
                    anchorView.setVisibility(View.VISIBLE);
                    anchorView.setText(displayName);
                    anchorView.animate()
                            .alpha(1f)
                            .setDuration(context.getResources().getInteger(android.R.integer.config_longAnimTime))
                            .start();
                } else {
                    anchorView.setVisibility(View.VISIBLE);
                    anchorView.setText(displayName);
                }
            }
        }
    }

    public void setAnchorView(View view) {
        // A null view is ignored, and any anchor set earlier is kept.
        if (view != null) {
            popupWindow.setAnchorView(view);
        }
    }

    public void attachTo(TextView anchorView) {
        // Stored even when null. In that case later choices update no text.
        this.anchorView = anchorView;
        if (anchorView != null) {
            // Index 2 is the right-hand compound drawable. The anchor must have one, because it is
            // tinted without a check.
            Drawable originDrawable = this.anchorView.getCompoundDrawables()[2];
            TypedArray ta = this.anchorView.getContext().getTheme().obtainStyledAttributes(new int[]{
                    com.thaifintech.obridex.R.attr.album_element_color
            });
            // Falls back to 0 when the theme does not define album_element_color.
            int color = ta.getColor(0, 0);
            ta.recycle();
            originDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // Hidden until the first album is chosen in onAlbumChosen.
            this.anchorView.setVisibility(View.GONE);
            this.anchorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int itemHeight = v.getResources().getDimensionPixelSize(com.thaifintech.obridex.R.dimen.album_item_height);
                    // The height is capped at six rows. With 50px rows, 10 albums give 300px and 3
                    // albums give 150px.
                    int displayHeight = adapter.getCount() > 6 ? itemHeight * 6 : (itemHeight * adapter.getCount());
                    popupWindow.setHeight(displayHeight);
                    popupWindow.show();
                }
            });
            // Lets a press that drags off the anchor open the popup and pick a row in one gesture.
            this.anchorView.setOnTouchListener(popupWindow.createDragToOpenListener(this.anchorView));
        }
    }

    public void selectPosition(Context context, int position) {
        // Highlights the row and updates the anchor, but does not call the selection listener.
        popupWindow.setSelection(position);
        onAlbumChosen(context, position);
    }
}
