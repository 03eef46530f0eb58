package com.belvitro.camera;

import android.net.Uri;

/**
 * Where a photo or video taken by {@link CameraXView} was saved.
 */
public class CameraOutput {
    private final Uri savedUri;

    public CameraOutput(Uri savedUri) {
        this.savedUri = savedUri;
    }

    public Uri getSavedUri() {
        return savedUri;
    }

    /** The same as {@link #getSavedUri()}. */
    public Uri getUri() {
        return savedUri;
    }
}
