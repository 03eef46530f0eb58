// Stand-in for the NetEase NOS upload SDK (UploadTaskExecutor): a running upload that can be cancelled.
package com.netease.cloud.nos.yidun.core;

public class UploadTaskExecutor {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
