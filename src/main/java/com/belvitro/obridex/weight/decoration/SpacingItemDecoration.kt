/*
 * Computes the blank gaps RecyclerView leaves around each list item, picking one of many fixed
 * spacing recipes by the integer mode given to a constructor. The constructors only store the
 * mode, a target view type, a main gap and an optional secondary gap. RecyclerView then calls
 * getItemOffsets for each child during layout. That method reads the child's view holder, layout
 * params, adapter position and the adapter's item count to fill the four sides of the rectangle,
 * and any side a mode leaves alone stays at zero. Several modes cast the layout params to a
 * staggered or grid layout manager's type, so those modes need a list using that manager.
 */
package com.belvitro.obridex.weight.decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.belvitro.obridex.adapters.OrderDetailProductAdapter
import com.belvitro.obridex.adapters.ProductListRvAdapter

/**
 * 自定义列表item分割线
 */
class SpacingItemDecoration : RecyclerView.ItemDecoration {
    /**
     * 分割线模式，对应 getItemOffsets 中的各个分支
     */
    private var layoutMode: Int = 1

    /**
     * 需要处理间距的 item view type
     */
    private var itemViewType: Int = 0

    /**
     * item间分割线宽度
     */
    private var spacing = 0

    /**
     * 次分割线
     */
    private var secondarySpacing = 0

    /**
     * @param layoutMode 分割线模式
     * @param spacing 必须传
     */
    constructor(layoutMode: Int, spacing: Int) {
        // Only the mode and the main gap are set here; itemViewType is reset to 0, so modes that
        // compare against it match only holders whose view type is 0. secondarySpacing stays 0,
        // which the fallback modes treat as "use spacing".
        this.layoutMode = layoutMode
        this.itemViewType = 0
        this.spacing = spacing
    }

    /**
     * @param layoutMode 分割线模式
     * @param itemViewType 必须传
     * @param spacing 必须传
     */
    constructor(layoutMode: Int, itemViewType: Int, spacing: Int) {
        // secondarySpacing stays 0 here, so modes 39, 44, 52 and 59, which use it directly, add no
        // secondary gap when built with this constructor.
        this.layoutMode = layoutMode
        this.itemViewType = itemViewType
        this.spacing = spacing
    }

    /**
     * 可传次分割线
     * @param layoutMode 分割线模式
     * @param itemViewType 必须传
     * @param spacing 必须传
     * @param secondarySpacing 次分割线
     */
    constructor(layoutMode: Int, itemViewType: Int, spacing: Int, secondarySpacing: Int) {
        // The only constructor that sets secondarySpacing; modes 1, 34, 35 and 56 use it only when
        // it is above 0 and otherwise fall back to spacing.
        this.layoutMode = layoutMode
        this.itemViewType = itemViewType
        this.spacing = spacing
        this.secondarySpacing = secondarySpacing
    }

