package com.netease.nis.alivedetected.g;

import android.content.Context;

import com.netease.nis.alivedetected.AliveDetector;

/**
 * Copies assets on a background thread, then marks the detector ready.
 */
public class AssetCopyThread extends Thread{
    public final Context context;
    public final String assetPath;
    public final String targetPath;

    public AssetCopyThread(Context context, String assetPath, String targetPath) {
        this.context = context;
        this.assetPath = assetPath;
        this.targetPath = targetPath;
    }

    @Override
    public void run() {
        AliveUtils.copyAssets(context, assetPath, targetPath );
        // This is set even when copyAssets failed, because copyAssets catches and logs its own
        // errors.
        AliveDetector.getInstance().mIsReady = true;
    }
}
