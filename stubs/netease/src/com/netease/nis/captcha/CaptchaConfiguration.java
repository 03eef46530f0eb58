// Stand-in for the NetEase captcha SDK (com.netease.nis.captcha.CaptchaConfiguration): the captcha's
// settings, built with its Builder.
package com.netease.nis.captcha;

import android.content.Context;

public class CaptchaConfiguration {
    public enum ModeType {
        MODE_CAPTCHA
    }

    public enum LangType {
        LANG_EN,
        LANG_TH
    }

    final Context context;
    final String captchaId;
    final CaptchaListener listener;
    final ModeType mode;
    final LangType languageType;
    final boolean showLoading;
    final boolean touchOutsideDisappear;

    CaptchaConfiguration(Builder b, Context context) {
        this.context = context;
        this.captchaId = b.captchaId;
        this.listener = b.listener;
        this.mode = b.mode;
        this.languageType = b.languageType;
        this.showLoading = b.showLoading;
        this.touchOutsideDisappear = b.touchOutsideDisappear;
    }

    public static class Builder {
        private String captchaId;
        private CaptchaListener listener;
        private ModeType mode = ModeType.MODE_CAPTCHA;
        private LangType languageType = LangType.LANG_EN;
        private boolean showLoading = true;
        private boolean touchOutsideDisappear = true;

        public Builder captchaId(String captchaId) {
            this.captchaId = captchaId;
            return this;
        }

        public Builder listener(CaptchaListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder mode(ModeType mode) {
            this.mode = mode;
            return this;
        }

        public Builder languageType(LangType languageType) {
            this.languageType = languageType;
            return this;
        }

        public Builder isShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        public Builder touchOutsideDisappear(boolean touchOutsideDisappear) {
            this.touchOutsideDisappear = touchOutsideDisappear;
            return this;
        }

        public CaptchaConfiguration build(Context context) {
            return new CaptchaConfiguration(this, context);
        }
    }
}
