package com.netease.nis.alivedetected.g;

import com.netease.nis.basesdk.HttpUtil;
import com.netease.nis.basesdk.Logger;

/**
 * Upload result is logged only, and no retry is made.
 */
public class UploadCallback implements HttpUtil.ResponseCallBack {
    @Override
    public void onError(final int errCode, final String msg) {
        Logger.e("AliveDetector","上传高清照失败:"+msg);
    }

    @Override
    public void onSuccess(final String bodyJson) {
        Logger.d("AliveDetector","上传高清照成功");
    }
}
