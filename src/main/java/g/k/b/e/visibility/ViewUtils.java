/*
 * Reads the screen size once, when the class loads, and provides geometry helpers built on it.
 * getLocationRelativeTo sums offsets up the parent chain. isViewVisible uses that position to test
 * overlap with the screen. getChildren reads a ViewGroup's children by reflection, or through the
 * public accessors when reflection fails.
 */
package g.k.b.e.visibility;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import apm.monitor.config.MonitorConfig;

import java.lang.reflect.Field;

class ViewUtils {

  static int screenHeight;
  static int screenWidth;

  private static Field childrenField;

  static {

    // initial screen width && height

      Display display = ((WindowManager) MonitorConfig.getInstance().getContext()
          .getSystemService(Context.WINDOW_SERVICE))
          .getDefaultDisplay();
      screenHeight = display.getHeight();
      screenWidth = display.getWidth();

    // initial ViewGroup children reflect field

    try {
        // If this lookup fails, childrenField stays null and getChildren uses its fallback.
        childrenField = ViewGroup.class.getDeclaredField("mChildren");
        childrenField.setAccessible(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  static boolean isViewVisible(View view, View ancestor)
  {
    final int[] pos = getLocationRelativeTo(view, ancestor);
    int top = pos[1];
    int bottom = pos[1] + view.getHeight();
    int left = pos[0];
    int right = pos[0] + view.getWidth();
    // A zero-height view counts as not visible. Example: top 2000 on a 1920-high screen returns
    // false.
    return top < screenHeight && bottom > 0 && right > 0 && left < screenWidth && (bottom - top) > 0; // visible judgment
  }

  static int[] getLocationRelativeTo(View childView, View ancestorView) {
    int[] pos = new int[]{ 0, 0 };
    View view = childView;
    ViewParent parent;
    // Each step adds the view's offset within its parent and subtracts the parent's scroll.
    // Example: top 50 in a parent scrolled by 30 gives 20. The loop stops at the ancestor, or at
    // the root if the ancestor is never reached.
    while(view != ancestorView)
    {
      pos[1] += view.getTop();
      pos[0] += view.getLeft();
      parent = view.getParent();
      if (!(parent instanceof View)) {
        break;
      }
      view = (View) parent;
      pos[1] -= view.getScrollY();
      pos[0] -= view.getScrollX();
    }
    return pos;
  }

  static View[] getChildren(ViewGroup viewGroup)
  {
    try {
      // A null childrenField throws here, and the catch sends the call to the fallback.
      return (View[])childrenField.get(viewGroup);
    } catch (Throwable e) {
      // fall back to the public child accessors
    }
      int count = viewGroup.getChildCount();
      if (count > 0) {
        View[] child = new View[count];
        for (int i = 0; i < count; i++)
          child[i] = viewGroup.getChildAt(i);
        return child;
      }
      // Returns null, not an empty array, when the group has no children.
      return null;
  }
}
