/*
 * Search entry screen for orders. Saved search history is shown as wrapping chips. Submitting a
 * non-empty trimmed keyword saves it with the time and account, opens the search-result route with
 * flag "y", logs an "se" event, and closes the screen. Tapping a history chip opens the same route
 * with flag "n" without saving again. The clear button wipes the history, and the right title text
 * closes the screen.
 */
package com.belvitro.obridex.ui.order

import com.belvitro.common.analysis.PageAnalyzer
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.cache.OrderHistoryCache
import com.belvitro.common.greendao.entity.OrderHistoryEntity
import com.belvitro.obridex.adapters.OrderHistorySearchAdapter
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar

// 订单搜索页面Activity
class OrderSearchActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var recyclerView: RecyclerView? = null
    private var historyRoot: RelativeLayout? = null
    private var clearView: TextView? = null
    private var historyTitleView: TextView? = null
    private var historyAdapter: OrderHistorySearchAdapter? = null
    /**
     * Set to "" by the delete action and to the trimmed submitted text on submit; it is null if
     * the title bar passes a null result.
     */
    private var keyword: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.module_activity_order_search_layout
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        historyRoot = findViewById(R.id.rl_history_root)
        clearView = findViewById(R.id.tv_clear)
        historyTitleView = findViewById(R.id.tv_title)
        recyclerView = findViewById(R.id.rl_history)

        // A row-direction, wrapping flexbox lays history entries out like tags that flow onto the
        // next line when a row is full.
        val layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP)
        recyclerView?.layoutManager = layoutManager
        historyAdapter = OrderHistorySearchAdapter(null)
        recyclerView?.adapter = historyAdapter
    }

    override fun initListeners() {
        clearView?.setOnClickListener(this)
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, targetId: Int, result: String?) {
                // Deleting only resets the keyword; it leaves the saved history and the
                // search-enabled state unchanged.
                if (targetId == CommonTitleBar.ACTION_SEARCH_DELETE) {
                    keyword = ""
                } else if (targetId == CommonTitleBar.ACTION_SEARCH_SUBMIT) {
                    keyword = result?.trim()
                    // Search is disabled once a non-empty keyword is submitted, and stays enabled
                    // when the keyword turns out empty.
                    titleBar?.setSearchEnabled(TextUtils.isEmpty(keyword))

                    // 搜索页面
                    if (!TextUtils.isEmpty(keyword)) {
                        // The new entry is saved and the history reloaded before navigating, so
                        // the list already includes this keyword.
                        val entity = OrderHistoryEntity()
                        entity.time = System.currentTimeMillis()
                        entity.userId = SettingsStore.getInstance().userAccount
                        // keyword cannot be null here, because TextUtils.isEmpty treats null as
                        // empty and the check above passed.
                        entity.value = keyword!!
                        OrderHistoryCache.getInstance().saveOrder(entity)

                        loadHistory()
                        ARouter.getInstance()
                            .build("/home/order/search/result")
                            .withString("extra_key_log_search_keyword", keyword)
                            .withString("extra_key_log_search_flag", "y")
                            .navigation()

                        // 搜索日志
                        AnalysisLogFileUtils.logBusinessEventDefault("se",
                            getPageName(),
                            PageAnalyzer.getActivityRoute(this@OrderSearchActivity),
                            keyword = keyword?.trim())
                        // Closing after navigation keeps this search screen out of the back stack
                        // behind the results.
                        finish()
                    }
                }
            }
        })
        // The right title text acts as cancel and just closes the screen.
        titleBar?.rightTextView?.setOnClickListener { v -> onRightClick(v) }
        historyAdapter?.setOnItemClickListener { adapter, view, position ->
            onHistoryItemClick(adapter, view, position)
        }
    }

    override fun initParams() {
        titleBar?.rightTextView?.text = getLanguageString(R.string.cancel, "common\$common\$cancel")
        titleBar?.centerSearchEditText?.hint =
            getLanguageString(R.string.search_all_order, "order\$order\$search_all_order")
        historyTitleView?.hint =
            getLanguageString(R.string.search_history, "order\$order\$order_history_title")
        clearView?.hint = getLanguageString(R.string.clear, "order\$order\$order_clear")
    }

    override fun initData() {
        titleBar?.centerSearchLeftImageView?.setImageResource(R.drawable.ic_search)
        titleBar?.centerSearchEditText?.setHintTextColor(resources.getColor(R.color._FFA6A6A6))
        titleBar?.centerSearchEditText?.setTextColor(resources.getColor(R.color._FF414141))

        // 长度限制
        titleBar?.setLength(128)
        // Sets the private TextView field mCursorDrawableRes by reflection to give the search box
        // a custom cursor drawable. If the field is absent or access is refused, the exception is
        // swallowed and the default cursor stays.
        try {
            val drawableResId = TextView::class.java.getDeclaredField("mCursorDrawableRes");
            drawableResId.isAccessible = true
            val drawableRes = R.drawable.shape_edit_cursor // 自定义的cursor(光标)颜色

            //将自定义光标颜色设置给cusor
            drawableResId.set(titleBar?.centerSearchEditText, drawableRes)
        } catch (e: Exception) {

        }

        // 获取历史搜索数据
        loadHistory()
    }

    override fun releaseResources() {

    }

    override fun getPageName(): String {
        return "search_order"
    }

    override fun widgetClick(v: View) {

        when(v.id) {
            R.id.tv_clear -> {
                // 清除数据
                OrderHistoryCache.getInstance().clearOrderHistory()
                // Reloading after the clear shows the now-empty history right away.
                loadHistory()
            }
        }
    }

    // 加载搜索记录
    private fun loadHistory() {
        // If the cache returns null, the adapter is given null and shows no entries; otherwise the
        // entries are copied into a mutable list for the adapter.
        historyAdapter?.setNewInstance(OrderHistoryCache.getInstance().getOrderHistory()?.toMutableList())
    }

    private fun onRightClick(v: View) {

        finish()
    }

    private fun onHistoryItemClick(adapter: BaseQuickAdapter<*, *>, v: View, position: Int) {

        historyAdapter?.apply {
            // This adapter has no header, so the click position indexes data directly; the keyword
            // is trimmed but not saved again or re-timed in the history.
            val item = data[position]
            ARouter.getInstance()
                .build("/home/order/search/result")
                .withString("extra_key_log_search_keyword", item.value.trim())
                .withString("extra_key_log_search_flag", "n")
                .navigation()
            finish()
        }
    }

}
