/*
 * Clips a RecyclerView's drawing to a rectangle with four separately rounded corners, as an item
 * decoration. The constructor registers a one-shot global layout listener that builds the clip
 * path from the measured size and the radii held at that moment. onDraw then clips the canvas to
 * that rectangle and path before items are drawn. bounds and clipPath stay null until that first
 * layout pass, and radii set afterwards do not reshape the path, because it is built only once.
 */
package com.belvitro.obridex.weight.decoration;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

/**
 * description ：RecycleView 实现圆角
 */
public class RoundedCornerDecoration extends RecyclerView.ItemDecoration {

    private Path clipPath;

    private RectF bounds;

    private int radiusTopLeft = 0;
    private int radiusTopRight = 0;
    private int radiusBottomRight = 0;
    private int radiusBottomLeft = 0;

    public RoundedCornerDecoration(RecyclerView recyclerView) {

        // 等布局完成、尺寸可用时再计算裁剪区域
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                bounds = new RectF(0, 0, recyclerView.getMeasuredWidth(), recyclerView.getMeasuredHeight());
                clipPath = new Path();
                clipPath.reset();
                // The array holds an x,y radius pair per corner in the order top-left, top-right,
                // bottom-right, bottom-left; for example, radiusTopLeft = 16 gives a 16 px
                // circular arc at the top-left corner.
                clipPath.addRoundRect(bounds, new float[]{radiusTopLeft, radiusTopLeft, radiusTopRight, radiusTopRight, radiusBottomRight, radiusBottomRight,
                        radiusBottomLeft, radiusBottomLeft}, Path.Direction.CCW);

                // 上面代码只需执行一次，完成后移除回调
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    /**
     * This must run before the RecyclerView's first layout, since the path is built from these
     * values only once.
     */
    public void setCornerRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        this.radiusTopLeft = topLeft;
        this.radiusTopRight = topRight;
        this.radiusBottomRight = bottomRight;
        this.radiusBottomLeft = bottomLeft;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // 裁剪画布边界
        canvas.clipRect(bounds);

        // On API 28 and up, the plain clipPath call intersects with the earlier clipRect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            canvas.clipPath(clipPath);
        } else {
            // On older versions, REPLACE discards the clipRect from just above, so the path alone
            // sets the clip.
            canvas.clipPath(clipPath, Region.Op.REPLACE);
        }
    }

}
