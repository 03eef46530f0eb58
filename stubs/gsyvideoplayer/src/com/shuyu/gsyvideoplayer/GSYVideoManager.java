// Stand-in for GSYVideoPlayer (not served on Maven Central): com.shuyu.gsyvideoplayer.GSYVideoManager, the
// one shared android.media.MediaPlayer that the player views drive. Its events go to the listener (the
// view now showing it); a fullscreen copy of a player is added to the activity's content and removed
// again by backFromWindowFull.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.util.Map;

public class GSYVideoManager implements GSYVideoViewBridge {
    public static final int FULLSCREEN_ID = 0x7f0a5a5a;

    private static GSYVideoManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private GSYMediaPlayerListener listener;
    private GSYMediaPlayerListener lastListener;
    private int lastState;
    private int playPosition = -22;
    private String playTag = "";
    private boolean needMute;
    private int bufferPercent;
    private Context context;

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    // ---- the shared player ----

    public void prepare(Context context, String url, Map<String, String> headers, boolean looping) {
        releaseMediaPlayer();
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        bufferPercent = 0;
        try {
            mp.setLooping(looping);
            if (needMute) {
                mp.setVolume(0f, 0f);
            }
            mp.setOnPreparedListener(p -> {
                if (mediaPlayer == p && listener != null) {
                    listener.onPrepared();
                }
            });
            mp.setOnCompletionListener(p -> {
                if (mediaPlayer == p && listener != null) {
                    listener.onAutoCompletion();
                }
            });
            mp.setOnBufferingUpdateListener((p, percent) -> {
                bufferPercent = percent;
                if (mediaPlayer == p && listener != null) {
                    listener.onBufferingUpdate(percent);
                }
            });
            mp.setOnSeekCompleteListener(p -> {
                if (mediaPlayer == p && listener != null) {
                    listener.onSeekComplete();
                }
            });
            mp.setOnErrorListener((p, what, extra) -> {
                if (mediaPlayer == p && listener != null) {
                    listener.onError(what, extra);
                }
                return true;
            });
            mp.setOnInfoListener((p, what, extra) -> {
                if (mediaPlayer == p && listener != null) {
                    listener.onInfo(what, extra);
                }
                return false;
            });
            mp.setOnVideoSizeChangedListener((p, w, h) -> {
                if (mediaPlayer == p && listener != null) {
                    listener.onVideoSizeChanged();
                }
            });
            if (headers != null && !headers.isEmpty()) {
                mp.setDataSource(this.context, Uri.parse(url), headers);
            } else {
                mp.setDataSource(this.context, Uri.parse(url));
            }
            mp.prepareAsync();
        } catch (Exception | LinkageError e) {
            main.post(() -> {
                if (mediaPlayer == mp && listener != null) {
                    listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            });
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public int getBufferedPercentage() {
        return bufferPercent;
    }

    public void releaseMediaPlayer() {
        MediaPlayer mp = mediaPlayer;
        mediaPlayer = null;
        if (mp != null) {
            try {
                mp.release();
            } catch (RuntimeException ignored) {
                // already released
            }
        }
        bufferPercent = 0;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        MediaPlayer mp = mediaPlayer;
        if (mp != null) {
            try {
                mp.setVolume(needMute ? 0f : 1f, needMute ? 0f : 1f);
            } catch (RuntimeException ignored) {
                // not ready
            }
        }
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    // ---- GSYVideoViewBridge ----

    @Override
    public GSYMediaPlayerListener listener() {
        return listener;
    }

    @Override
    public GSYMediaPlayerListener lastListener() {
        return lastListener;
    }

    @Override
    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setLastListener(GSYMediaPlayerListener lastListener) {
        this.lastListener = lastListener;
    }

    @Override
    public int getLastState() {
        return lastState;
    }

    @Override
    public void setLastState(int lastState) {
        this.lastState = lastState;
    }

    // ---- static helpers ----

    /** Leaves fullscreen when a fullscreen player is showing; @return whether it did. */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = activityOf(context);
        if (activity == null) {
            return false;
        }
        View full = ((ViewGroup) activity.findViewById(android.R.id.content)).findViewById(FULLSCREEN_ID);
        if (full == null) {
            return false;
        }
        if (instance().lastListener() != null) {
            instance().lastListener().onBackFullscreen();
        } else {
            ((ViewGroup) full.getParent()).removeView(full);
        }
        return true;
    }

    public static boolean isFullState(Activity activity) {
        return activity.findViewById(FULLSCREEN_ID) != null;
    }

    public static void releaseAllVideos() {
        GSYVideoManager m = instance();
        if (m.listener() != null) {
            m.listener().onCompletion();
        }
        m.releaseMediaPlayer();
        m.setListener(null);
        m.setLastListener(null);
        m.playPosition = -22;
        m.playTag = "";
    }

    public static void onPause() {
        if (instance().listener() != null) {
            instance().listener().onVideoPause();
        }
    }

    public static void onResume() {
        if (instance().listener() != null) {
            instance().listener().onVideoResume();
        }
    }

    public static Activity activityOf(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

}
