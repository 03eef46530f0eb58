// Stand-in for RxFFmpeg (io.microshow.rxffmpeg.RxFFmpegInvoke, not served on Maven Central; it runs
// ffmpeg from a native library, which can't load on the JVM). No ffmpeg is available here: every run
// reports onError to its subscriber, on the main thread.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public Run runCommandRxJava(String[] command) {
        return new Run(command);
    }

    /** Runs the command to its end on the calling thread and returns ffmpeg's exit code: 1, as ffmpeg can't run here. */
    public int runCommand(String[] command, RxFFmpegSubscriber listener) {
        if (listener != null) {
            listener.onError("ffmpeg is not available: " + Arrays.toString(command));
        }
        return 1;
    }

    /** Stops the running command; no run is ever in progress here, so there is nothing to stop. */
    public void exit() {
    }

    /** One ffmpeg run, started when subscribed to. */
    public static final class Run {
        private final String[] command;

        Run(String[] command) {
            this.command = command;
        }

        public void subscribe(RxFFmpegSubscriber subscriber) {
            new Handler(Looper.getMainLooper()).post(() ->
                    subscriber.onError("ffmpeg is not available: " + Arrays.toString(command)));
        }
    }
}
