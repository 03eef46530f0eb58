// Stand-in for RxFFmpeg (io.microshow.rxffmpeg.RxFFmpegSubscriber): told the progress and outcome of an
// ffmpeg run.
package io.microshow.rxffmpeg;

public abstract class RxFFmpegSubscriber {
    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);
}
