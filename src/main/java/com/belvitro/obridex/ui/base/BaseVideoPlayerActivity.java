/*
 * Provides an activity base that connects a GSY video player, supplied by the subclass through
 * getVideoPlayer and getVideoOptionBuilder, to screen orientation and the activity lifecycle.
 * initVideo2 must run first: it creates OrientationUtils with rotation off, hooks the fullscreen
 * button, and builds the player with this activity as its VideoAllCallBack. Rotation is turned on
 * only when onPrepared fires, which also sets videoInitialized. That flag and paused then gate
 * configuration-change handling and release. playMode, set through setPlayMode, decides whether
 * onResume restarts playback.
 */
package com.belvitro.obridex.ui.base;

import android.content.res.Configuration;
import android.view.View;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public abstract class BaseVideoPlayerActivity<T extends GSYBaseVideoPlayer> extends BaseCustomerActivity implements VideoAllCallBack {
    /**
     * Stays null until initVideo2 runs. onBackPressed, onDestroy and onQuitFullscreen check for
     * null, but enterFullscreen and onPrepared need it to be set.
     */
    protected OrientationUtils orientationUtils;
    /**
     * Set true only in onPrepared. It keeps onConfigurationChanged and the release in onDestroy
     * away from a player that was never prepared.
     */
    protected boolean videoInitialized;
    /**
     * True from onPause until the next onResume. While it is true, configuration changes are not
     * passed to the player.
     */
    protected boolean paused;
    /**
     * Only 0 lets onResume restart playback. With any other value the player stays paused when the
     * activity comes back to the foreground.
     */
    protected int playMode = 0;

    /**
     * Combined with isRotationLocked in onPrepared to decide whether the sensor may rotate the
     * screen.
     */
    public abstract boolean isOrientationEnabled();
    /**
     * Runs right after enterFullscreen when the player's fullscreen button is clicked.
     */
    public abstract void onFullscreenToggled();
    public abstract com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder getVideoOptionBuilder();
    /**
     * Called on every use rather than stored, so each lifecycle method acts on whatever player
     * this returns at that moment.
     */
    public abstract T getVideoPlayer();
    
    public boolean isShowActionBar() {
        return true;
    }

    public boolean isShowStatusBar() {
        return true;
    }

    /**
     * Returning true keeps auto-rotation off even when isOrientationEnabled returns true.
     */
    public boolean isRotationLocked() {
        return false;
    }

    private void initOrientation() {
        orientationUtils = new OrientationUtils(this, getVideoPlayer());
        // Rotation starts disabled so the screen does not follow the sensor before the video is
        // prepared.
        orientationUtils.setEnable(false);
        // When the player has no fullscreen button, fullscreen can only be entered by calling
        // enterFullscreen directly.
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

    public void initVideo2() {
        initOrientation();
        // Registering this activity as the callback is what makes onPrepared run, enable rotation
        // and set videoInitialized.
        getVideoOptionBuilder().setVideoAllCallBack(this).build(getVideoPlayer());
    }

    public void setPlayMode(int palyMode) {
        this.playMode = palyMode;
    }

    public void enterFullscreen() {
        // Any getIsLand value other than 1 makes resolveByClick change the orientation before the
        // player opens its fullscreen window.
        if (orientationUtils.getIsLand() != 1) {
            orientationUtils.resolveByClick();
        }
        getVideoPlayer().startWindowFullscreen(this, isShowActionBar(), isShowStatusBar());
    }

    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            // Orientation goes back to portrait before the fullscreen check, so both steps run on
            // every back press.
            orientationUtils.backToProtVideo();
        }
        // If the player was in window fullscreen, this back press only leaves fullscreen. The
        // activity goes through normal back handling only otherwise.
        if (com.shuyu.gsyvideoplayer.GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 如果旋转了就全屏
        if (videoInitialized && !paused && getVideoPlayer() != null) {
            // The player decides from newConfig and orientationUtils whether to enter or leave
            // fullscreen. This is skipped before preparation and while paused.
            getVideoPlayer().onConfigurationChanged(this, newConfig, orientationUtils, isShowActionBar(), isShowStatusBar());
        }
    }

    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only if onPrepared ran. The orientation listener below is
        // released either way.
        if (videoInitialized && getVideoPlayer() != null) {
            getVideoPlayer().getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getVideoPlayer() != null) {
            // Pausing happens regardless of playMode. Only resuming depends on it.
            getVideoPlayer().getCurrentPlayer().onVideoPause();
        }
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getVideoPlayer() != null && playMode == 0) {
            getVideoPlayer().getCurrentPlayer().onVideoResume();
        }
        paused = false;
    }

    /**
     * This and the other empty VideoAllCallBack methods do nothing here, so subclasses override
     * only the events they need.
     */
    @Override
    public void onStartPrepared(String url, Object... objects) {

    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        // Leaving fullscreen through the player's own controls also brings the orientation back to
        // portrait.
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
            // Fails fast when the callback arrives before initVideo2 has created orientationUtils.
            throw new NullPointerException("initVideo() or initVideoBuilderMode() first");
        }

        // Auto-rotation only when enabled and not locked.
        orientationUtils.setEnable(isOrientationEnabled() && !isRotationLocked());

        // From here on, configuration changes and onDestroy act on the player.
        videoInitialized = true;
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
