// Stand-in for android-gif-drawable (pl.droidsonroids.gif.GifImageView; the served library decodes with a
// native library, which can't load on the JVM): an ImageView that plays an animated GIF resource through
// the platform decoder (API 28+), and otherwise shows its first frame.
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class GifImageView extends AppCompatImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageResource(int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Drawable d = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), resId));
                setImageDrawable(d);
                if (d instanceof AnimatedImageDrawable) {
                    ((AnimatedImageDrawable) d).start();
                }
                return;
            } catch (Exception | LinkageError e) {
                // fall back to the first frame
            }
        }
        super.setImageResource(resId);
    }
}
