/*
 * A small-window player: taps on v_touch go to listener.onTouchClick and taps on iv_close go to
 * listener.onClose. A single tap shows the preparing UI instead of toggling controls, and a double
 * tap does nothing. showBottomContainer lets callers reveal the control bar on demand. The return
 * from full screen makes this view the manager's listener and keeps the full-screen player as the
 * last listener.
 */
package com.belvitro.obridex.weight.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.thaifintech.obridex.R;

/**
 * 实现小窗口播放
 */

public class WindowVideoPlayer extends ThaiBaseVideoPlayer {
    public WindowVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowVideoPlayer(Context context) {
        super(context);
    }

    /**
     * The initializer runs after the super constructor has already called init, but init only
     * stores method references that read this field when clicked. A listener set later through
     * setOnVideoCloseListener is therefore seen.
     */
    private WindowVideoListener listener = null;

    private void onTouchViewClick(View view) {
        if (listener != null) {
            listener.onTouchClick();
        }
    }

    private void onCloseClick(View view) {
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * 显示底部控制栏
     */
    public void showBottomContainer() {
        setViewShowState(mBottomContainer, VISIBLE);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The layout must contain v_touch and iv_close, and iv_close must be an ImageView, or init
        // throws.
        View v = findViewById(R.id.v_touch);
        ImageView iv = (ImageView) findViewById(R.id.iv_close);
        v.setOnClickListener(this::onTouchViewClick);
        iv.setOnClickListener(this::onCloseClick);
    }

    @Override
    protected void onClickUiToggle(MotionEvent e) {
        // Every single-tap UI toggle is replaced with the preparing-state UI.
        changeUiToPreparingShow();
    }

    @Override
    protected void touchDoubleUp(MotionEvent e) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_window_video_player_layout;
    }

    @Override
    public void releaseVideos() {
        super.releaseVideos();
    }

    @Override
    public void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        mCurrentState = getGSYVideoManager().getLastState();
        if (gsyVideoPlayer != null) {
            cloneParams(gsyVideoPlayer, this);
        }
        // This player becomes the manager's listener, and the full-screen player is stored as the
        // last listener.
        getGSYVideoManager().setListener(this);
        getGSYVideoManager().setLastListener(gsyVideoPlayer);

        setStateAndUi(mCurrentState);
        addTextureView();
        mSaveChangeViewTIme = System.currentTimeMillis();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, this);
        }
        mIfCurrentIsFullscreen = false;
        if (getFullscreenButton() != null) {
            getFullscreenButton().setImageResource(getEnlargeImageRes());
        }
    }

    /**
     * One listener receives both the close and the touch events.
     */
    public void setOnVideoCloseListener(WindowVideoListener listener) {
        this.listener = listener;
    }

    public interface WindowVideoListener {
        void onClose();

        void onTouchClick();
    }
}
