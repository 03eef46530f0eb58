// Stand-in for Tencent IM SDK v2 (com.tencent.imsdk.v2; the served imsdk loads a native library, which
// can't load on the JVM). A sent video keeps its local files; their URLs are the
// files' URIs.
package com.tencent.imsdk.v2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class V2TIMVideoElem {
    private final String videoPath;
    private final String snapshotPath;
    private final int duration;

    V2TIMVideoElem(String videoPath, int duration, String snapshotPath) {
        this.videoPath = videoPath;
        this.duration = duration;
        this.snapshotPath = snapshotPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public int getDuration() {
        return duration;
    }

    public void getVideoUrl(V2TIMValueCallback<String> callback) {
        answer(videoPath, callback);
    }

    public void getSnapshotUrl(V2TIMValueCallback<String> callback) {
        answer(snapshotPath, callback);
    }

    private static void answer(String path, V2TIMValueCallback<String> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (path == null || !new File(path).exists()) {
                callback.onError(6017, "file not found: " + path);
            } else {
                callback.onSuccess(Uri.fromFile(new File(path)).toString());
            }
        });
    }
}
