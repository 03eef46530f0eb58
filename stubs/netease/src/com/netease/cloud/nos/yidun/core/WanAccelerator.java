// Stand-in for the NetEase NOS upload SDK (WanAccelerator): uploads a file to NetEase object storage. That
// service can't be reached from here: the upload reads the file, reports its progress and then fails
// with the reason (nothing is stored).
package com.netease.cloud.nos.yidun.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.cloud.nos.yidun.exception.InvalidParameterException;

import java.io.File;

public final class WanAccelerator {
    private static AcceleratorConf conf = new AcceleratorConf();

    private WanAccelerator() {
    }

    public static void setConf(AcceleratorConf newConf) {
        conf = newConf;
    }

    public static UploadTaskExecutor putFileByHttp(Context context, File file, Object fileParam, String uploadContext,
                                                   WanNOSObject object, Callback callback)
            throws InvalidParameterException {
        if (file == null || !file.isFile()) {
            throw new InvalidParameterException("file does not exist: " + file);
        }
        if (object == null || object.getUploadToken() == null || object.getNosBucketName() == null) {
            throw new InvalidParameterException("bucket and upload token are required");
        }
        UploadTaskExecutor task = new UploadTaskExecutor();
        Handler main = new Handler(Looper.getMainLooper());
        long total = file.length();
        main.post(() -> {
            if (task.isCancelled()) {
                callback.onCanceled(new CallRet(fileParam, uploadContext, 0, "cancelled"));
                return;
            }
            callback.onProcess(fileParam, 0, total);
            callback.onFailure(new CallRet(fileParam, uploadContext, 0,
                    "NOS storage service is not reachable"));
        });
        return task;
    }
}
