// Stand-in for Matisse (com.zhihu.matisse.internal.utils.Platform): platform level checks.
package com.zhihu.matisse.internal.utils;

import android.os.Build;

public final class Platform {
    private Platform() {
    }

    public static boolean hasICS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
