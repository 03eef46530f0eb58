// Stand-in for CameraX 1.0.x androidx.camera.view.video.OutputFileOptions: where a recording is written.
package androidx.camera.view.video;

import java.io.File;

public final class OutputFileOptions {
    private final File file;

    OutputFileOptions(File file) {
        this.file = file;
    }

    public static Builder builder(File file) {
        return new Builder(file);
    }

    public File getFile() {
        return file;
    }

    public static final class Builder {
        private final File file;

        Builder(File file) {
            this.file = file;
        }

        public OutputFileOptions build() {
            return new OutputFileOptions(file);
        }
    }
}
