// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.utils.DensityUtils): dp to pixels.
package com.baidu.idl.face.platform.utils;

import android.content.Context;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
