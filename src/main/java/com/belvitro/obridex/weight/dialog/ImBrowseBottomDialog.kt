/*
 * Shows a full-screen bottom-sheet dialog with four horizontal tabs: my order, browse history,
 * wishlist and shopping cart. Each tab is backed by an ImBrowseFragment page in a ViewPager2.
 * Arguments read in onAttach set the starting page, plus the shopId, from and userType that every
 * page receives along with its tab type. Tab clicks move the pager, and page changes mark the tab
 * as selected and scroll the strip, so both stay in step whichever the user moves. Back press,
 * outside touches, the blank area and the close view all lead to dismissal.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.belvitro.obridex.ui.base.BaseFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.FragmentTabAdapter
import com.belvitro.obridex.adapters.ImBrowseTabAdapter
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ItemDisplayInfo
import com.belvitro.obridex.ui.im.ImBrowseFragment
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R

class ImBrowseBottomDialog : BaseDialogFragment() {
    /**
     * Page shown first. It is a position among the four tabs, not a tab type.
     */
    private var tabIndex = 0
    private var shopId: String? = null
    private var from: String? = null
    private var userType: Int = 1
    private var tabAdapter: ImBrowseTabAdapter? = null
    private var pagerAdapter: FragmentTabAdapter? = null

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun getWindowFeature(): Int? {
        return Window.FEATURE_NO_TITLE
    }

    override fun isDialogCancelable(): Boolean {
        return true
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.apply {
            // A missing "tab_index" opens position 1, the browse-history tab, rather than the
            // first tab. A missing "userType" falls back to 1.
            tabIndex = getInt("tab_index", 1)
            shopId = getString("shopId", null)
            from = getString("from", null)
            userType = getInt("userType", 1)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_dialog_im_browse_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            // 修改状态栏颜色，目前状态栏默认透明
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // statusBarColor is available from Lollipop on, which is what a check above
            // KITKAT_WATCH admits.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                statusBarColor = Color.TRANSPARENT
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val blank = view.findViewById<View>(R.id.v_blank)
        blank?.apply { setOnClickListener { onBlankClicked(it) } }
        val close = view.findViewById<View>(R.id.v_close)
        close?.apply { setOnClickListener { onCloseClicked(it) } }

        val tabs = view.findViewById<RecyclerView>(R.id.rv_tabs)
        context?.apply {
            tabs?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            tabs?.addItemDecoration(SpacingItemDecoration(2, DensityUtils.dpToPx(this, 15f)))

            // Tab types are 1, 2, 4 and 8 in display order, and each type reaches its page
            // fragment under the "type" key.
            tabAdapter = ImBrowseTabAdapter(arrayListOf<ItemDisplayInfo>().apply {
                add(ItemDisplayInfo(1, getLanguageString(R.string.myOrder, "order\$order\$my_order_label"), "MY_ORDER"))
                add(ItemDisplayInfo(2, getLanguageString(R.string.my_browse_history, "member_browseRecord_title"), "RECENTLY_VIEWED"))
                add(ItemDisplayInfo(4, getLanguageString(R.string.wishlist, "member\$home\$wishlist"), "WISHLIST"))
                add(ItemDisplayInfo(8, getLanguageString(R.string.community_product_car, "community_product_car"), "SHOPPING_CART"))
            })
            tabs?.adapter = tabAdapter
        }

        val pager = view.findViewById<ViewPager2>(R.id.vp2)
        pagerAdapter = FragmentTabAdapter(this)
        pager?.adapter = pagerAdapter

        // A tab click only moves the pager. The tab highlight follows through the page-change
        // callback registered below.
        tabAdapter?.setOnItemClickListener { adapter, itemView, position -> onTabSelected(pager, adapter, itemView, position) }
        pager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabAdapter?.selectItem(position)
                tabs?.scrollToPosition(position)
            }
        })

        // One fragment is built per tab, in the adapter's order, so pager position n always
        // matches tab position n.
        val fragments = arrayListOf<BaseFragment>()
        tabAdapter?.data?.forEach {
            ImBrowseFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", it.type)
                    putString("shopId", shopId)
                    putString("from", from)
                    putInt("userType", userType)
                }
                fragments.add(this)
            }
        }
        pagerAdapter?.setNewData(fragments)

        // Set after setNewData so the requested position has a page to show.
        pager?.currentItem = tabIndex
    }

    private fun onBlankClicked(view: View) {
        dismiss()
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onTabSelected(pager: ViewPager2?, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = tabAdapter?.getItemOrNull(position)
        // Positions with no item in the tab adapter are ignored and leave the pager where it is.
        if (item == null) {
            return
        }

        pager?.currentItem = position
    }
}
