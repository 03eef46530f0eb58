/*
 * Search screen for distribution items or shops. The user picks a search type from a dropdown,
 * types a keyword and submits with the keyboard's search action, which routes through ARouter to a
 * product list or a shop list. Product searches are written to KeywordHistoryCache, and
 * showHistory rebuilds the chip list in fblHistory from that cache. Each chip routes straight to
 * the product list. The lateinit views are bound in initViews, so every other hook relies on that
 * having run first. initData builds the two tabs and calls selectTab(0), which sets searchType
 * before any search can be submitted.
 */
package com.belvitro.obridex.ui.distribution.search

import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.common.cache.KeywordHistoryCache
import com.belvitro.common.greendao.entity.KeyWordHistoryEntity
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.KeyboardUtils
import com.belvitro.obridex.model.ItemDisplayInfo
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.distribution.dialog.SearchTypeMenuPopup
import com.belvitro.obridex.weight.FlowLayout
import com.thaifintech.obridex.R
import com.alibaba.android.arouter.launcher.ARouter
import lib.statusbar.util.StatusBarUtils
import androidx.core.content.ContextCompat

class DistributionSearchActivity: BaseActivity() {

    private lateinit var  vStatusBar: View// 状态栏
    private lateinit var  tvSearchTitle: TextView// 搜索类型
    private lateinit var  etSearch: EditText// 搜索EditText
    private lateinit var  ivDelete: ImageView// 清除输入框
    private lateinit var  tvCancel: TextView// 取消
    private lateinit var  ivImg: ImageView// 图标
    private lateinit var  cslHistory: ConstraintLayout// 搜索历史总布局
    private lateinit var  tvHistoryTitle: TextView// 搜索历史标题
    private lateinit var  ivHistoryDelete: ImageView// 删除搜索历史
    private lateinit var  fblHistory: FlowLayout// 搜索历史

    /**
     * Tab order matters because selectTab indexes this list by position, and the same list
     * instance is handed to each SearchTypeMenuPopup.
     */
    private val tabs = arrayListOf<ItemDisplayInfo>() // 搜索类型
    /**
     * Written only by selectTab, which copies the type of the chosen tab.
     */
    private var searchType = 0 // 当前搜索类型 0：商品，1：店铺

    override fun getLayoutId(): Int {
        return R.layout.module_activity_distribution_search_layout
    }

    override fun initViews() {
        vStatusBar = findViewById<View>(R.id.v_status_bar)
        tvSearchTitle = findViewById(R.id.tv_search_title)
        etSearch = findViewById(R.id.et_search)
        ivDelete = findViewById(R.id.iv_delete)
        tvCancel = findViewById(R.id.tv_cancel)
        ivImg = findViewById(R.id.iv_img)
        cslHistory = findViewById(R.id.csl_history)
        tvHistoryTitle = findViewById(R.id.tv_history_title)
        ivHistoryDelete = findViewById(R.id.iv_history_delete)
        fblHistory = findViewById(R.id.fbl_history)
    }

