// Stand-in for Tencent LiteAV (not served on Maven Central; its engine is native): com.tencent.rtmp.TXLivePusher, the live pusher.
// There is no camera: starting the camera preview reports PUSH_ERR_OPEN_CAMERA_FAIL. Starting a push (no frames)
// tells the streaming service at the push address (its HTTP server: POST to the address) that the stream is up,
// as the service would, and reports PUSH_EVT_PUSH_BEGIN, or PUSH_ERR_NET_DISCONNECT when the service refuses it. A message
// sent with the frames (sendMessageEx) is POSTed to that address when it differs from the last one (the frames repeat it).
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class TXLivePusher {
    public interface OnBGMNotify {
        void onBGMStart();

        void onBGMProgress(long progress, long duration);

        void onBGMComplete(int err);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TXLivePushConfig config = new TXLivePushConfig();
    private ITXLivePushListener listener;
    private OnBGMNotify bgmNotify;
    private String pushUrl;
    private byte[] lastMessage;
    private boolean frontCamera = true;
    private int renderRotation;

    public TXLivePusher(Context context) {
        this.context = context;
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void setBGMNofify(OnBGMNotify notify) {
        bgmNotify = notify;
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        return style >= 0 && beautyLevel >= 0 && beautyLevel <= 9 && whiteningLevel >= 0 && whiteningLevel <= 9
                && ruddyLevel >= 0 && ruddyLevel <= 9;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        report(TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL, "open camera failed: no camera");
    }

    public void stopCameraPreview(boolean clearLastFrame) {
    }

    public int startPusher(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        pushUrl = url;
        new Thread(() -> {
            boolean up = post(url, new byte[0]);
            report(up ? TXLiveConstants.PUSH_EVT_PUSH_BEGIN : TXLiveConstants.PUSH_ERR_NET_DISCONNECT,
                    up ? "push begin" : "push server not reachable");
        }).start();
        return 0;
    }

    private static boolean post(String url, byte[] body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url.replaceFirst("^rtmp:", "http:")).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(body);
            return c.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        }
    }

    public void stopPusher() {
        pushUrl = null;
        lastMessage = null;
    }

    public boolean sendMessageEx(byte[] message) {
        String url = pushUrl;
        if (url == null || message == null) {
            return false;
        }
        if (!java.util.Arrays.equals(message, lastMessage)) {
            lastMessage = message;
            new Thread(() -> post(url, message)).start();
        }
        return true;
    }

    public boolean stopBGM() {
        return true;
    }

    private void report(int event, String msg) {
        ITXLivePushListener l = listener;
        if (l == null) {
            return;
        }
        main.post(() -> {
            Bundle bundle = new Bundle();
            bundle.putString(TXLiveConstants.EVT_MSG, msg);
            l.onPushEvent(event, bundle);
        });
    }
}
