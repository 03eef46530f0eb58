/*
 * Provides a dialog-fragment base with the same video wiring as the activity variant. The subclass
 * supplies the GSY player and option builder. initVideo3 creates OrientationUtils with rotation
 * off, hooks the fullscreen button and builds the player with this fragment as its callback.
 * onPrepared then enables rotation and sets videoInitialized. Because a fragment may have no
 * activity or context, several steps check for them and do nothing when they are missing. Back
 * presses go through a dispatcher callback added in onAttach. Playback pauses and resumes with
 * both the lifecycle and hide/show changes, and playMode decides whether it resumes.
 */
package com.belvitro.obridex.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.belvitro.common.ui.base.BaseDialogFragment;

public abstract class BaseVideoPlayerDialogFragment<T extends GSYBaseVideoPlayer> extends BaseDialogFragment implements VideoAllCallBack {
    protected OrientationUtils orientationUtils;
    protected boolean videoInitialized;
    /**
     * Set by onPause and by hiding, cleared by onResume and by showing. While it is set,
     * configuration changes are not passed to the player.
     */
    protected boolean paused;
    /**
     * No setter is declared here. Any value other than 0 keeps playback paused when the fragment
     * resumes or is shown again.
     */
    protected int playMode = 0;

    public abstract boolean isOrientationEnabled();
    public abstract void onFullscreenToggled();
    public abstract com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder getVideoOptionBuilder();
    public abstract T getVideoPlayer();

    public boolean isShowActionBar() {
        return true;
    }

    public boolean isShowStatusBar() {
        // The status bar is hidden in window fullscreen by default, unlike the activity base.
        return false;
    }

    public boolean isRotationLocked() {
        return false;
    }

    private void initOrientation() {
        FragmentActivity fragmentActivity = getActivity();
        // With no attached activity, orientationUtils stays null and the fullscreen button is not
        // hooked. A later onPrepared then throws.
        if (fragmentActivity == null)
            return;
        orientationUtils = new OrientationUtils(fragmentActivity, getVideoPlayer());
        orientationUtils.setEnable(false);
        if (getVideoPlayer().getFullscreenButton() != null) {
            getVideoPlayer().getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterFullscreen();
                    onFullscreenToggled();
                }
            });
        }
    }

    public void initVideo3() {
        initOrientation();
        // The player is built and the callback registered even when initOrientation returned
        // early.
        getVideoOptionBuilder().setVideoAllCallBack(this).build(getVideoPlayer());
    }

    public void enterFullscreen() {
        // Dereferences orientationUtils without a check, so initVideo3 must have run while an
        // activity was attached.
        if (orientationUtils.getIsLand() != 1) {
            orientationUtils.resolveByClick();
        }
        Context context = getContext();
        // On a detached fragment the orientation change may already have been requested, but the
        // fullscreen window is not opened.
        if (context == null)
            return;
        getVideoPlayer().startWindowFullscreen(context, isShowActionBar(), isShowStatusBar());
    }

    /**
     * This and the other empty callbacks do nothing here, so subclasses override only the events
     * they need.
     */
    @Override
    public void onStartPrepared(String url, Object... objects) {

    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {

    }

    @Override
    public void onClickStartError(String url, Object... objects) {

    }

    @Override
    public void onPrepared(String url, Object... objects) {
        if (orientationUtils == null) {
            // Fails fast when the callback arrives without initVideo3 having created
            // orientationUtils.
            throw new NullPointerException("initVideo() or initVideoBuilderMode() first");
        }

        // Auto-rotation only when enabled and not locked.
        orientationUtils.setEnable(isOrientationEnabled() && !isRotationLocked());

        // From here on, configuration changes and onDestroyView act on the player.
        videoInitialized = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The callback is bound to this fragment's lifecycle, so the dispatcher uses it only
            // while the fragment is started and drops it when the fragment is destroyed. An
            // exception while registering is swallowed, and the fragment then adds no back
            // handling.
            requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (orientationUtils != null) {
                        orientationUtils.backToProtVideo();
                    }
                    Context context = getContext();
                    // If the player was in window fullscreen, the press only leaves fullscreen.
                    // Otherwise the dialog is dismissed. The callback stays enabled, so the
                    // activity's own back handling does not run while it is active.
                    if (context != null && GSYVideoManager.backFromWindowFull(context)) {
                        return;
                    }
                    dismiss();
                }
            });
        } catch (Exception ignore) {

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 如果旋转了就全屏
        FragmentActivity fragmentActivity = getActivity();
        // An attached activity is also required, because the player's configuration handling takes
        // it as an argument.
        if (videoInitialized && !paused && getVideoPlayer() != null && fragmentActivity != null) {
            getVideoPlayer().onConfigurationChanged(fragmentActivity, newConfig, orientationUtils, isShowActionBar(), isShowStatusBar());
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Release is tied to view teardown rather than onDestroy, and happens only if onPrepared
        // ran.
        if (videoInitialized && getVideoPlayer() != null) {
            getVideoPlayer().getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding through a fragment transaction pauses like onPause. Showing again resumes only
        // when playMode is 0, mirroring onResume.
        if (hidden) {
            if (getVideoPlayer() != null) {
                getVideoPlayer().getCurrentPlayer().onVideoPause();
            }
            paused = true;
        } else {
            if (getVideoPlayer() != null && playMode == 0) {
                getVideoPlayer().getCurrentPlayer().onVideoResume();
            }
            paused = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getVideoPlayer() != null) {
            // Pausing happens regardless of playMode. Only resuming depends on it.
            getVideoPlayer().getCurrentPlayer().onVideoPause();
        }
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getVideoPlayer() != null && playMode == 0) {
            getVideoPlayer().getCurrentPlayer().onVideoResume();
        }
        paused = false;
    }

    @Override
    public void onClickStop(String url, Object... objects) {

    }

    @Override
    public void onClickStopFullscreen(String url, Object... objects) {

    }

    @Override
    public void onClickResume(String url, Object... objects) {

    }

    @Override
    public void onClickResumeFullscreen(String url, Object... objects) {

    }

    @Override
    public void onClickSeekbar(String url, Object... objects) {

    }

    @Override
    public void onClickSeekbarFullscreen(String url, Object... objects) {

    }

    @Override
    public void onAutoComplete(String url, Object... objects) {

    }

    @Override
    public void onComplete(String url, Object... objects) {

    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {

    }

    @Override
    public void onQuitSmallWidget(String url, Object... objects) {

    }

    @Override
    public void onEnterSmallWidget(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekVolume(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekPosition(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekLight(String url, Object... objects) {

    }

    @Override
    public void onPlayError(String url, Object... objects) {

    }

    @Override
    public void onClickStartThumb(String url, Object... objects) {

    }

    @Override
    public void onClickBlank(String url, Object... objects) {

    }

    @Override
    public void onClickBlankFullscreen(String url, Object... objects) {

    }
}
