/*
 * StandardGSYVideoPlayer variant that only swaps in its own layout and disables the double-tap-up
 * action by overriding it with an empty body. All other behavior comes from the base player.
 */
package com.belvitro.auth.weight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.thaifintech.obridex.R;

public class AuthVideoPlayer extends StandardGSYVideoPlayer {
    public AuthVideoPlayer(Context context) {
        super(context);
    }

    public AuthVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
      return  R.layout.module_auth_video_player_layout;
    }

    @Override
    protected void touchDoubleUp(MotionEvent e) {
    }

}
