// Stand-in for CameraX 1.0.x androidx.camera.core.impl.utils.Exif: reads an image's width and height from
// its Exif tags (android.media.ExifInterface), falling back to the decoded image bounds.
package androidx.camera.core.impl.utils;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Exif {
    private final ExifInterface exif;
    private final byte[] data;

    private Exif(ExifInterface exif, byte[] data) {
        this.exif = exif;
        this.data = data;
    }

    public static Exif createFromInputStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = is.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        byte[] data = out.toByteArray();
        return new Exif(new ExifInterface(new ByteArrayInputStream(data)), data);
    }

    public int getWidth() {
        int w = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
        return w > 0 ? w : bounds().outWidth;
    }

    public int getHeight() {
        int h = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
        return h > 0 ? h : bounds().outHeight;
    }

    private BitmapFactory.Options bounds() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, o);
        return o;
    }
}
