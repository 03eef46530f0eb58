// Stand-in for Tencent IM SDK v2 (com.tencent.imsdk.v2; the served imsdk loads a native library, which
// can't load on the JVM). A sent image keeps its local file; its one image entry
// points at that file, with the size read from the file.
package com.tencent.imsdk.v2;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class V2TIMImageElem {
    private final String path;
    private final List<V2TIMImage> imageList;

    V2TIMImageElem(String path) {
        this.path = path;
        File file = new File(path == null ? "" : path);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), o);
        imageList = Collections.singletonList(new V2TIMImage(UUID.randomUUID().toString(),
                Math.max(o.outWidth, 0), Math.max(o.outHeight, 0), (int) file.length(), Uri.fromFile(file).toString()));
    }

    public String getPath() {
        return path;
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    public static class V2TIMImage {
        private final String uuid;
        private final int width;
        private final int height;
        private final int size;
        private final String url;

        V2TIMImage(String uuid, int width, int height, int size, String url) {
            this.uuid = uuid;
            this.width = width;
            this.height = height;
            this.size = size;
            this.url = url;
        }

        public String getUUID() {
            return uuid;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getSize() {
            return size;
        }

        public String getUrl() {
            return url;
        }
    }
}
