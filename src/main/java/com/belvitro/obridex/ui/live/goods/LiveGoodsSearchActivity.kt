/*
 * Lets the user type a goods search query, fetches matching title suggestions from the server as
 * the text changes, and passes a chosen title to a second search screen. Each text change sends a
 * suggestion request. The reply is applied only if the box still holds the same trimmed text, so a
 * slower reply for older text cannot overwrite newer suggestions. The query reaches the result
 * screen either from the keyboard's search action or from a tapped suggestion, and in both cases
 * this screen closes after routing. The text watcher keeps the adapter, the empty label and the
 * delete icon in step.
 */
package com.belvitro.obridex.ui.live.goods

import lib.statusbar.util.StatusBarUtils
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.SearchTitleAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.TitleListBean
import com.belvitro.obridex.format.KeyboardUtils
import com.belvitro.obridex.ui.live.LiveBaseActivity
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * @Description 直播商品搜索的第一阶段
 **/
class LiveGoodsSearchActivity : LiveBaseActivity() {
    private var etSearch: EditText? = null //搜索框
    private var tvCancel: TextView? = null //取消按钮
    private var ivDelete: ImageView? = null //删除
    private var rvContent: RecyclerView? = null //内容列表
    private var tvEmpty: TextView? = null //空数据
    private var searchAdapter: SearchTitleAdapter? = null //搜索联想适配器
    /**
     * Updated only when the keyboard search action sees non-empty trimmed text, and never cleared,
     * so searching with an empty box falls back to any earlier submitted value.
     */
    private var searchTitle: String? = null //搜索标题

    override fun initViews() {
        etSearch = findViewById(R.id.et_search)
        tvCancel = findViewById(R.id.tv_cancel)
        ivDelete = findViewById(R.id.iv_delete)
        val smartRefresh = findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
        rvContent = findViewById(R.id.rv_content)
        tvEmpty = findViewById(R.id.tv_empty)
        rvContent?.layoutManager = LinearLayoutManager(this)
        searchAdapter = SearchTitleAdapter(null)
        rvContent?.adapter = searchAdapter
    }

    override fun initListeners() {
        ivDelete?.setOnClickListener(this)
        tvCancel?.setOnClickListener(this)
        etSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The emptiness check runs on the raw text, so a box holding only spaces still
                // shows the delete icon and calls loadTitleList with an empty string, which then
                // returns without a request.
                if (!TextUtils.isEmpty(s)) {
                    //有数据时显示删除按钮
                    ivDelete?.visibility = View.VISIBLE
                    loadTitleList(s.toString().trim())
                } else {
                    //无数据时隐藏删除按钮
                    ivDelete?.visibility = View.GONE
                    // Clearing the box also clears the suggestions and hides the empty label, so
                    // neither stays on screen from the previous query.
                    searchAdapter?.setNewData(null)
                    tvEmpty?.visibility = View.GONE
                }
            }
        })
        etSearch?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //收起软键盘
                KeyboardUtils.hideKeyboard(etSearch!!)
                val title = etSearch?.text?.toString()?.trim()
                if (!TextUtils.isEmpty(title)) {
                    searchTitle = etSearch?.text?.toString()?.trim()
                }
                if (!TextUtils.isEmpty(searchTitle)) {
                    openSearchResult(searchTitle!!)
                }

            }
            // Returning true consumes every editor action, not only the search action.
            return@setOnEditorActionListener true
        }
        searchAdapter?.setOnItemClickListener { adapter, view, position ->
            if (position >= 0 && position < adapter.data.size) {
                val titleItem = adapter.data[position] as String
                if (TextUtils.isEmpty(titleItem)) {
                    return@setOnItemClickListener
                }
                openSearchResult(titleItem)
            }
        }
    }

    override fun initParams() {
        etSearch?.hint = getLanguageString(R.string.goods_search_platform, "lb_addGoods_searchGoods")
        tvCancel?.text = getLanguageString(R.string.cancel, "common\$common\$cancel")
        tvEmpty?.text = getLanguageString(R.string.goods_search_empty, "lb_addGoods_cantSearchGoods")
    }

    override fun initData() {
        // Needs etSearch to have been bound in initViews, because the non-null assertion throws
        // otherwise.
        KeyboardUtils.showKeyboard(etSearch!!)
        //通过反射设置输入框光标样式
        try {
            // Sets the hidden TextView cursor resource by reflection; if the field is missing or
            // not accessible, the exception is swallowed and the default cursor stays.
            val f = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            f.isAccessible = true
            f.set(etSearch, R.drawable.shape_edit_cursor)
        } catch (ignored: Exception) {
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_delete -> {
                // Emptying the text fires afterTextChanged, whose empty branch hides this icon,
                // clears the list and hides the empty label.
                etSearch?.setText("")
            }
            R.id.tv_cancel -> {
                //取消搜索
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_live_goods_search_layout
    }

    override fun releaseResources() {
    }

    override fun setStatusBar(color: Int, textHexColor: Int) {
        //设置状态栏颜色
        StatusBarUtils.setColor(this, color, textHexColor)
    }

    /**
     * 根据标题获取联想列表
     * @param title String
     */
    private fun loadTitleList(title: String?) {
        if (TextUtils.isEmpty(title)) {
            return
        }
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.searchItemTitles(title),
                object : ResultListener<ResponseHandler<TitleListBean?>> {
                    override fun onSuccess(
                        respInfo: ResponseInfo,
                        resultData: ResponseHandler<TitleListBean?>
                    ) {
                        // Drops stale replies: if the user typed "ab" and then "abc", a late reply
                        // for "ab" no longer matches the box and is ignored.
                        if (title != etSearch?.text?.toString()?.trim()) {
                            return
                        }
                        // The response data is read only when handleError returns true; otherwise
                        // the current list and labels are left as they were.
                        if (resultData.handleError(null)) {
                            val titleList = resultData.data
                            // An empty or missing suggestion list clears the previous suggestions
                            // and shows the empty-state label.
                            if (titleList?.titleList == null || titleList.titleList!!.size == 0) {
                                searchAdapter?.setNewData(null)
                                tvEmpty?.visibility = View.VISIBLE
                                return
                            }
                            tvEmpty?.visibility = View.GONE
                            // The keyword is the title this request was sent with, which still
                            // matches the box because stale responses are dropped above.
                            searchAdapter?.setKeyWord(title!!)
                            searchAdapter?.setNewData(resultData.data?.titleList)
                        }
                    }

                    override fun onFailure(error: HttpException, errorMsg: String?) {}
                })
        )
    }

    /**
     * 打开二阶段搜索
     * @param title String
     */
    private fun openSearchResult(title: String) {
        val intent = ARouter.getInstance().build("/home/live/live/add_goods/search_result")
        // Copies any extras this screen was started with onto the route, then adds the query under
        // "searchTitle".
        intent.with(this.intent?.extras)
        intent.withString("searchTitle", title)
        intent.navigation()
        // Closing here keeps this screen from staying beneath the result screen in the back stack.
        finish()
    }
}
