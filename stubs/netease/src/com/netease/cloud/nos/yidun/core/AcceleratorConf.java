// Stand-in for the NetEase NOS upload SDK (AcceleratorConf): upload settings (chunk size).
package com.netease.cloud.nos.yidun.core;

import com.netease.cloud.nos.yidun.exception.InvalidChunkSizeException;

public class AcceleratorConf {
    private int chunkSize = 128 * 1024;

    public void setChunkSize(int chunkSize) throws InvalidChunkSizeException {
        if (chunkSize < 4 * 1024 || chunkSize > 4 * 1024 * 1024) {
            throw new InvalidChunkSizeException("chunk size out of range: " + chunkSize);
        }
        this.chunkSize = chunkSize;
    }

    public int getChunkSize() {
        return chunkSize;
    }
}
