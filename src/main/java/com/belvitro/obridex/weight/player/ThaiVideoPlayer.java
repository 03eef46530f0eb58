/*
 * A player with its own layout, where a click on the v_click view is forwarded to an optional
 * VideoTouchListener and a double tap is ignored. Its return from full screen differs from the
 * sibling players. It gives the manager's listener role back to whatever was stored as the last
 * listener and then clears that slot, instead of taking the role itself.
 */
package com.belvitro.obridex.weight.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.thaifintech.obridex.R;

public class ThaiVideoPlayer extends ThaiBaseVideoPlayer {

    private VideoTouchListener touchListener = null;

    public ThaiVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThaiVideoPlayer(Context context) {
        super(context);
    }

    /**
     * The View parameter is unused; it exists so the method matches View.OnClickListener as a
     * method reference.
     */
    private void onTouchClick(View view) {
        if (touchListener != null) {
            touchListener.onVideoClick();
        }
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The layout must contain v_click, or findViewById returns null and this call throws. The
        // reference reads touchListener at click time, so a listener set later still receives
        // clicks.
        findViewById(R.id.v_click).setOnClickListener(this::onTouchClick);
    }

    @Override
    protected void touchDoubleUp(MotionEvent e) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_thai_video_player_layout;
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
        // 恢复为上一个监听者
        getGSYVideoManager().setListener(getGSYVideoManager().lastListener());
        getGSYVideoManager().setLastListener(null);

        // The UI is restored to the state taken from the manager before the texture view is
        // re-added.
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

    public void setOnVideoTouchListener(VideoTouchListener listener) {
        touchListener = listener;
    }

    public interface VideoTouchListener {
        void onVideoClick();
    }
}
