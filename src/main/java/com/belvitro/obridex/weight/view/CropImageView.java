package com.belvitro.obridex.weight.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 图片裁剪：中间是按比例（宽/高）的裁剪框，左右留出给定边距，框外半透明遮罩。
 * 图片可拖动、双指缩放（不小于盖满裁剪框，不大于最大倍数）、每次旋转 90 度；
 * 保存时把框内的图片按给定宽高输出为 JPEG 文件，结果交给保存监听。
 */
public class CropImageView extends AppCompatImageView {

    public interface BitmapSaveListener {
        default void onSaveSuccess(File file) {
            onSaveSucceeded(file);
        }

        /** Same as {@link #onSaveSuccess}. */
        default void onSaveSucceeded(File file) {
        }

        void onSaveFailed(File file);
    }

    private final Matrix imageMatrix = new Matrix();
    private final RectF focusRect = new RectF();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final ScaleGestureDetector scaleDetector;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private float focusScale = 1f;
    private int focusMargin = 0;
    private float maxScale = 4f;
    private int rotation = 0;
    private float lastX;
    private float lastY;
    private Drawable laidOutDrawable;
    private BitmapSaveListener saveListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        maskPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnBitmapSaveCompleteListener(BitmapSaveListener listener) {
        this.saveListener = listener;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /**
     * @param scale  crop frame width / height
     * @param margin horizontal space kept free beside the frame, both sides together, in pixels
     */
    public void setFocusScale(float scale, int margin) {
        this.focusScale = scale;
        this.focusMargin = margin;
        updateFocusRect();
        fitImage();
        invalidate();
    }

    public RectF getFocusRect() {
        return new RectF(focusRect);
    }

    public Matrix getCropMatrix() {
        return new Matrix(imageMatrix);
    }

    /**
     * Rotates the image by 90 degrees clockwise around the frame centre.
     */
    public void rotate() {
        rotation = (rotation + 90) % 360;
        imageMatrix.postRotate(90, focusRect.centerX(), focusRect.centerY());
        keepFrameCovered();
        applyMatrix();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        rotation = 0;
        laidOutDrawable = null;
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFocusRect();
        laidOutDrawable = null;
        fitImage();
    }

    private void updateFocusRect() {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0 || focusScale <= 0) return;
        float frameWidth = w - focusMargin;
        float frameHeight = frameWidth / focusScale;
        if (frameHeight > h - focusMargin) {
            frameHeight = h - focusMargin;
            frameWidth = frameHeight * focusScale;
        }
        float left = (w - frameWidth) / 2f;
        float top = (h - frameHeight) / 2f;
        focusRect.set(left, top, left + frameWidth, top + frameHeight);
    }

    /**
     * Scales the image so it just covers the frame, centred on it.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        if (d == null || focusRect.isEmpty()) return;
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) return;
        laidOutDrawable = d;
        imageMatrix.reset();
        float scale = Math.max(focusRect.width() / dw, focusRect.height() / dh);
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(focusRect.centerX() - dw * scale / 2f, focusRect.centerY() - dh * scale / 2f);
        imageMatrix.postRotate(rotation, focusRect.centerX(), focusRect.centerY());
        keepFrameCovered();
        applyMatrix();
    }

    private RectF imageBounds() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        return rect;
    }

    private float currentScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    private float minScale() {
        Drawable d = getDrawable();
        if (d == null) return 1f;
        boolean turned = rotation % 180 != 0;
        float dw = turned ? d.getIntrinsicHeight() : d.getIntrinsicWidth();
        float dh = turned ? d.getIntrinsicWidth() : d.getIntrinsicHeight();
        return Math.max(focusRect.width() / dw, focusRect.height() / dh);
    }

    private void zoomBy(float factor, float px, float py) {
        float scale = currentScale();
        float target = Math.max(minScale(), Math.min(minScale() * maxScale, scale * factor));
        imageMatrix.postScale(target / scale, target / scale, px, py);
        keepFrameCovered();
        applyMatrix();
    }

    /**
     * Moves the image back so it covers the whole frame.
     */
    private void keepFrameCovered() {
        if (getDrawable() == null || focusRect.isEmpty()) return;
        float scale = currentScale();
        float min = minScale();
        if (scale < min) {
            imageMatrix.postScale(min / scale, min / scale, focusRect.centerX(), focusRect.centerY());
        }
        RectF b = imageBounds();
        float dx = 0;
        float dy = 0;
        if (b.left > focusRect.left) dx = focusRect.left - b.left;
        else if (b.right < focusRect.right) dx = focusRect.right - b.right;
        if (b.top > focusRect.top) dy = focusRect.top - b.top;
        else if (b.bottom < focusRect.bottom) dy = focusRect.bottom - b.bottom;
        imageMatrix.postTranslate(dx, dy);
    }

    private void applyMatrix() {
        setImageMatrix(imageMatrix);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepFrameCovered();
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != laidOutDrawable) {
            fitImage();
        }
        super.onDraw(canvas);
        if (focusRect.isEmpty()) return;
        maskPath.reset();
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        maskPath.addRect(focusRect, Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);
        canvas.drawRect(focusRect, framePaint);
    }

    /**
     * Draws what the frame shows into a width x height bitmap.
     */
    public Bitmap cropBitmap(int width, int height) {
        Drawable d = getDrawable();
        if (d == null || focusRect.isEmpty() || width <= 0 || height <= 0) return null;
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        Matrix m = new Matrix(imageMatrix);
        m.postTranslate(-focusRect.left, -focusRect.top);
        m.postScale(width / focusRect.width(), height / focusRect.height());
        canvas.concat(m);
        d.draw(canvas);
        return out;
    }

    /**
     * Saves the cropped image as a JPEG in [dir] and reports the file to the save listener.
     *
     * @param async true to write the file on a background thread (the listener is still called on
     *              the main thread)
     */
    public void saveCrop(File dir, int width, int height, boolean async) {
        final Bitmap bitmap = cropBitmap(width, height);
        final File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        if (bitmap == null) {
            notifySaved(file, false);
            return;
        }
        Runnable write = () -> {
            boolean ok = false;
            try {
                if (dir.exists() || dir.mkdirs()) {
                    try (OutputStream os = new FileOutputStream(file)) {
                        ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            bitmap.recycle();
            final boolean success = ok;
            if (async) {
                mainHandler.post(() -> notifySaved(file, success));
            } else {
                notifySaved(file, success);
            }
        };
        if (async) {
            new Thread(write, "crop-save").start();
        } else {
            write.run();
        }
    }

    /** Same as {@link #saveCrop}. */
    public void saveBitmapToFile(File dir, int width, int height, boolean async) {
        saveCrop(dir, width, height, async);
    }

    private void notifySaved(File file, boolean success) {
        if (saveListener == null) return;
        if (success) saveListener.onSaveSuccess(file);
        else saveListener.onSaveFailed(file);
    }
}
