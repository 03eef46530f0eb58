/*
 * Binds rows of an album cursor to list items. Each row shows the album's name, its media count in
 * parentheses, a cover thumbnail, a mark when it is the selected album, and a divider. Every row
 * is rebuilt from the cursor's current position through Album.valueOf. Thumbnails load through the
 * image engine held by the shared SelectionSpec.
 */
package com.belvitro.obridex.ui.community.matisse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.thaifintech.obridex.R;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.SelectionSpec;

public class AlbumListAdapter extends CursorAdapter {

    private final Drawable placeholderDrawable;
    /**
     * Stays null until setSelectedAlbum is called, so until then no row shows the selection mark.
     */
    private String selectedAlbumId; //Current selected album id

    public AlbumListAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        //Read album place holder R.attr.album_thumbnail_placeholder
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{R.attr.album_thumbnail_placeholder});
        // Resolved once from the theme and reused as the thumbnail placeholder for every row.
        placeholderDrawable = ta.getDrawable(0);
        ta.recycle();
    }

    public void setSelectedAlbum(Album selectedAlbum) {
        // Stores only the id, and selectedAlbum must not be null. Rows that are already bound keep
        // their old mark until they are bound again.
        selectedAlbumId = selectedAlbum.getId();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Album album = Album.valueOf(cursor);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(album.getDisplayName(context));
        TextView tvCount = view.findViewById(R.id.tv_count);
        tvCount.setText("(" + album.getCount() + ")");
        // Thumbnails are requested at the media_grid_size dimension, whatever size the row's image
        // view has.
        SelectionSpec.getInstance().imageEngine.loadThumbnail(context, context.getResources().getDimensionPixelSize(R.dimen.media_grid_size), placeholderDrawable, (ImageView) view.findViewById(R.id.iv_image), album.getCoverUri());
        ImageView ivSelected = view.findViewById(R.id.iv_selected);
        if (selectedAlbumId != null && selectedAlbumId.equals(album.getId())) {
            ivSelected.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so rows with and without it keep
            // the same layout.
            ivSelected.setVisibility(View.INVISIBLE);
        }
        View vLine = view.findViewById(R.id.v_line);
        // The divider is hidden only on the last row. For example, with 5 albums, position 4
        // equals 5 − 1 and gets no line.
        if (cursor.getPosition() == cursor.getCount()-1) {
            vLine.setVisibility(View.INVISIBLE);
        } else {
            vLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.layout_album_list_item, parent, false);
    }
}
