/*
 * Captures a view's bounds relative to an ancestor, clamped to the screen, and whether the view is
 * a TextView. obtain reuses a pooled instance or creates one, and recycle returns instances to the
 * pool.
 */
package g.k.b.e.visibility;

import android.view.View;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.Queue;

class ViewInfo {

  private static Queue<ViewInfo> pool = new LinkedList<ViewInfo>();

  public int top;
  public int bottom;
  public int left;
  public int right;

  public boolean isTextView;

  public static ViewInfo obtain(View view, View ancestor) {
    ViewInfo viewInfo = pool.poll();
    if (viewInfo == null) viewInfo = new ViewInfo();

    final int[] pos = ViewUtils.getLocationRelativeTo(view, ancestor);

    boolean matchTextView = view instanceof TextView;

    // Clamping example: x = -20, width 100, screen width 1080 gives left 0 and right 80.
    int left = Math.max(0, pos[0]);
    int right = Math.min(ViewUtils.screenWidth, pos[0] + view.getWidth());
    int top = Math.max(0, pos[1]);
    int bottom = Math.min(ViewUtils.screenHeight, pos[1] + view.getHeight());

    viewInfo.isTextView = matchTextView;
    viewInfo.left = left;
    viewInfo.right = right;
    viewInfo.top = top;
    viewInfo.bottom = bottom;
    return viewInfo;
  }

  public void recycle() {
    // The pool is capped at 100, and instances beyond that are simply dropped.
    if (pool.size() < 100) {
      pool.add(this);
    }
  }

  @Override
  public String toString() {
    return "ViewInfo{" +
        "top=" + top +
        ", bottom=" + bottom +
        ", left=" + left +
        ", right=" + right +
        '}';
  }
}
