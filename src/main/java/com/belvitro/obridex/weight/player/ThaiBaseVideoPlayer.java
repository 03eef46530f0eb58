/*
 * An abstract common parent for the app's GSY players that adds no behavior of its own. Its
 * resolveNormalVideoShow only delegates to StandardGSYVideoPlayer, so subclasses override it to
 * change how playback returns from full screen.
 */
package com.belvitro.obridex.weight.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public abstract class ThaiBaseVideoPlayer extends StandardGSYVideoPlayer {
    public ThaiBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThaiBaseVideoPlayer(Context context) {
        super(context);
    }

    @Override
    public void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
    }

}
