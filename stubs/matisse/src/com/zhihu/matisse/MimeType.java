// Stand-in for Matisse (com.zhihu.matisse.MimeType, not served on Maven Central): the media types a
// selection can be limited to.
package com.zhihu.matisse;

import java.util.Locale;

public enum MimeType {
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    BMP("image/x-ms-bmp", "bmp"),
    WEBP("image/webp", "webp"),
    MP4("video/mp4", "mp4");

    private final String mimeTypeName;
    private final String[] extensions;

    MimeType(String mimeTypeName, String... extensions) {
        this.mimeTypeName = mimeTypeName;
        this.extensions = extensions;
    }

    /** Whether an item of the given MIME type (or, failing that, path extension) is of this type. */
    public boolean matches(String mimeType, String path) {
        if (mimeType != null && mimeTypeName.equalsIgnoreCase(mimeType)) {
            return true;
        }
        if (path != null) {
            String lower = path.toLowerCase(Locale.US);
            for (String ext : extensions) {
                if (lower.endsWith("." + ext)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isImage() {
        return mimeTypeName.startsWith("image/");
    }

    public boolean isVideo() {
        return mimeTypeName.startsWith("video/");
    }
}
