// Stand-in for CameraX 1.0.x androidx.camera.view.CameraController (not served on Maven Central). There
// is no camera device on this machine: the controller keeps the lens, use cases, flash and gesture
// settings; a photo is what the attached PreviewView draws, written as a JPEG to the requested file
// (mirrored for a front-lens capture); a recording is what the PreviewView draws, a frame a second from
// start to stop, written as a Motion JPEG stream (there is no video encoder here), reported saved when
// stopped.
package androidx.camera.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.view.video.OnVideoSavedCallback;
import androidx.camera.view.video.OutputFileOptions;
import androidx.camera.view.video.OutputFileResults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public abstract class CameraController {
    public static final int IMAGE_CAPTURE = 1;
    public static final int IMAGE_ANALYSIS = 2;
    public static final int VIDEO_CAPTURE = 4;

    private static final int DEFAULT_WIDTH = 480;
    private static final int DEFAULT_HEIGHT = 640;
    private static final long FRAME_INTERVAL_MS = 1000L;

    private CameraSelector cameraSelector = new CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_BACK).build();
    private int enabledUseCases = IMAGE_CAPTURE | IMAGE_ANALYSIS;
    private int flashMode = ImageCapture.FLASH_MODE_OFF;
    private boolean pinchToZoomEnabled = true;
    private boolean tapToFocusEnabled = true;
    private PreviewView previewView;

    private OutputFileOptions recordingOptions;
    private Executor recordingExecutor;
    private OnVideoSavedCallback recordingCallback;
    private OutputStream recordingOut;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable recordFrame = new Runnable() {
        @Override
        public void run() {
            if (recordingOut == null) {
                return;
            }
            try {
                writeFrame(recordingOut);
                main.postDelayed(this, FRAME_INTERVAL_MS);
            } catch (IOException e) {
                failRecording(e);
            }
        }
    };

    CameraController() {
    }

    void attachPreview(PreviewView view) {
        previewView = view;
    }

    abstract boolean isCameraInitialized();

    public void setCameraSelector(CameraSelector selector) {
        cameraSelector = selector;
    }

    public void setEnabledUseCases(int useCases) {
        if ((useCases & VIDEO_CAPTURE) == 0 && recordingOptions != null) {
            stopRecording();
        }
        enabledUseCases = useCases;
    }

    public void setPinchToZoomEnabled(boolean enabled) {
        pinchToZoomEnabled = enabled;
    }

    public void setTapToFocusEnabled(boolean enabled) {
        tapToFocusEnabled = enabled;
    }

    public boolean isTapToFocusEnabled() {
        return tapToFocusEnabled;
    }

    public int getImageCaptureFlashMode() {
        return flashMode;
    }

    public void setImageCaptureFlashMode(int flashMode) {
        if (flashMode < ImageCapture.FLASH_MODE_AUTO || flashMode > ImageCapture.FLASH_MODE_OFF) {
            throw new IllegalArgumentException("Invalid flash mode: " + flashMode);
        }
        this.flashMode = flashMode;
    }

    public void takePicture(ImageCapture.OutputFileOptions options, Executor executor,
                            ImageCapture.OnImageSavedCallback callback) {
        checkMainThread();
        if (!isCameraInitialized()) {
            throw new IllegalStateException("Camera not initialized.");
        }
        if ((enabledUseCases & IMAGE_CAPTURE) == 0) {
            throw new IllegalStateException("ImageCapture disabled.");
        }
        Bitmap frame = previewFrame(options.getMetadata() != null && options.getMetadata().isReversedHorizontal());
        executor.execute(() -> {
            File file = options.getFile();
            try (OutputStream out = new FileOutputStream(file)) {
                if (!frame.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                    throw new IOException("JPEG encoding failed");
                }
            } catch (IOException e) {
                callback.onError(new ImageCaptureException(ImageCapture.ERROR_FILE_IO,
                        "Failed to write the image to " + file, e));
                return;
            }
            callback.onImageSaved(new ImageCapture.OutputFileResults(Uri.fromFile(file)));
        });
    }

    public void startRecording(OutputFileOptions options, Executor executor, OnVideoSavedCallback callback) {
        checkMainThread();
        if (!isCameraInitialized()) {
            throw new IllegalStateException("Camera not initialized.");
        }
        if ((enabledUseCases & VIDEO_CAPTURE) == 0) {
            throw new IllegalStateException("VideoCapture disabled.");
        }
        File file = options.getFile();
        try {
            recordingOut = new FileOutputStream(file);
        } catch (IOException e) {
            executor.execute(() -> callback.onError(OnVideoSavedCallback.ERROR_FILE_IO,
                    "Failed to create " + file, e));
            return;
        }
        recordingOptions = options;
        recordingExecutor = executor;
        recordingCallback = callback;
        recordFrame.run();
    }

    public void stopRecording() {
        checkMainThread();
        if (recordingOptions == null) {
            return;
        }
        main.removeCallbacks(recordFrame);
        try {
            writeFrame(recordingOut);
            recordingOut.close();
        } catch (IOException e) {
            failRecording(e);
            return;
        }
        File file = recordingOptions.getFile();
        OnVideoSavedCallback callback = recordingCallback;
        Executor executor = recordingExecutor;
        clearRecording();
        executor.execute(() -> callback.onVideoSaved(new OutputFileResults(Uri.fromFile(file))));
    }

    /** One frame of the recording: what the preview draws now, as a JPEG appended to the stream. */
    private void writeFrame(OutputStream out) throws IOException {
        if (!previewFrame(false).compress(Bitmap.CompressFormat.JPEG, 80, out)) {
            throw new IOException("JPEG encoding failed");
        }
    }

    private void failRecording(IOException e) {
        main.removeCallbacks(recordFrame);
        OnVideoSavedCallback callback = recordingCallback;
        Executor executor = recordingExecutor;
        File file = recordingOptions.getFile();
        try {
            recordingOut.close();
        } catch (IOException ignored) {
            // the write already failed
        }
        clearRecording();
        executor.execute(() -> callback.onError(OnVideoSavedCallback.ERROR_FILE_IO, "Failed to write " + file, e));
    }

    private void clearRecording() {
        recordingOptions = null;
        recordingCallback = null;
        recordingExecutor = null;
        recordingOut = null;
    }

    private Bitmap previewFrame(boolean mirror) {
        int w = previewView != null && previewView.getWidth() > 0 ? previewView.getWidth() : DEFAULT_WIDTH;
        int h = previewView != null && previewView.getHeight() > 0 ? previewView.getHeight() : DEFAULT_HEIGHT;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        if (previewView != null && previewView.getWidth() > 0) {
            previewView.draw(canvas);
        }
        if (!mirror) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.preScale(-1f, 1f);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, m, false);
    }

    private static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }
}
