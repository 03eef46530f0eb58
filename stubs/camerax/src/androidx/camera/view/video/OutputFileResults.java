// Stand-in for CameraX 1.0.x androidx.camera.view.video.OutputFileResults: where a recording was saved.
package androidx.camera.view.video;

import android.net.Uri;

public class OutputFileResults {
    private final Uri savedUri;

    public OutputFileResults(Uri savedUri) {
        this.savedUri = savedUri;
    }

    public Uri getSavedUri() {
        return savedUri;
    }
}
