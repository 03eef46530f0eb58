/*
 * Picks sticker colors for three targets (text, stroke and background) from one six-column color
 * grid. Tapping a tab rebuilds the grid from that tab's palette and checks the tab's remembered
 * index. Tapping a cell moves the check mark and, when the host is LivePusherStickerActivity,
 * forwards the color and index to it. Each target keeps its own index, and selectedTab decides
 * which target grid clicks apply to. When restoreState runs before loadData, it sets the three
 * indices and resets selectedTab to -1, so loadData then opens the text tab.
 */
package com.belvitro.obridex.ui.live.pusher

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.obridex.adapters.LiveStickerColorAdapter
import com.belvitro.obridex.model.FilterStateBean
import com.belvitro.obridex.model.QuantityBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

class LiveStickerColorFragment : BaseFragment() {

    /**
     * Each tv label is paired with a v view that is shown only while that tab is selected.
     */
    private var tvText: TextView? = null
    private var vText: View? = null
    private var tvStroke: TextView? = null
    private var vStroke: View? = null
    private var tvBackground: TextView? = null
    private var vBackground: View? = null
    private var recyclerList: RecyclerView? = null

    /**
     * Stays null when context was null in initViews. Every later adapter call is a safe call, so
     * the grid then does nothing.
     */
    private var colorAdapter: LiveStickerColorAdapter? = null

    // 文本颜色
    private var textColorIndex = 0

    // 描边颜色
    private var strokeColorIndex = 0

    // 背景颜色
    private var backgroundColorIndex = 0

    // 当前选中的模块：0文本 1描边 2背景
    private var selectedTab = -1

    override fun getLayoutId(): Int {
        return R.layout.fragment_live_sticker_color
    }

    override fun initViews(v: View) {
        tvText = v.findViewById(R.id.tv_text)
        vText = v.findViewById(R.id.v_text)
        tvStroke = v.findViewById(R.id.tv_stroke)
        vStroke = v.findViewById(R.id.v_stroke)
        tvBackground = v.findViewById(R.id.tv_background)
        vBackground = v.findViewById(R.id.v_background)
        recyclerList = v.findViewById(R.id.rv_list)

        context?.let {
            // Both palettes hold 18 entries, so the grid fills exactly 3 rows of 6.
            recyclerList?.layoutManager = GridLayoutManager(it, 6)
            // Starts empty. Data is supplied when a tab is opened through onViewClicked.
            colorAdapter = LiveStickerColorAdapter(null)
            recyclerList?.adapter = colorAdapter
        }
    }

    override fun initListeners(v: View) {
        tvText?.setOnClickListener(this)
        tvStroke?.setOnClickListener(this)
        tvBackground?.setOnClickListener(this)

        colorAdapter?.setOnItemClickListener { adapter, view, position ->
            if (position < 0 || position >= adapter.data.size) return@setOnItemClickListener
            // Read from the tapped item before the check marks change. It is null only if the
            // adapter is gone.
            val color = colorAdapter?.getItem(position)?.count
            // With selectedTab at -1 no branch matches, so the click is ignored until a tab has
            // been opened.
            when (selectedTab) {
                0 -> {
                    // 先把原来选中的改为false
                    colorAdapter?.getItem(textColorIndex)?.apply {
                        isChecked = false
                    }
                    // 再把当前选中的改为true
                    textColorIndex = position
                    colorAdapter?.getItem(position)?.apply {
                        isChecked = true
                    }
                    // Two items changed, so the whole grid is redrawn.
                    colorAdapter?.notifyDataSetChanged()
                    // Any other host only gets the local check-mark change.
                    if (activity is LivePusherStickerActivity) {
                        (activity as LivePusherStickerActivity).setTextColor(
                            color, textColorIndex
                        )
                    }
                }

                // Same swap as the text branch, using strokeColorIndex and setTextStrokeColor.
                1 -> {
                    // 先把原来选中的改为false
                    colorAdapter?.getItem(strokeColorIndex)?.apply {
                        isChecked = false
                    }
                    // 再把当前选中的改为true
                    strokeColorIndex = position
                    colorAdapter?.getItem(position)?.apply {
                        isChecked = true
                    }
                    colorAdapter?.notifyDataSetChanged()
                    if (activity is LivePusherStickerActivity) {
                        (activity as LivePusherStickerActivity).setTextStrokeColor(
                            color, strokeColorIndex
                        )
                    }
                }

                // Same swap again, using backgroundColorIndex and setTextBackgroundColor.
                2 -> {
                    // 先把原来选中的改为false
                    colorAdapter?.getItem(backgroundColorIndex)?.apply {
                        isChecked = false
                    }
                    // 再把当前选中的改为true
                    backgroundColorIndex = position
                    colorAdapter?.getItem(position)?.apply {
                        isChecked = true
                    }
                    colorAdapter?.notifyDataSetChanged()
                    if (activity is LivePusherStickerActivity) {
                        (activity as LivePusherStickerActivity).setTextBackgroundColor(
                            color, backgroundColorIndex
                        )
                    }
                }
            }
        }
    }

