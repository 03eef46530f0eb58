// Stand-in for the NetEase mobile security SDK (com.netease.mobsec.WatchMan, not served on Maven Central):
// hands out this device's risk token. The stand-in's token is a random id made once per installation
// and kept in the app's preferences; getTokenAsync answers 200 with it once init has run, else an error.
package com.netease.mobsec;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class WatchMan {
    private static final String PREFS = "netease_watchman";
    private static Context appContext;
    private static String productId;

    private WatchMan() {
    }

    public interface InitCallback {
        void onResult(int code, String msg);
    }

    public interface GetTokenCallback {
        void onResult(int code, String msg, String token);
    }

    public static void init(Context context, String productId, WatchManConf conf, InitCallback callback) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        WatchMan.productId = productId;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(200, "init success"));
        }
    }

    public static void getTokenAsync(int scene, GetTokenCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appContext == null) {
                callback.onResult(-1, "not initialised", "");
                return;
            }
            SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("token", token).apply();
            }
            callback.onResult(200, "success", token);
        });
    }
}
