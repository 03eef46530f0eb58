/*
 * A GSY standard player with its own layout, where the double-tap gesture is turned off.
 * resolveNormalVideoShow handles the return from full screen. It takes the state from the shared
 * manager, copies the full-screen player's parameters into this view, and reattaches the texture.
 * It then makes this view the manager's listener and notifies the quit-fullscreen callback.
 */
package com.belvitro.obridex.weight.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.thaifintech.obridex.R;

public class CommodityVideoPlayer extends StandardGSYVideoPlayer {
    public CommodityVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommodityVideoPlayer(Context context) {
        super(context);
    }

    /**
     * An empty override, so a double tap ends with no action.
     */
    @Override
    protected void touchDoubleUp(MotionEvent e) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_commodity_video_player_layout;
    }

    @Override
    public void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        mCurrentState = getGSYVideoManager().getLastState();
        if (gsyVideoPlayer != null) {
            cloneParams(gsyVideoPlayer, this);
        }
        // This view takes over manager callbacks, and the full-screen player passed in is kept as
        // the manager's last listener.
        getGSYVideoManager().setListener(this);
        getGSYVideoManager().setLastListener(gsyVideoPlayer);
        setStateAndUi(mCurrentState);
        addTextureView();
        // The exit-from-fullscreen time is recorded right after the view swap.
        mSaveChangeViewTIme = System.currentTimeMillis();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, this);
        }
        mIfCurrentIsFullscreen = false;
        if (getFullscreenButton() != null) {
            getFullscreenButton().setImageResource(getEnlargeImageRes());
        }
    }
}
