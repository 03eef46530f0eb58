// Stand-in for Tencent LiteAV (not served on Maven Central; its engine is native): the SuperPlayer demo's SuperPlayerView. A stream
// URL is asked of its streaming service (an HTTP server answering it while the stream is on air): then it plays (no
// frames), reporting PLAY_EVT_PLAY_BEGIN, then the message the stream carries (its data: the pusher's last one) as PLAY_EVT_GET_MESSAGE. VOD files are served by Tencent's cloud, which can't be reached from here:
// these and streams not on air report PLAY_ERR_NET_DISCONNECT (as a live event for a stream URL, a VOD event
// otherwise) and the player stays at END. Modes (window, fullscreen, float) switch as asked.
package com.tencent.liteav.demo.superplayer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.liteav.demo.superplayer.model.ISuperPlayerListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class SuperPlayerView extends FrameLayout {
    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();

        void onPlaying();

        void onPlayEnd();

        void onPlayProgress(long current, long duration);

        void onError(int code);

        void onShowCacheListClick();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private ISuperPlayerListener superPlayerListener;
    private OnSuperPlayerViewCallback callback;
    private SuperPlayerDef.PlayerState playerState = SuperPlayerDef.PlayerState.END;
    private SuperPlayerDef.PlayerMode playerMode = SuperPlayerDef.PlayerMode.WINDOW;
    private SuperPlayerModel model;
    private boolean controllerVisible = true;

    public SuperPlayerView(Context context) {
        super(context);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void hideController() {
        controllerVisible = false;
    }

    public void setSuperPlayerListener(ISuperPlayerListener listener) {
        superPlayerListener = listener;
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.callback = callback;
    }

    public void playWithModelNeedLicence(SuperPlayerModel model) {
        this.model = model;
        playerState = SuperPlayerDef.PlayerState.LOADING;
        boolean live = model != null && model.url != null && !model.url.isEmpty() && model.videoId == null
                && !model.url.endsWith(".mp4") && !model.url.endsWith(".m3u8");
        new Thread(() -> {
            byte[] stream = null;
            try {
                HttpURLConnection c = live ? (HttpURLConnection) new URL(model.url).openConnection() : null;
                if (c != null && c.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = c.getInputStream().read(buf)) > 0; ) {
                        data.write(buf, 0, n);
                    }
                    stream = data.toByteArray();
                }
            } catch (IOException e) {
                stream = null;
            }
            byte[] got = stream;
            main.post(() -> played(model, live, got));
        }).start();
    }

    private void played(SuperPlayerModel model, boolean live, byte[] stream) {
        if (this.model != model) {
            return;
        }
        if (stream != null) {
            playerState = SuperPlayerDef.PlayerState.PLAYING;
            if (superPlayerListener != null) {
                superPlayerListener.onLivePlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
                if (stream.length > 0) {
                    Bundle message = new Bundle();
                    message.putByteArray(TXLiveConstants.EVT_GET_MSG, stream);
                    superPlayerListener.onLivePlayEvent(TXLiveConstants.PLAY_EVT_GET_MESSAGE, message);
                }
            }
            if (callback != null) {
                callback.onPlaying();
            }
            return;
        }
        playerState = SuperPlayerDef.PlayerState.END;
        Bundle param = new Bundle();
        param.putString(TXLiveConstants.EVT_MSG, "stream server not reachable");
        if (superPlayerListener != null) {
            if (live) {
                superPlayerListener.onLivePlayEvent(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, param);
            } else {
                superPlayerListener.onVodPlayEvent(new TXVodPlayer(getContext()),
                        TXLiveConstants.PLAY_ERR_NET_DISCONNECT, param);
            }
        }
        if (callback != null) {
            callback.onError(TXLiveConstants.PLAY_ERR_NET_DISCONNECT);
        }
    }

    public SuperPlayerDef.PlayerState getPlayerState() {
        return playerState;
    }

    public SuperPlayerDef.PlayerMode getPlayerMode() {
        return playerMode;
    }

    public void switchPlayMode(SuperPlayerDef.PlayerMode mode) {
        if (mode == playerMode) {
            return;
        }
        SuperPlayerDef.PlayerMode old = playerMode;
        playerMode = mode;
        if (callback == null) {
            return;
        }
        if (mode == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            callback.onStartFullScreenPlay();
        } else if (old == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            callback.onStopFullScreenPlay();
        }
        if (mode == SuperPlayerDef.PlayerMode.FLOAT) {
            callback.onStartFloatWindowPlay();
        }
    }

    public void finishFloatPlayer() {
        if (playerMode == SuperPlayerDef.PlayerMode.FLOAT) {
            playerMode = SuperPlayerDef.PlayerMode.WINDOW;
            resetPlayer();
        }
    }

    public void onResume() {
        if (model != null && playerState == SuperPlayerDef.PlayerState.PAUSE) {
            playWithModelNeedLicence(model);
        }
    }

    public void seek(int position) {
        if (callback != null && model != null && playerState != SuperPlayerDef.PlayerState.END) {
            callback.onPlayProgress(position, 0);
        }
    }

    public void resetPlayer() {
        model = null;
        playerState = SuperPlayerDef.PlayerState.END;
    }

    public void release() {
        resetPlayer();
        superPlayerListener = null;
    }
}
