// Stand-in for CameraX 1.0.x androidx.camera.view.video.OnVideoSavedCallback.
package androidx.camera.view.video;

public interface OnVideoSavedCallback {
    int ERROR_UNKNOWN = 0;
    int ERROR_FILE_IO = 2;

    void onVideoSaved(OutputFileResults outputFileResults);

    void onError(int videoCaptureError, String message, Throwable cause);
}