    /**
     * 构建默认颜色数据
     */
    private fun buildDefaultColors(): MutableList<QuantityBean> {
        // A new list with fresh items on every call, so isChecked marks from another tab never
        // carry over.
        val list = ArrayList<QuantityBean>()
        // The default palette starts with this QuantityBean(0) entry, while buildTextColors starts
        // with white. The same index therefore means different colors per tab: default index 1 is
        // white and index 2 is black, but text index 0 is white and index 2 is _FFEA403F.
        list.add(QuantityBean(0))
        // In both palettes only the white entry gets a second color argument.
        list.add(QuantityBean(getColorCompat(R.color.cl_white), getColorCompat(R.color._FFE6E6E6)))
        list.add(QuantityBean(getColorCompat(R.color.cl_black)))
        list.add(QuantityBean(getColorCompat(R.color._FFDD4137)))
        list.add(QuantityBean(getColorCompat(R.color._FFFF933D)))
        list.add(QuantityBean(getColorCompat(R.color._FFF2CD46)))
        list.add(QuantityBean(getColorCompat(R.color._FF2DB32B)))
        list.add(QuantityBean(getColorCompat(R.color._FF78C25E)))
        list.add(QuantityBean(getColorCompat(R.color._FF6FC5A2)))
        list.add(QuantityBean(getColorCompat(R.color._FF3496F0)))
        list.add(QuantityBean(getColorCompat(R.color._FF2344B3)))
        list.add(QuantityBean(getColorCompat(R.color._FF5756D4)))
        list.add(QuantityBean(getColorCompat(R.color._FFF9D7E9)))
        list.add(QuantityBean(getColorCompat(R.color._FFA3895B)))
        list.add(QuantityBean(getColorCompat(R.color._FF32523B)))
        list.add(QuantityBean(getColorCompat(R.color._FF2F688C)))
        list.add(QuantityBean(getColorCompat(R.color._FF92979E)))
        list.add(QuantityBean(getColorCompat(R.color._FF333333)))
        return list
    }

    /**
     * 构建文本颜色
     */
    private fun buildTextColors(): MutableList<QuantityBean> {
        // Also freshly built per call, for the same reason as in buildDefaultColors.
        val list = ArrayList<QuantityBean>()
        list.add(QuantityBean(getColorCompat(R.color.cl_white), getColorCompat(R.color._FFE6E6E6)))
        list.add(QuantityBean(getColorCompat(R.color.cl_black)))
        list.add(QuantityBean(getColorCompat(R.color._FFEA403F)))
        list.add(QuantityBean(getColorCompat(R.color._FFDD4137)))
        list.add(QuantityBean(getColorCompat(R.color._FFFF933D)))
        list.add(QuantityBean(getColorCompat(R.color._FFF2CD46)))
        list.add(QuantityBean(getColorCompat(R.color._FF2DB32B)))
        list.add(QuantityBean(getColorCompat(R.color._FF78C25E)))
        list.add(QuantityBean(getColorCompat(R.color._FF6FC5A2)))
        list.add(QuantityBean(getColorCompat(R.color._FF3496F0)))
        list.add(QuantityBean(getColorCompat(R.color._FF2344B3)))
        list.add(QuantityBean(getColorCompat(R.color._FF5756D4)))
        list.add(QuantityBean(getColorCompat(R.color._FFF9D7E9)))
        list.add(QuantityBean(getColorCompat(R.color._FFA3895B)))
        list.add(QuantityBean(getColorCompat(R.color._FF32523B)))
        list.add(QuantityBean(getColorCompat(R.color._FF2F688C)))
        list.add(QuantityBean(getColorCompat(R.color._FF92979E)))
        list.add(QuantityBean(getColorCompat(R.color._FF333333)))
        return list
    }

