// Stand-in for Matisse (com.zhihu.matisse.internal.loader.AlbumLoader): reads the media store's images
// and videos of the chosen types and groups them into albums (buckets), "All" first.
package com.zhihu.matisse.internal.loader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.zhihu.matisse.internal.entity.Album;

import java.util.LinkedHashMap;
import java.util.Map;

public class AlbumLoader extends CursorLoader {
    static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    // "_id" first: the album list is shown through a CursorAdapter, which needs it
    private static final String[] COLUMNS = {MediaStore.Files.FileColumns._ID, Album.COLUMN_BUCKET_ID, Album.COLUMN_BUCKET_DISPLAY_NAME,
            Album.COLUMN_URI, Album.COLUMN_COUNT};

    public AlbumLoader(Context context) {
        super(context, QUERY_URI, new String[]{MediaStore.Files.FileColumns._ID, "bucket_id",
                        "bucket_display_name", MediaStore.MediaColumns.MIME_TYPE},
                MediaSelection.selection(), MediaSelection.selectionArgs(), MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }

    @Override
    public Cursor loadInBackground() {
        Map<String, Object[]> buckets = new LinkedHashMap<>();
        String allCover = null;
        int total = 0;
        Cursor media = null;
        try {
            media = super.loadInBackground();
        } catch (RuntimeException e) {
            media = null;
        }
        if (media != null) {
            try {
                while (media.moveToNext()) {
                    long id = media.getLong(media.getColumnIndex(MediaStore.Files.FileColumns._ID));
                    String mime = media.getString(media.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                    String bucketId = media.getString(media.getColumnIndex("bucket_id"));
                    String bucketName = media.getString(media.getColumnIndex("bucket_display_name"));
                    String cover = ContentUris.withAppendedId(MediaSelection.contentUriFor(mime), id).toString();
                    if (allCover == null) {
                        allCover = cover;
                    }
                    total++;
                    Object[] row = buckets.get(bucketId);
                    if (row == null) {
                        buckets.put(bucketId, new Object[]{(long) buckets.size() + 1, bucketId, bucketName, cover, 1L});
                    } else {
                        row[4] = (Long) row[4] + 1;
                    }
                }
            } finally {
                media.close();
            }
        }
        MatrixCursor albums = new MatrixCursor(COLUMNS);
        albums.addRow(new Object[]{0L, Album.ALBUM_ID_ALL, Album.ALBUM_NAME_ALL, allCover, (long) total});
        for (Object[] row : buckets.values()) {
            albums.addRow(row);
        }
        return albums;
    }
}
