// Stand-in for Tencent LiteAV (not served on Maven Central; its engine is native): com.tencent.rtmp.TXLiveBase. Keeps the licence
// URL and key; the licence can't be verified from here, so it never counts as valid.
package com.tencent.rtmp;

import android.content.Context;

public class TXLiveBase {
    private static final TXLiveBase INSTANCE = new TXLiveBase();
    private static boolean consoleEnabled;

    private String licenceUrl;
    private String licenceKey;

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public static void setConsoleEnabled(boolean enabled) {
        consoleEnabled = enabled;
    }

    public void setLicence(Context context, String url, String key) {
        licenceUrl = url;
        licenceKey = key;
    }
}
