/*
 * Video player view built on StandardGSYVideoPlayer that uses its own layout and keeps the top and
 * bottom control bars on screen. Each changeUiTo override first runs the base state change. The
 * clear variants and hideAllWidget then force both containers back to VISIBLE. The controlsVisible
 * flag records whether the last handled UI change was a show or a clear, and onClickUiToggle reads
 * it to choose between the clear and show method for the current playback state.
 */
package com.belvitro.auth.weight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.thaifintech.obridex.R;

import moe.codeest.enviews.ENDownloadView;

public class AuthExampleVideoPlayer extends StandardGSYVideoPlayer {

    /**
     * True at start and after a show-type change, false after a clear-type change or
     * hideAllWidget. onClickUiToggle decides which way to switch from this value.
     */
    private boolean controlsVisible = true;
    public AuthExampleVideoPlayer(Context context) {
        super(context);
    }

    public AuthExampleVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
      return  R.layout.module_auth_example_video_player_layout;
    }

    @Override
    protected void changeUiToClear() {
        super.changeUiToClear();
        // Runs after super so that the base clear cannot leave the top and bottom bars hidden.
        setViewShowState(mTopContainer,  VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        controlsVisible = false;
    }

    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        setViewShowState(mTopContainer,  VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        controlsVisible = false;
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        controlsVisible = true;
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        setViewShowState(mTopContainer,  VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        controlsVisible = false;
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        controlsVisible = true;
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        controlsVisible = true;
    }

    @Override
    protected void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
        setViewShowState(mTopContainer,  VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        controlsVisible = false;
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        controlsVisible = true;
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        controlsVisible = true;
    }

    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        setViewShowState(mTopContainer,  VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        // Only an ENDownloadView loading indicator has reset called; any other progress view type
        // is left as the base class set it.
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
        controlsVisible = false;

    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        controlsVisible = true;
    }

    /**
     * Empty override, so a double tap up triggers no action in this player.
     */
    @Override
    protected void touchDoubleUp(MotionEvent e) {
    }

    /**
     * The bars are restored after super hides them, and the flag is set to false so that the next
     * tap picks a show method.
     */
    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mTopContainer, VISIBLE);
        controlsVisible = false;
    }


    @Override
    protected void onClickUiToggle(MotionEvent e) {
        // In fullscreen with the screen locked and locking required, a tap only shows the lock
        // button and changes no other controls.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen,  VISIBLE);
            return;
        }
        // Example: while playing with controlsVisible true, a tap calls changeUiToPlayingClear;
        // while it is false, a tap calls changeUiToPlayingShow, which sets it back to true. States
        // not listed here, and any state with a null bottom container, ignore the tap.
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            if (mBottomContainer != null) {
                if (controlsVisible) {
                    changeUiToPrepareingClear();
                } else {
                    changeUiToPreparingShow();
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            if (mBottomContainer != null) {
                if (controlsVisible) {
                    changeUiToPlayingClear();
                } else {
                    changeUiToPlayingShow();
                }
            }

        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mBottomContainer != null) {
                if (controlsVisible) {
                    changeUiToPauseClear();
                } else {
                    changeUiToPauseShow();
                }
            }

        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (mBottomContainer != null) {
                if (controlsVisible) {
                    changeUiToCompleteClear();
                } else {
                    changeUiToCompleteShow();
                }
            }

        } else if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            if (mBottomContainer != null) {
                if (controlsVisible) {
                    changeUiToPlayingBufferingClear();
                } else {
                    changeUiToPlayingBufferingShow();
                }
            }
        }
    }

    /**
     * Looked up by ID on each call rather than cached; the result is null if the current layout
     * has no such view.
     */
    public ImageView getThumbIvView() {
        return findViewById(R.id.iv_thumb);
    }

    public View getStatusView() {
        return findViewById(R.id.v_status);
    }
}
