// Stand-in for CameraX 1.0.x androidx.camera.view.PreviewView: the view a camera controller shows its
// preview in. There is no camera device here, so it shows its background; the controller stand-in
// takes its photos from what this view draws.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PreviewView extends FrameLayout {
    private CameraController controller;

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CameraController getController() {
        return controller;
    }

    public void setController(CameraController controller) {
        if (this.controller != null && this.controller != controller) {
            this.controller.attachPreview(null);
        }
        this.controller = controller;
        if (controller != null) {
            controller.attachPreview(this);
        }
    }
}
