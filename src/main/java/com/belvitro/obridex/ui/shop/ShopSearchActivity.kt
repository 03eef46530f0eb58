/*
 * Search entry screen. It reads an optional page name and parameter map from the intent and
 * pre-fills the box with the map's itemTitle. On the keyboard's search action it sends the trimmed
 * keyword to the product-list route, logs it and closes. The delete icon follows whether the box
 * has text, and cancel or event 1042 closes the screen. The custom cursor and the keyboard are
 * applied 200 ms after initData.
 */
package com.belvitro.obridex.ui.shop

import lib.statusbar.util.StatusBarUtils

import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.format.KeyboardUtils
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

class ShopSearchActivity : BaseActivity() {

    private var pageName: String? = null
    private var extraMap: HashMap<String, String>? = null

    private var searchEdit: EditText? = null
    private var deleteIcon: ImageView? = null
    private var cancelView: TextView? = null

    private fun applyCursorDrawable() {
        // Runs from the delayed task in initData, so the edit text must already be bound by
        // initViews or nothing happens. Any failure to find or write TextView's private cursor
        // field is swallowed, which leaves the default cursor in place.
        searchEdit?.let { editText ->
            KeyboardUtils.showSoftInput(editText)
            // 通过反射替换输入框的光标样式
            try {
                val fCursorDrawableRes =
                    TextView::class.java.getDeclaredField("mCursorDrawableRes")
                fCursorDrawableRes.isAccessible = true
                fCursorDrawableRes.set(editText, R.drawable.shape_edit_cursor)
            } catch (ignored: Exception) {
            }
        }
    }

    override fun initViews() {
        intent?.extras?.run {
            pageName = getString("page_name")
            // A missing extra, or one that is not a map, leaves this null; startSearch then
            // creates a map and keeps it.
            extraMap = getSerializable("map") as? HashMap<String, String>
        }

        searchEdit = findViewById(R.id.et_search)
        deleteIcon = findViewById(R.id.iv_delete)
        cancelView = findViewById(R.id.tv_cancel)
    }

    override fun getLayoutId(): Int = R.layout.module_activity_search_layout

    override fun initListeners() {
        deleteIcon?.setOnClickListener(this)
        cancelView?.setOnClickListener(this)

        searchEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The delete icon is shown only while the box holds at least one character, so
            // clearing the box through the icon hides the icon again.
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    deleteIcon?.visibility = View.GONE
                } else {
                    deleteIcon?.visibility = View.VISIBLE
                }
            }
        })

        // The listener returns true for every action, so all editor actions are consumed here.
        // Only IME_ACTION_SEARCH with a keyword that is still non-empty after trimming starts a
        // search; for example, "  " does nothing.
        searchEdit?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val searchKeyword = v.text?.toString()?.trim()
                // TextUtils.isEmpty treats null as empty, so the !! below is only reached with a
                // non-null keyword.
                if (!TextUtils.isEmpty(searchKeyword)) {
                    //搜索关键词

                    startSearch(searchKeyword!!)

                    searchEdit?.let { editText ->
                        KeyboardUtils.hideSoftInput(editText)
                    }
                }
            }
            true
        }
    }

    private fun startSearch(searchKeyword: String) {
        //搜索关键词

        EventPoster.postWhat(1043)

        // The caller's map is reused, with itemTitle overwritten, so its other keys travel on to
        // the list page. initData reads the same key to pre-fill the box.
        val eMap = extraMap ?: hashMapOf()
        extraMap = eMap
        eMap["itemTitle"] = searchKeyword

        ARouter.getInstance().build("/home/products/products_list")
            .withSerializable("map", eMap)
            .withString("extra_key_log_search_keyword", searchKeyword)
            .withString("extra_key_log_search_flag", "y")
            .withInt("type", 1)
            .withString("page_name", pageName)
            .navigation()

        AnalysisLogFileUtils.logBusinessEventDefault(
            "se",
            getPageReferrer(),
            getAction(),
            msgId = getMsgId(),
            keyword = searchKeyword.trim()
        )

        // The screen closes itself once the list page has been requested.
        finish()
    }

    override fun initParams() {
        cancelView?.text = getLanguageString(R.string.cancel, "common\$common\$cancel")
        searchEdit?.hint =
            getLanguageString(R.string.input_keyword, "home\$home\$search_bar_placeholder")
    }

    override fun setStatusBar(color: Int, alpha: Int) {
        StatusBarUtils.setColor(this, color, alpha)
    }

    override fun initData() {
        Handler().postDelayed({
            applyCursorDrawable()
        }, 200)
        extraMap?.let { map ->
            val title = map["itemTitle"]
            if (!TextUtils.isEmpty(title)) {
                searchEdit?.setText(title)
                // Puts the cursor after the restored text; for example, "shoes" sets the selection
                // at 5.
                searchEdit?.setSelection(title!!.length)
            }
        }
    }

    override fun onUnhandledEvent(eventMsg: EventMsg) {
        when (eventMsg.what) {
            1042 -> {
                finish()
            }
        }
    }

    override fun widgetClick(view: View) {
        when (view.id) {
            R.id.iv_delete -> {
                searchEdit?.setText("")
            }

            R.id.tv_cancel -> {
                finish()
            }
        }
    }

    override fun releaseResources() {

    }

    override fun getPageReferrer(): String =
        "search_shop"
}
