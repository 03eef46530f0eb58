// Stand-in for CameraX 1.0.x androidx.camera.view.LifecycleCameraController: a CameraController that is
// usable while the LifecycleOwner it is bound to has not been destroyed.
package androidx.camera.view;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleCameraController extends CameraController {
    private LifecycleOwner lifecycleOwner;

    public LifecycleCameraController(Context context) {
    }

    public void bindToLifecycle(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    boolean isCameraInitialized() {
        return lifecycleOwner != null
                && lifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }
}