    /**
     * Sets only the tab labels. The grid is filled later by loadData.
     */
    override fun initData(v: View) {
        tvText?.text = getLanguageString(R.string.live_sticker_text, "liveBroadcast_sticker_text")
        tvStroke?.text =
            getLanguageString(R.string.live_sticker_stroke, "liveBroadcast_sticker_stroke")
        tvBackground?.text =
            getLanguageString(R.string.live_sticker_background, "liveBroadcast_sticker_background")
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.tv_text -> {
                // Re-tapping the open tab keeps the grid as it is. loadData clears selectedTab
                // when it needs a forced rebuild.
                if (selectedTab == 0) return
                selectedTab = 0
                tvText?.isSelected = true
                tvStroke?.isSelected = false
                tvBackground?.isSelected = false
                vText?.visibility = View.VISIBLE
                vStroke?.visibility = View.INVISIBLE
                vBackground?.visibility = View.INVISIBLE
                val colorList = buildTextColors()
                // A stored index outside the palette is replaced by 0 and saved back. For example,
                // a restored value of 25 or -1 checks and keeps index 0.
                if (textColorIndex in 0 until colorList.size) {
                    colorList[textColorIndex].isChecked = true
                } else {
                    textColorIndex = 0
                    colorList[0].isChecked = true
                }
                // Swaps in the freshly built list, replacing the previous tab's items.
                colorAdapter?.setNewInstance(colorList)
            }

            R.id.tv_stroke -> {
                if (selectedTab == 1) return
                selectedTab = 1
                tvText?.isSelected = false
                tvStroke?.isSelected = true
                tvBackground?.isSelected = false
                vText?.visibility = View.INVISIBLE
                vStroke?.visibility = View.VISIBLE
                vBackground?.visibility = View.INVISIBLE
                // Stroke and background both use the default palette, each with its own remembered
                // index.
                val colorList = buildDefaultColors()
                if (strokeColorIndex in 0 until colorList.size) {
                    colorList[strokeColorIndex].isChecked = true
                } else {
                    strokeColorIndex = 0
                    colorList[0].isChecked = true
                }
                colorAdapter?.setNewInstance(colorList)
            }

            R.id.tv_background -> {
                if (selectedTab == 2) return
                selectedTab = 2
                tvText?.isSelected = false
                tvStroke?.isSelected = false
                tvBackground?.isSelected = true
                vText?.visibility = View.INVISIBLE
                vStroke?.visibility = View.INVISIBLE
                vBackground?.visibility = View.VISIBLE
                val colorList = buildDefaultColors()
                if (backgroundColorIndex in 0 until colorList.size) {
                    colorList[backgroundColorIndex].isChecked = true
                } else {
                    backgroundColorIndex = 0
                    colorList[0].isChecked = true
                }
                colorAdapter?.setNewData(colorList)
            }
        }
    }

    /**
     * Stores the three indices without range checks; onViewClicked corrects them when each tab
     * opens. A null state resets all three to 0. Clearing selectedTab makes the next loadData
     * reopen the text tab.
     */
    fun restoreState(filterState: FilterStateBean?) {
        selectedTab = -1
        if (filterState == null) {
            textColorIndex = 0
            strokeColorIndex = 0
            backgroundColorIndex = 0
        } else {
            textColorIndex = filterState.maxValue
            strokeColorIndex = filterState.sortOrder
            backgroundColorIndex = filterState.pageSize
        }
    }

    override fun loadData() {
        // With no tab open yet, the text tab is opened by default.
        if (selectedTab == -1) {
            tvText?.let { onViewClicked(it) }
        } else {
            // Clearing selectedTab first stops onViewClicked's same-tab guard from returning
            // early, so the current tab's grid is rebuilt from the stored index.
            val tab = selectedTab
            selectedTab = -1
            when (tab) {
                0 -> {
                    tvText?.let { onViewClicked(it) }
                }

                1 -> {
                    tvStroke?.let { onViewClicked(it) }
                }

                2 -> {
                    tvBackground?.let { onViewClicked(it) }
                }
            }
        }
    }

    override fun releaseResources() {
    }

}
