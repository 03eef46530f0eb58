// Stand-in for Matisse (com.zhihu.matisse.internal.loader.AlbumMediaLoader): the images and videos of
// one album (all of them for "All"), newest first, led by a "capture" row when capturing is on.
package com.zhihu.matisse.internal.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;

public class AlbumMediaLoader extends CursorLoader {
    private static final String[] PROJECTION = {MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, "duration"};

    private final boolean enableCapture;

    public AlbumMediaLoader(Context context, Album album, boolean capture) {
        super(context, AlbumLoader.QUERY_URI, PROJECTION,
                album.isAll() ? MediaSelection.selection() : MediaSelection.selection() + " AND bucket_id=?",
                album.isAll() ? MediaSelection.selectionArgs() : append(MediaSelection.selectionArgs(), album.getId()),
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        this.enableCapture = capture && album.isAll();
    }

    private static String[] append(String[] args, String last) {
        String[] out = new String[args.length + 1];
        System.arraycopy(args, 0, out, 0, args.length);
        out[args.length] = last;
        return out;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor result;
        try {
            result = super.loadInBackground();
        } catch (RuntimeException e) {
            result = null;
        }
        if (result == null) {
            result = new MatrixCursor(PROJECTION);
        }
        if (!enableCapture) {
            return result;
        }
        MatrixCursor dummy = new MatrixCursor(PROJECTION);
        dummy.addRow(new Object[]{Item.ITEM_ID_CAPTURE, Item.ITEM_DISPLAY_NAME_CAPTURE, "", 0, 0});
        return new MergeCursor(new Cursor[]{dummy, result});
    }
}
