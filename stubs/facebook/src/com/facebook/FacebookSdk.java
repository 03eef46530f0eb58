// Stand-in for the Facebook Android SDK (com.facebook.FacebookSdk). The served SDK's start-up
// fetches app settings from Facebook's servers, which must not be contacted from here: the stand-in
// only keeps the application context and the two switches.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;
    private static boolean autoInitEnabled = true;
    private static boolean autoLogAppEventsEnabled = true;

    private FacebookSdk() {
    }

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