    /**
     * Each branch below writes pixel insets into outRect for one child; RecyclerView adds them
     * around the child when it measures and places it, so the gap between two neighbours is the
     * sum of their facing insets. A layoutMode value with no branch leaves all four sides at zero.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The default implementation zeroes the rectangle, so every side not written by the chosen
        // branch ends up as 0 rather than a value left from an earlier child.
        super.getItemOffsets(outRect, view, parent, state)
        val holder = parent.getChildViewHolder(view)
        // Kept as the plain LayoutParams type; each branch that needs a span index casts it, and
        // the cast throws if the list uses a different layout manager.
        val lp = view.layoutParams
        when (layoutMode) {
            1 -> {
                when {
                    // Holders of another view type get no offsets at all, and because this branch
                    // is tested first, the staggered cast below is never reached for them.
                    holder.itemViewType != itemViewType -> {
                        return
                    }
                    (lp as StaggeredGridLayoutManager.LayoutParams).spanIndex % 2 == 0 -> {
                        outRect.left = spacing
                        // With secondarySpacing 12 and spacing 20 this gives 6 here and 6 on the
                        // right item's left, a 12px centre gap while the outer edges stay 20.
                        outRect.right = if (secondarySpacing > 0) secondarySpacing / 2 else spacing / 2
                    }
                    else -> {
                        outRect.left = (if (secondarySpacing <= 0) spacing else secondarySpacing) / 2
                        outRect.right = spacing
                    }
                }
                // Only matching view types reach this line; it gives each row a top gap of the
                // secondary value, or spacing when that is 0 or negative.
                outRect.top = if (secondarySpacing <= 0) spacing else secondarySpacing
            }
            2 -> {
                outRect.right = spacing
                outRect.left = spacing
            }
            3 -> {
                outRect.top = spacing
            }
            4 -> {
                outRect.left = spacing
            }
            5 -> {
                outRect.right = spacing
            }
            6 -> {
                outRect.bottom = spacing
            }
            7 -> {
                // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view no
                // longer bound to an adapter position, which falls to the else branch here and in
                // the other position-based modes.
                val position = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter
                // Branch order matters: for a one-item list position 0 matches first, so the lone
                // item gets only a left inset and never the right one.
                when (position) {
                    0 -> {
                        outRect.left = spacing
                    }
                    // If the adapter is null this value is null and an Int position never equals
                    // it, so the last-item branch is skipped.
                    adapter?.itemCount?.minus(1) -> {
                        outRect.right = spacing
                        outRect.left = spacing
                    }
                    else -> {
                        outRect.left = spacing
                    }
                }
            }
            8 -> {
                val position = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter
                when {
                    // The single-item check comes first so a lone item gets both side insets,
                    // which the position-0 branch would otherwise block.
                    adapter?.itemCount == 1-> {
                        outRect.right = spacing
                        outRect.left = spacing
                    }
                    position == 0 -> {
                        outRect.left = spacing
                    }
                    else -> {
                        when (position) {
                            // For the last item of a longer list both sides get spacing; every
                            // other non-first item gets only a left inset, so adjacent items are
                            // spacing apart.
                            adapter?.itemCount?.minus(1) -> {
                                outRect.right = spacing
                                outRect.left = spacing
                            }
                            else -> {
                                outRect.left = spacing
                            }
                        }
                    }
                }
            }
            9 -> {
                when {
                    // Checked before the fixed type list below, so if itemViewType is set to one
                    // of those listed values the staggered branch wins.
                    holder.itemViewType == itemViewType -> {
                        //通过瀑布流布局的方式来判断是左边 还是右边的item
                        if ((lp as StaggeredGridLayoutManager.LayoutParams).spanIndex % 2 == 0) {
                            outRect.left = spacing
                            outRect.right = spacing / 2
                        } else {
                            outRect.left = spacing / 2
                            outRect.right = spacing
                        }
                        // Dividing by 1 leaves spacing unchanged; every matching item gets a
                        // full-size bottom gap.
                        outRect.bottom = spacing / 1
                    }
                    // These view types keep all four insets at zero; any type not listed and not
                    // matching itemViewType falls to the full left and right inset.
                    holder.itemViewType == 2 ||
                            holder.itemViewType == 22 ||
                            holder.itemViewType == 27 ||
                            holder.itemViewType == 28 ||
                            holder.itemViewType == 30 -> {
                        //这些类型不加间距
                    }
                    else -> {
                        outRect.left = spacing
                        outRect.right = spacing
                    }
                }
            }
            10 -> {
                val adapter = parent.adapter
                val position = parent.getChildAdapterPosition(view)
                when (position) {
                    // Horizontal row where the first item gets a full left inset and later items
                    // half; with spacing 20 the gap between neighbours is 10 and the last item
                    // also gets 20 on its right.
                    0 -> {
                        outRect.left = spacing
                    }
                    adapter?.itemCount?.minus(1) -> {
                        outRect.left = spacing / 2
                        outRect.right = spacing
                    }
                    else -> {
                        outRect.left = spacing / 2
                    }
                }
            }
            // Four modes share one horizontal recipe. With spacing 30: first item left 30 right
            // 10, middle items 10 and 10, last item 10 and 30, so neighbours sit 20 apart and the
            // row ends are 30.
            11, 17, 18, 20 -> {
                val position = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter
                when (position) {
                    0 -> {
                        outRect.left = spacing
                        outRect.right = spacing / 3
                    }
                    adapter?.itemCount?.minus(1) -> {
                        outRect.left = spacing / 3
                        outRect.right = spacing
                    }
                    else -> {
                        outRect.left = spacing / 3
                        outRect.right = spacing / 3
                    }
                }
            }
            12 -> {
                // This bare cast narrows lp for the code below; it runs for every child in this
                // mode, so the list must use a staggered layout manager even though position 0
                // never reads the span.
                lp as StaggeredGridLayoutManager.LayoutParams
                // Adapter position 0 keeps all insets at zero, whatever the adapter type.
                if (parent.getChildAdapterPosition(view) == 0) {
                    //是列表头部，不加间距
                    val adapter = parent.adapter
                    if (adapter is OrderDetailProductAdapter) {
                        if (adapter.headerLayoutCount == 1) {

                        }
                    }
                } else {
                    //如果子view在第一列
                    if (lp.spanIndex % 2 == 0) {
                        outRect.left = spacing
                        outRect.right = spacing / 2
                    } else {
                        //如果子view在第二列，
                        outRect.left = spacing / 2
                        outRect.right = spacing
                    }
                    outRect.bottom = spacing
                }
            }
            13 -> {
                lp as StaggeredGridLayoutManager.LayoutParams
                val position = parent.getChildAdapterPosition(view)
                // View type 6 gets two-column staggered insets; types 7 and 8 keep zero insets;
                // all other types get full side insets plus vertical halves.
                if (holder.itemViewType == 6) {
                    //通过瀑布流布局的方式来判断是左边 还是右边的item
                    if (lp.spanIndex % 2 == 0) {
                        outRect.left = spacing
                        outRect.right = spacing / 2
                    } else {
                        outRect.left = spacing / 2
                        outRect.right = spacing
                    }
                    outRect.bottom = spacing
                } else if (holder.itemViewType != 7 && holder.itemViewType != 8) {
                    // Adapter position 0 gets a full top gap and half bottom, others half above
                    // and half below, so two stacked non-grid items are one spacing apart. With
                    // spacing 20: first item top 20 bottom 10, later items 10 and 10.
                    if (position == 0) {
                        outRect.top = spacing
                        outRect.left = spacing
                        outRect.right = spacing
                        outRect.bottom = spacing / 2
                    } else {
                        outRect.top = spacing / 2
                        outRect.bottom = spacing / 2
                        outRect.left = spacing
                        outRect.right = spacing
                    }
                }
            }
            14 -> {
                val position = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter
                when (position) {
                    0 -> {
                        outRect.left = spacing
                        // Integer division runs before the subtraction: with spacing 20 the inner
                        // sides are 9 each, so neighbours sit 18 apart while the row ends are 20.
                        // For spacing 0 or 1 the inner insets become -1.
                        outRect.right = spacing / 2 - 1
                    }
                    adapter?.itemCount?.minus(1) -> {
                        outRect.left = spacing / 2 - 1
                        outRect.right = spacing
                    }
                    else -> {
                        outRect.left = spacing / 2 - 1
                        outRect.right = spacing / 2 - 1
                    }
                }
            }
            15 -> {
                lp as StaggeredGridLayoutManager.LayoutParams
                val layoutPosition = parent.getChildAdapterPosition(view)
                // Types 2, 4 and 8 get two-column staggered insets whose centre gap is 70% of
                // spacing; type 3 only gets a top gap when it is the first item after the
                // adapter's headers; other types stay at zero.
                if (holder.itemViewType == 2 ||
                    holder.itemViewType == 4 || holder.itemViewType == 8) {
                    //通过瀑布流布局的方式来判断是左边 还是右边的item
                    if (lp.spanIndex % 2 == 0) {
                        outRect.left = spacing
                        // The product is truncated before halving: spacing 20 gives 14, then 7 per
                        // side, a 14px centre gap.
                        outRect.right = (spacing * 0.7).toInt() / 2
                    } else {
                        outRect.left = (spacing * 0.7).toInt() / 2
                        outRect.right = spacing
                    }
                    // Adapter positions 1 and 2 get the full top gap, assumed to be the first grid
                    // row after one leading item; later rows get 70% (14 for spacing 20).
                    if (layoutPosition == 1 || layoutPosition == 2) {
                        outRect.top = spacing
                    } else {
                        outRect.top = (spacing * 0.7).toInt()
                    }
                } else if (holder.itemViewType == 3) {
                    val adapter = parent.adapter
                    if (adapter is ProductListRvAdapter) {
                        // Subtracting headerLayoutCount turns the adapter position into an index
                        // among the adapter's own data, so only the first such item gets a top
                        // gap; other adapter types get nothing here.
                        val position = layoutPosition - adapter.headerLayoutCount
                        if (position == 0) {
                            outRect.top = spacing
                        }
                    }
                }
            }
            16 -> {
                val position = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter
                when (position) {
                    0 -> {
                        outRect.left = spacing
                        // Dividing by 1 keeps spacing, so every item gets spacing on both sides
                        // and neighbours end up 2×spacing apart while the row ends get spacing.
                        outRect.right = spacing / 1
                    }
                    adapter?.itemCount?.minus(1) -> {
                        outRect.left = spacing / 1
                        outRect.right = spacing
                    }
                    else -> {
                        outRect.left = spacing / 1
                        outRect.right = spacing / 1
                    }
                }
            }
            19 -> {
                val position = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter
                // Every item except the last gets a bottom gap; with a null adapter no item gets
                // one.
                if (adapter != null && position != adapter.itemCount - 1) {
                    outRect.bottom = spacing
                }
            }
            21 -> {
                val position = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter
                when (position) {
                    0 -> {
                        outRect.left = spacing
                        // 80% of spacing split over two sides, truncated: spacing 20 gives 8 per
                        // inner side, a 16px gap between neighbours, with 20 at the row ends.
                        outRect.right = (spacing * 0.8 / 2).toInt()
                    }
                    adapter?.itemCount?.minus(1) -> {
                        outRect.left = (spacing * 0.8 / 2).toInt()
                        outRect.right = spacing
                    }
                    else -> {
                        outRect.left = (spacing * 0.8 / 2).toInt()
                        outRect.right = (spacing * 0.8 / 2).toInt()
                    }
                }
            }
            22 -> {
                // Requires a grid layout manager; assuming two spans, the even-span item gets
                // spacing on its right and the other on its left, so the centre gap is 2×spacing
                // and the outer edges are zero.
                if ((lp as GridLayoutManager.LayoutParams).spanIndex % 2 == 0) {
                    outRect.right = spacing
                } else {
                    outRect.left = spacing
                }
            }
            23 -> {
                // Three-item split that gives each item a total of two thirds of spacing in
                // horizontal insets, keeping equal widths: with spacing 30, items get right 20,
                // then 10 and 10, then left 20. Positions beyond 2 get no insets.
                when (parent.getChildAdapterPosition(view)) {
                    0 -> {
                        outRect.right = spacing * 2 / 3
                    }
                    1 -> {
                        outRect.left = spacing * 1 / 3
                        outRect.right = spacing * 1 / 3
                    }
                    2 -> {
                        outRect.left = spacing * 2 / 3
                    }
                }
            }
            24 -> {
                when {
                    // The target view type and type 17 get two-column staggered insets; the checks
                    // run in order, so a type in the list below that equals itemViewType takes
                    // this branch.
                    holder.itemViewType == itemViewType ||
                            holder.itemViewType == 17 -> {
                        //通过瀑布流布局的方式来判断是左边 还是右边的item
                        if ((lp as StaggeredGridLayoutManager.LayoutParams).spanIndex % 2 == 0) {
                            outRect.left = spacing
                            // toInt truncates: spacing 20 gives 20/2.8 ≈ 7.14 → 7 per inner side,
                            // a 14px centre gap.
                            outRect.right = (spacing / 2.8).toInt()
                        } else {
                            outRect.left = (spacing / 2.8).toInt()
                            outRect.right = spacing
                        }
                        // With spacing 20 this is 20/1.438 ≈ 13.9 → 13.
                        outRect.top = (spacing / 1.438).toInt()
                    }
                    holder.itemViewType == 2 ||
                            holder.itemViewType == 5 ||
                            holder.itemViewType == 1 ||
                            holder.itemViewType == 268435729 ||
                            holder.itemViewType == 20 -> {
                        // These listed types get only a bottom gap, no side insets; every unlisted
                        // type gets sides plus the same bottom.
                        outRect.bottom = (spacing / 1.438).toInt()
                    }
                    else -> {
                        outRect.left = spacing
                        outRect.right = spacing
                        outRect.bottom = (spacing / 1.438).toInt()
                    }
                }
            }
            25 -> {
                // 80% of spacing, truncated, used as the trailing gap after every item but the
                // last; the first item also gets a full left edge and the last a full right edge.
                val toInt = (spacing * 0.8).toInt()
                val position = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter
                when (position) {
                    0 -> {
                        outRect.left = spacing
                        outRect.right = toInt
                    }
                    adapter?.itemCount?.minus(1) -> {
                        outRect.right = spacing
                    }
                    else -> {
                        outRect.right = toInt
                    }
                }
            }
            26 -> {
                lp as StaggeredGridLayoutManager.LayoutParams
                // Only view type 1014 gets insets in this mode; all other types keep zero, but the
                // cast above still runs for every child.
                if (holder.itemViewType == 1014) {
                    //通过瀑布流布局的方式来判断是左边 还是右边的item
                    if (lp.spanIndex % 2 == 0) {
                        outRect.left = spacing
                        outRect.right = spacing / 2
                    } else {
                        outRect.left = spacing / 2
                        outRect.right = spacing
                    }
                    outRect.bottom = spacing / 1
                }
            }
            27 -> {
                val position = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter
                when {
                    // The single-item check comes first so a lone item gets spacing on both sides
                    // instead of only the first-item left inset.
                    adapter?.itemCount == 1-> {
                        outRect.right = spacing
                        outRect.left = spacing
                    }
                    position == 0 -> {
                        outRect.left = spacing
                        // With spacing 20 this is 20/1.875 ≈ 10.67 → 10; items are spaced by their
                        // own right inset only, so neighbours sit 10 apart.
                        outRect.right = (spacing / 1.875).toInt()
                    }
                    position == adapter?.itemCount?.minus(1) -> {
                        outRect.right = spacing
                    }
                    else -> {
                        outRect.right = (spacing / 1.875).toInt()
                    }
                }
            }
            28 -> {
                val position = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter
                when (position) {
                    0 -> {
                        outRect.left = spacing
                        // Items touch with no gap between them; only the first item's left and the
                        // last item's right get spacing.
                        outRect.right = 0
                    }
                    adapter?.itemCount?.minus(1) -> {
                        outRect.right = spacing
                    }
                    else -> {
                        outRect.right = 0
                    }
                }
            }
            29 -> {
                val position = parent.getChildAdapterPosition(view)
                // Only adapter position 0 gets a top gap; all other insets stay zero for every
                // item.
                if (position == 0) {
                    outRect.top = spacing
                }
            }
            30 -> {
                // Every item gets the same top gap (spacing 20 → 16) and full side insets.
                outRect.top = (spacing / 1.25).toInt()
                outRect.left = spacing
                outRect.right = spacing
            }
            31 -> {
                // View type 2 keeps no side insets but still gets the bottom gap set after this
                // check.
                if (holder.itemViewType != 2) {
                    outRect.right = spacing
                    outRect.left = spacing
                }
                outRect.bottom = (spacing / 1.438).toInt()
            }
            32 -> {
                if (holder.itemViewType == itemViewType) {
                    val layoutPosition = parent.getChildAdapterPosition(view)
                    // The first two adapter positions, taken as the first row of the two-column
                    // grid, get an extra top gap; then the column split mirrors mode 24.
                    if (layoutPosition == 0 || layoutPosition == 1) {
                        outRect.top = spacing
                    }
                    //通过瀑布流布局的方式来判断是左边 还是右边的item
                    if ((lp as StaggeredGridLayoutManager.LayoutParams).spanIndex % 2 == 0) {
                        outRect.left = spacing
                        outRect.right = (spacing / 2.8).toInt()
                    } else {
                        outRect.left = (spacing / 2.8).toInt()
                        outRect.right = spacing
                    }
                } else {
                    // Non-matching types get full side insets unless they are type 2 or 5; every
                    // type, matching or not, gets the bottom gap below.
                    if (holder.itemViewType != 2 && holder.itemViewType != 5) {
                        outRect.right = spacing
                        outRect.left = spacing
                    }
                }
                outRect.bottom = (spacing / 1.438).toInt()
            }
            33 -> {
                outRect.left = spacing
                outRect.right = spacing
                // With spacing 20 the bottom gap is 16.
                outRect.bottom = (spacing / 1.25).toInt()
            }
            34 -> {
                // Same column split as mode 1, but the row gap goes below each matching item
                // instead of above it, and non-matching types keep zero insets.
                if (holder.itemViewType == itemViewType) {
                    //通过瀑布流布局的方式来判断是左边 还是右边的item
                    if ((lp as StaggeredGridLayoutManager.LayoutParams).spanIndex % 2 == 0) {
                        outRect.left = spacing
                        outRect.right = if (secondarySpacing > 0) secondarySpacing / 2 else spacing / 2
                    } else {
                        outRect.left = (if (secondarySpacing <= 0) spacing else secondarySpacing) / 2
                        outRect.right = spacing
                    }
                    outRect.bottom = if (secondarySpacing <= 0) spacing else secondarySpacing
                }
            }
            35 -> {
                // Same as mode 1 except the matched view type is fixed at 2 rather than read from
                // itemViewType, and other types are not rejected up front but simply get nothing.
                if (holder.itemViewType == 2) {
                    //通过瀑布流布局的方式来判断是左边 还是右边的item
                    if ((lp as StaggeredGridLayoutManager.LayoutParams).spanIndex % 2 == 0) {
                        outRect.left = spacing
                        outRect.right = if (secondarySpacing > 0) secondarySpacing / 2 else spacing / 2
                    } else {
                        outRect.left = (if (secondarySpacing <= 0) spacing else secondarySpacing) / 2
                        outRect.right = spacing
                    }
                    outRect.top = if (secondarySpacing <= 0) spacing else secondarySpacing
                }
            }
            36 -> {
                val layoutPosition = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter
                // Every item but the last gets a right gap, so items are spacing apart with no
                // trailing gap; a null adapter gives every item the gap.
                if (adapter != null && layoutPosition == adapter.itemCount - 1) {
                    return
                }
                outRect.right = spacing
            }
            37 -> {
                when {
                    // View type 5 gets two-column staggered insets with a 1.438 divisor bottom
                    // gap; the listed types get full side insets only; any other type stays at
                    // zero.
                    holder.itemViewType == 5 -> {
                        if ((lp as StaggeredGridLayoutManager.LayoutParams).spanIndex % 2 == 0) {
                            outRect.left = spacing
                            outRect.right = (spacing / 2.8).toInt()
                        } else {
                            outRect.left = (spacing / 2.8).toInt()
                            outRect.right = spacing
                        }
                        outRect.bottom = (spacing / 1.438).toInt()
                    }
                    holder.itemViewType == 212 ||
                            holder.itemViewType == 24 ||
                            holder.itemViewType == 210 ||
                            holder.itemViewType == 27 ||
                            holder.itemViewType == 30 ||
                            holder.itemViewType == 31 ||
                            holder.itemViewType == 32||
                            holder.itemViewType == 2 ||
                            holder.itemViewType == 50 ||
                            holder.itemViewType == 26 ||
                            holder.itemViewType == 40 ||
                            holder.itemViewType == 1 ||
                            holder.itemViewType == 11 ||
                            holder.itemViewType == 29 ||
                            holder.itemViewType == 200 ||
                            holder.itemViewType == 201 ||
                            holder.itemViewType == 202 ||
                            holder.itemViewType == 52 ||
                            holder.itemViewType == 53 ||
                            holder.itemViewType == 70 ||
                            holder.itemViewType == 54 ||
                            holder.itemViewType == 211 ||
                            holder.itemViewType == 84 ||
                            holder.itemViewType == 56 ||
                            holder.itemViewType == 206 ||
                            holder.itemViewType == 29 -> {
                        outRect.left = spacing
                        outRect.right = spacing
                    }
                    else -> {
                        //其他类型不加间距
                    }
                }
            }
            38 -> {
                val position = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter
                if (adapter != null) {
                    // Column comes from position parity, not from span index: position 0 (odd when
                    // counted from 1) is the left column. With spacing 20 the inner sides are
                    // 20*7/20 = 7, a 14px centre gap.
                    if ((position + 1) % 2 != 0) {
                        // 左列
                        outRect.left = spacing
                        outRect.right = spacing * 7 / 20
                    } else {
                        // 右列
                        outRect.left = spacing * 7 / 20
                        outRect.right = spacing
                    }
                    // Gives a bottom gap to all but the last row of two. Five items: count 2,
                    // remainder 1, so positions 0–3 get 14 (for spacing 20) and lone position 4
                    // none. Six items: count 3, remainder 0, so positions 0–3 get it and 4–5 do
                    // not.
                    val count = adapter.itemCount / 2
                    val singularOddNumber = adapter.itemCount % 2
                    if (singularOddNumber > 0) {
                        if (position < count * 2)
                            outRect.bottom = spacing * 7 / 10
                    } else if (position < (count - 1) * 2) {
                        outRect.bottom = spacing * 7 / 10
                    }
                }
            }
            39 -> {
                val position = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter
                outRect.left = spacing
                outRect.right = spacing
                if (adapter != null) {
                    // Same last-row rule for rows of three. Seven items: count 2, remainder 1, so
                    // positions 0–5 get the bottom gap. Six items: remainder 0, so only positions
                    // 0–2 do. The gap is secondarySpacing, so it is zero when that was never set.
                    val count = adapter.itemCount / 3
                    val singularOddNumber = adapter.itemCount % 3
                    if (singularOddNumber > 0) {
                        if (position < count * 3)
                            outRect.bottom = secondarySpacing
                    } else if (position < (count - 1) * 3) {
                        outRect.bottom = secondarySpacing
                    }
                }
            }
            40 -> {
                val position = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter
                if (position == 0) {
                    outRect.top = spacing
                } else {
                    // With spacing 20 later items get a top gap of 12, and the last item gets a
                    // bottom gap of 9 below.
                    outRect.top = spacing / 2 + 2
                }
                if (adapter != null && adapter.itemCount - 1 == position) {
                    outRect.bottom = spacing / 2 - 1
                }
            }
            41 -> {
                val position = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter
                when (position) {
                    0 -> {
                        outRect.left = spacing
                        // Integer division happens first: spacing 20 gives 20/3 = 6, then 12, so
                        // neighbours sit 24 apart with 20 at the row ends.
                        outRect.right = spacing / 3 * 2
                    }
                    adapter?.itemCount?.minus(1) -> {
                        outRect.left = spacing / 3 * 2
                        outRect.right = spacing
                    }
                    else -> {
                        outRect.left = spacing / 3 * 2
                        outRect.right = spacing / 3 * 2
                    }
                }
            }
            42 -> {
                lp as StaggeredGridLayoutManager.LayoutParams
                if (holder.itemViewType == 1002) {
                    // Kotlin's % keeps the sign of the left operand, so span 0 gives -1 % 2 = -1
                    // and takes the else branch (left spacing, right 70%), while spans 1 and 3
                    // give 0 and get only a right inset.
                    if ((lp.spanIndex - 1) % 2 == 0) {
                        outRect.right = spacing
                    } else {
                        outRect.left = spacing
                        outRect.right = spacing * 7 / 10
                    }
                    outRect.bottom = spacing * 7 / 10
                }
            }
            43 -> {
                outRect.right = spacing
                // Every item gets a right gap and a bottom gap of four thirds of spacing (30 →
                // 40).
                outRect.bottom = spacing * 4 / 3
            }
            44 -> {
                outRect.right = spacing
                outRect.left = spacing
                // secondarySpacing is used as is here, so a decoration built without it gives a
                // zero bottom gap.
                outRect.bottom = secondarySpacing
            }
            45 -> {
                val position = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter
                when (position) {
                    0 -> {
                        // With spacing 20 the first item's top gap is 28; every later item gets 20
                        // on top, and the last also 20 below.
                        outRect.top = spacing * 14 / 10
                    }
                    adapter?.itemCount?.minus(1) -> {
                        outRect.top = spacing
                        outRect.bottom = spacing
                    }
                    else -> outRect.top = spacing
                }
            }
            46 -> {
                val position = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter
                when (position) {
                    0 -> {
                        outRect.left = spacing
                        outRect.right = spacing / 3
                    }
                    adapter?.itemCount?.minus(1) -> {
                        outRect.left = spacing / 3
                        outRect.right = spacing
                    }
                    else -> {
                        outRect.left = spacing / 3
                        outRect.right = spacing / 3
                    }
                }
            }
            47 -> {
                val position = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter
                when (position) {
                    0 -> {
                        outRect.left = spacing
                    }
                    adapter?.itemCount?.minus(1) -> {
                        // Integer arithmetic: spacing 30 gives 30*8/15 = 16 as the leading gap of
                        // each non-first item; the first item gets full spacing on the left and
                        // the last also on the right.
                        outRect.left = spacing * 8 / 15
                        outRect.right = spacing
                    }
                    else -> {
                        outRect.left = spacing * 8 / 15
                    }
                }
            }
            48 -> {
                val position = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter
                when (position) {
                    0 -> {
                        outRect.left = spacing
                    }
                    adapter?.itemCount?.minus(1) -> {
                        // Spacing 30 gives 30*2/15 = 4 between neighbours.
                        outRect.left = spacing * 2 / 15
                        outRect.right = spacing
                    }
                    else -> {
                        outRect.left = spacing * 2 / 15
                    }
                }
            }
            49 -> {
                val position = parent.getChildAdapterPosition(view)
                if (position == 0) {
                    // Only the first item gets a left inset; the rest touch each other and the
                    // right end.
                    outRect.left = spacing
                }
            }
            50 -> {
                val position = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter
                when (position) {
                    0 -> {
                        outRect.left = spacing
                    }
                    adapter?.itemCount?.minus(1) -> {
                        // Spacing 30 gives 30*7/15 = 14 between neighbours.
                        outRect.left = spacing * 7 / 15
                        outRect.right = spacing
                    }
                    else -> {
                        outRect.left = spacing * 7 / 15
                    }
                }
            }
            51 -> {
                val position = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter
                when (position) {
                    0 -> {
                        outRect.left = spacing
                        // Truncated 30% of spacing per inner side: spacing 20 gives 6, a 12px gap
                        // between neighbours.
                        outRect.right = (spacing * 0.3).toInt()
                    }
                    adapter?.itemCount?.minus(1) -> {
                        outRect.left = (spacing * 0.3).toInt()
                        outRect.right = spacing
                    }
                    else -> {
                        outRect.left = (spacing * 0.3).toInt()
                        outRect.right = (spacing * 0.3).toInt()
                    }
                }
            }
            52 -> {
                val position = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter
                when (position) {
                    0 -> {
                        outRect.left = spacing
                        // secondarySpacing is the gap between neighbours, placed on each item's
                        // right; the last item replaces it with the full right edge.
                        outRect.right = secondarySpacing
                    }
                    adapter?.itemCount?.minus(1) -> {
                        outRect.right = spacing
                    }
                    else -> {
                        outRect.right = secondarySpacing
                    }
                }
            }
            53 -> {
                val position = parent.getChildAdapterPosition(view)
                if (position == 0) {
                    outRect.top = spacing
                }
                // Every item gets a bottom gap; only the first also gets one on top, so stacked
                // items are spacing apart.
                outRect.bottom = spacing
            }
            54 -> {
                val position = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter
                when (position) {
                    0 -> {
                        outRect.left = spacing
                        // With spacing 20 the inner sides are 4 each, an 8px gap between
                        // neighbours.
                        outRect.right = spacing / 5
                    }
                    adapter?.itemCount?.minus(1) -> {
                        outRect.left = spacing / 5
                        outRect.right = spacing
                    }
                    else -> {
                        outRect.left = spacing / 5
                        outRect.right = spacing / 5
                    }
                }
            }
            55 -> {
                val position = parent.getChildAdapterPosition(view)//当前位置索引
                outRect.top = spacing * 1 / 2
                // Rows of four by position: remainder 1 (first column) gets right 2/3, remainder 0
                // (fourth column) left 2/3, columns two and three a third each side. With spacing
                // 30 each item totals 20 of insets (20, 10+10, 10+10, 20), so all four cells keep
                // equal width.
                when ((position + 1) % 4) {
                    0 -> outRect.left = spacing * 2 / 3
                    1 -> outRect.right = spacing * 2 / 3
                    else -> {
                        //其他偏份
                        outRect.left = spacing * 1 / 3
                        outRect.right = spacing * 1 / 3
                    }
                }
            }
            56 -> {
                when (parent.getChildAdapterPosition(view)) {
                    //第一排
                    0, 1 -> {
                        // Adapter positions 0 and 1, the first row, get a top gap of the secondary
                        // value, or spacing when it is not positive.
                        outRect.top = if (secondarySpacing <= 0) spacing else secondarySpacing
                    }
                }
                // Column split and bottom gap follow the same rule as mode 1, applied to every
                // item regardless of view type.
                if ((lp as StaggeredGridLayoutManager.LayoutParams).spanIndex % 2 == 0) {
                    outRect.left = spacing
                    outRect.right = if (secondarySpacing > 0) secondarySpacing / 2 else spacing / 2
                } else {
                    outRect.left = (if (secondarySpacing <= 0) spacing else secondarySpacing) / 2
                    outRect.right = spacing
                }
                outRect.bottom = if (secondarySpacing <= 0) spacing else secondarySpacing
            }
            57 -> {
                val adapter = parent.adapter
                when {
                    // A lone item gets spacing on both sides; otherwise only the first item's left
                    // and the last item's right are set, and middle items keep zero.
                    adapter?.itemCount == 1-> {
                        outRect.right = spacing
                        outRect.left = spacing
                    }
                    else -> {
                        val position = parent.getChildAdapterPosition(view)
                        when (position) {
                            0 -> {
                                outRect.left = spacing
                            }
                            adapter?.itemCount?.minus(1) -> {
                                outRect.right = spacing
                            }
                        }
                    }
                }
            }
            58 -> {
                val position = parent.getChildAdapterPosition(view)//当前位置索引
                outRect.bottom = spacing * 2
                // Rows of three by position: position 0 gets right 2/3, position 1 a third each
                // side, position 2 left 2/3. With spacing 30 that is 20, 10+10, 20, so each cell
                // keeps equal width; every item also gets a bottom gap of 2×spacing.
                when ((position + 1) % 3) {
                    1 -> outRect.right = spacing * 2 / 3
                    2 -> {
                        //其他偏份
                        outRect.left = spacing / 3
                        outRect.right = spacing / 3
                    }
                    else -> outRect.left = spacing * 2 / 3
                }
            }
            59 -> {
                val position = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter
                when (position) {
                    0 -> {
                        outRect.left = spacing
                        // Same recipe as mode 52: secondarySpacing on the right of each item but
                        // the last, spacing at the two row ends.
                        outRect.right = secondarySpacing
                    }
                    adapter?.itemCount?.minus(1) -> {
                        outRect.right = spacing
                    }
                    else -> {
                        outRect.right = secondarySpacing
                    }
                }
            }
            60 -> {
                val adapter = parent.adapter
                when {
                    // Like mode 57 for a lone item; for longer lists the inner sides get
                    // spacing/2.8, truncated (spacing 20 → 7 per side, 14 between neighbours).
                    adapter?.itemCount == 1-> {
                        outRect.right = spacing
                        outRect.left = spacing
                    }
                    else -> {
                        val position = parent.getChildAdapterPosition(view)
                        when (position) {
                            0 -> {
                                outRect.left = spacing
                                outRect.right = (spacing / 2.8).toInt()
                            }
                            adapter?.itemCount?.minus(1) -> {
                                outRect.left = (spacing / 2.8).toInt()
                                outRect.right = spacing
                            }
                            else -> {
                                outRect.left = (spacing / 2.8).toInt()
                                outRect.right = (spacing / 2.8).toInt()
                            }
                        }
                    }
                }
            }
        }
    }

}
