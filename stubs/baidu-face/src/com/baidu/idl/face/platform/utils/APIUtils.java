// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.utils.APIUtils): platform level checks.
package com.baidu.idl.face.platform.utils;

import android.os.Build;

public final class APIUtils {
    private APIUtils() {
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
