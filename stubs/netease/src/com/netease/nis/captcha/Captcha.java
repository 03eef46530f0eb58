// Stand-in for the NetEase captcha SDK (com.netease.nis.captcha.Captcha, not served on Maven Central): the
// real one loads NetEase's captcha page into a dialog. That service can't be reached from here, so
// validate() reports onReady and then onError with the reason; it never reports a validation.
package com.netease.nis.captcha;

import android.os.Handler;
import android.os.Looper;

public class Captcha {
    public static final int NETWORK_ERROR = 2001;

    public enum CloseType {
        USER_CLOSE,
        VERIFY_SUCCESS_CLOSE,
        TIP_CLOSE
    }

    private static volatile Captcha instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private CaptchaConfiguration config;

    public static Captcha getInstance() {
        if (instance == null) {
            synchronized (Captcha.class) {
                if (instance == null) {
                    instance = new Captcha();
                }
            }
        }
        return instance;
    }

    public Captcha init(CaptchaConfiguration config) {
        this.config = config;
        return this;
    }

    public void validate() {
        CaptchaConfiguration c = config;
        if (c == null || c.listener == null) {
            return;
        }
        main.post(() -> {
            if (config != c) {
                return;
            }
            c.listener.onReady();
            c.listener.onError(NETWORK_ERROR, "captcha service is not reachable");
        });
    }

    public void destroy() {
        config = null;
    }
}
