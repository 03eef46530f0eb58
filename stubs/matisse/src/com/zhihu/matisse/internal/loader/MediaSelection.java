// Stand-in for Matisse's media queries (com.zhihu.matisse.internal.loader): the media-store selection for
// the chosen types of the current SelectionSpec.
package com.zhihu.matisse.internal.loader;

import android.net.Uri;
import android.provider.MediaStore;

import com.zhihu.matisse.internal.entity.SelectionSpec;

final class MediaSelection {
    private MediaSelection() {
    }

    static String selection() {
        SelectionSpec spec = SelectionSpec.getInstance();
        String size = MediaStore.MediaColumns.SIZE + ">0";
        if (spec.onlyShowImages()) {
            return MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + size;
        }
        if (spec.onlyShowVideos()) {
            return MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + size;
        }
        return "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE
                + "=?) AND " + size;
    }

    static String[] selectionArgs() {
        SelectionSpec spec = SelectionSpec.getInstance();
        String image = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        String video = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        if (spec.onlyShowImages()) {
            return new String[]{image};
        }
        if (spec.onlyShowVideos()) {
            return new String[]{video};
        }
        return new String[]{image, video};
    }

    static Uri contentUriFor(String mimeType) {
        if (mimeType != null && mimeType.startsWith("image/")) {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        if (mimeType != null && mimeType.startsWith("video/")) {
            return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        return MediaStore.Files.getContentUri("external");
    }
}
