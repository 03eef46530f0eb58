// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshKernel): what the layout
// hands its header in onInitialized.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();

    /** Paints the area the header uncovers while pulled in the given colour (0: nothing). */
    RefreshKernel requestDrawBackgroundFor(RefreshHeader internal, int backgroundColor);
}
