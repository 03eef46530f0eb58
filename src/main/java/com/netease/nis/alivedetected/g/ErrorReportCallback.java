package com.netease.nis.alivedetected.g;

import com.netease.nis.basesdk.HttpUtil;
import com.netease.nis.basesdk.Logger;

/**
 * Report results are only logged, and the reporter passed in is not kept.
 */
public class ErrorReportCallback implements HttpUtil.ResponseCallBack {
    public ErrorReportCallback(StatReporter reporter) {
    }

    @Override
    public void onError(final int errCode, final String msg) {
        Logger.d("error report failed:" + msg);
    }

    @Override
    public void onSuccess(final String bodyJson) {
        Logger.d("error report success:" + bodyJson);
    }
}