    override fun initListeners() {
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search IME action is acted on; any other action skips this block and
                // returns true, consuming it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideKeyboard(etSearch)
                    var searchText = etSearch.text?.toString()?.trim() ?: ""
                    // Blank input returns false, so the action is not consumed; the keyboard has
                    // already been hidden.
                    if (TextUtils.isEmpty(searchText)) {
                        return false
                    } else {
                        // Only type 0 records history; a shop search (type 1) navigates without
                        // saving. The saved entity uses type 1 and saveType1Entity, the same
                        // bucket that type1History reads and clearType1 empties.
                        when(searchType) {
                            0 -> {
                                val entity = KeyWordHistoryEntity()
                                entity.time = System.currentTimeMillis()
                                entity.value = searchText.trim()
                                entity.type = 1
                                KeywordHistoryCache.getInstance().saveType1Entity(entity)
                                ARouter.getInstance().build("/home/main/distribution/product_list")
                                    .withInt("channelType", 0)
                                    .withString("searchTitle", searchText)
                                    .navigation()
                                // Refreshing after the save makes the new keyword appear as a chip
                                // when the user comes back to this screen.
                                showHistory()
                            }
                            1 -> {
                                ARouter.getInstance().build("/home/main/distribution/shop_list")
                                    .withString("searchTitle", searchText)
                                    .navigation()
                            }
                        }
                        // Clearing the field also hides ivDelete through afterTextChanged.
                        etSearch.setText("")
                    }
                }
                return true
            }
        })

        // 输入框变化监听：控制清除按钮显示
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(edit: Editable?) {
                // TextUtils.isEmpty is true only for null or zero length, so a field holding only
                // spaces still shows the clear icon.
                if (!TextUtils.isEmpty(edit)) {
                    ivDelete.visibility = View.VISIBLE
                } else {
                    ivDelete.visibility = View.GONE
                }
            }
        })
        ivDelete.setOnClickListener { etSearch.setText("") }
        tvCancel.setOnClickListener { finish() }
        ivHistoryDelete.setOnClickListener {
            var dialog = PointsDialog(
                this,
                getLanguageString(R.string.delete_search_history_tips, "commodity_search_deleteHistoryConfirm"),
                getLanguageString(R.string.dialog_cancel, "common\$common\$cancel"),
                getLanguageString(R.string.cart_delete, "common\$common\$delete")
            )
            dialog.show()
            // onViewClick clears the product keyword history and calls showHistory, which hides
            // the history block because the list is now empty; onViewLongClick only dismisses.
            dialog.setOperateListener(object : ViewActionListener {
                override fun onViewClick(view: View) {
                    dialog.dismiss()
                    KeywordHistoryCache.getInstance().clearType1()
                    showHistory()
                }

                override fun onViewLongClick(view: View) {
                    dialog.dismiss()
                }
            })
        }
        // 点击类型标题
        tvSearchTitle.setOnClickListener { v ->
            tvSearchTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_distribution_up, 0)
            // A new popup is built on every tap over the shared tabs list; the arrow switches to
            // the up icon on open and back to the down icon on dismiss.
            val searchTypePopup = SearchTypeMenuPopup(this, tabs)
            searchTypePopup.setOnItemSelectedListener { position ->
                selectTab(position)
            }
            searchTypePopup.setOnDismissListener {
                tvSearchTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_distribution_down, 0)
                // A 200 ms delay after the popup closes gives the field time to take focus before
                // the keyboard is requested.
                Handler().postDelayed({
                    KeyboardUtils.showKeyboard(etSearch)
                }, 200) // 视图准备好后显示键盘
            }
            searchTypePopup.showAsDropDown(v, 0, 0)
        }
    }

    override fun initParams() {
        etSearch.hint = getLanguageString(R.string.distribution_search_title, "distribution_search_tips")
        tvCancel.text = getLanguageString(R.string.cancel, "common\$common\$cancel")
        tvHistoryTitle.text = getLanguageString(R.string.search_history_title, "commodity_search_searchHistory")
    }

    /**
     * Both parameters are ignored; the status bar is made translucent, and initData then sizes
     * vStatusBar to fill the space it leaves.
     */
    override fun setStatusBar(resId: Int, isLightStatus: Int) {
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    override fun widgetClick(v: View) {

    }

    override fun initData() {
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        val layoutParams = vStatusBar.layoutParams
        layoutParams?.let {
            it.height = statusBarHeight
        }
        // Assigning the params back is what makes the view lay out again at the new height; if
        // they are null, the height is never set.
        vStatusBar.layoutParams = layoutParams
        tabs.clear()
        // Item tab has type 0 and starts selected; the store tab has type 1. selectTab(0) below
        // applies the selection fully.
        tabs.add(ItemDisplayInfo(0, getLanguageString(R.string.items, "bill\$billDetail\$goods"), true))
        tabs.add(ItemDisplayInfo(1, getLanguageString(R.string.store, "member_attention_store")))
        selectTab(0)
        Handler().postDelayed({
            KeyboardUtils.showKeyboard(etSearch)
        }, 200) // 视图准备好后显示键盘
        showHistory()
    }

    /**
     * index is a position in tabs, not a type; with the current list they coincide (position 1
     * gives type 1). An index outside the list throws IndexOutOfBoundsException.
     */
    private fun selectTab(index: Int) {
        tabs.forEach {
            it.isSelected = false
        }
        tabs[index].isSelected = true
        searchType = tabs[index].type
        tvSearchTitle.text = tabs[index].text

        // Any type other than 0 hides the history block and the icon.
        if (searchType == 0) {
            showHistory()
            ivImg.visibility = View.VISIBLE
        } else {
            cslHistory.visibility = View.GONE
            ivImg.visibility = View.GONE
        }
    }

    private fun showHistory() {
        val historyList = KeywordHistoryCache.getInstance().type1History
        // Visibility is reset to GONE first, so the block shows only when the cache returns at
        // least one entry.
        cslHistory.visibility = View.GONE
        if (historyList.isNotEmpty()) {
            cslHistory.visibility = View.VISIBLE
        }
        // Old chips are removed first, so repeated calls do not stack duplicates.
        fblHistory.removeAllViews()
        historyList.forEach { history ->
            val view = TextView(this)
            view.setPadding(
                DensityUtils.dpToPx(this, 11f), DensityUtils.dpToPx(this, 8f),
                DensityUtils.dpToPx(this, 11f), DensityUtils.dpToPx(this, 8f)
            )
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(0, 0, DensityUtils.dpToPx(this, 10f), DensityUtils.dpToPx(this, 13f))
            view.layoutParams = layoutParams
            view.text = history.value
            view.maxLines =  1
            view.ellipsize = TextUtils.TruncateAt.END
            view.setTextColor(ContextCompat.getColor(this, R.color._FF666666))
            view.gravity = Gravity.CENTER
            // The sp value is converted to pixels and passed with COMPLEX_UNIT_PX, so it is not
            // scaled a second time.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.spToPx(this, 15f).toFloat())
            view.setBackgroundResource(R.drawable.shape_solid_f6f6f6_corners_3dp)
            // A chip click navigates with the stored keyword but does not save or reorder history.
            view.setOnClickListener {
                ARouter.getInstance().build("/home/main/distribution/product_list")
                    .withInt("channelType", 0)
                    .withString("searchTitle", history.value)
                    .navigation()
            }
            fblHistory.addView(view)
        }
    }

    override fun releaseResources() {

    }
}
