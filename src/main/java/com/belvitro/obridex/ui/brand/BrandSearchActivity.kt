/*
 * Lets the user type a brand search keyword. On the keyboard's search action, a non-empty trimmed
 * keyword is logged as an analytics event. It is then passed, with the brandId from the launching
 * intent, to the search result route, and this screen closes. A clear icon shows only while the
 * field has text, and cancel simply closes the screen. Views and brandId are picked up in
 * initViews, and the other setup methods reach those fields through ?.
 */
package com.belvitro.obridex.ui.brand

import com.alibaba.android.arouter.launcher.ARouter

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.format.KeyboardUtils
import com.thaifintech.obridex.R

//品牌搜索
class BrandSearchActivity : BaseActivity() {
    /**
     * Read from the launching intent's extras and forwarded unchanged to the result route. It may
     * be null.
     */
    private var brandId: String? = null
    private var searchInput: EditText? = null
    private var clearButton: ImageView? = null
    private var cancelButton: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.module_activity_brand_search_layout
    }

    override fun initParams() {
        searchInput?.hint = getLanguageString(R.string.brand_search_hint, "brand_home_search_hint")
        cancelButton?.text = getLanguageString(R.string.cancel, "common\$common\$cancel")
    }

    override fun initViews() {
        intent?.extras?.run {
            brandId = getString("brandId", null)
        }
        searchInput = findViewById(R.id.et_search)
        clearButton = findViewById(R.id.iv_delete)
        cancelButton = findViewById(R.id.tv_cancel)
    }


    override fun initListeners() {
        searchInput?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is handled, yet any other action still returns true and
                // is consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(searchInput!!)
                    val keyValue = searchInput?.text?.toString()?.trim()
                    // Blank or whitespace-only input returns false, so the action is not consumed
                    // and nothing is logged or opened.
                    if (TextUtils.isEmpty(keyValue)) {
                        return false
                    }
                    saveLogAndNavigate(keyValue!!)
                }
                return true
            }
        })
        searchInput?.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // TextUtils.isEmpty treats null as empty, so the icon hides for both null and
                // empty text.
                if (!TextUtils.isEmpty(s)) {
                    clearButton?.visibility = View.VISIBLE
                } else {
                    clearButton?.visibility = View.GONE
                }
            }
        })
        clearButton?.setOnClickListener { searchInput?.setText("") }
        cancelButton?.setOnClickListener { this.finish() }
    }

    override fun initData() {
        searchInput?.let { KeyboardUtils.showSoftInput(it) }
        // 反射设置光标样式
        try {
            // Writes the cursor drawable resource into TextView's private mCursorDrawableRes
            // field. If the field cannot be found or set, the exception is swallowed and the
            // default cursor stays.
            val f = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            f.isAccessible = true
            f[searchInput] = R.drawable.shape_edit_cursor
        } catch (ignored: Exception) { }
    }

    override fun widgetClick(v: View) {

    }

    /**
     * Sent as the page referrer in the search analytics event.
     */
    override fun getPageReferrer(): String {
        return "brand_se"
    }

    /**
     * Reads brandId from the intent directly rather than from the field, so it does not depend on
     * initViews having run.
     */
    override fun getPageId(): String? {
        return intent?.extras?.getString("brandId", null)
    }

    private fun saveLogAndNavigate(keyValue: String) {
        // The event carries the referrer, the action, the message id and the keyword, with the
        // other slots left null.
        AnalysisLogFileUtils.logBusinessEventDefault("se", getPageReferrer(), getAction(), null, null,
            null, getMsgId(), null, keyValue.trim(), null, null)
        // The result screen receives the brand id, a search flag and the keyword. This screen
        // finishes right after, which removes it from the back stack.
        ARouter.getInstance().build("/home/product/brand/main/search_result").apply {
            withString("brandId", brandId)
            withString("extra_key_log_search_flag", "y")
            withString("extra_key_log_search_keyword", keyValue)
            navigation()
        }
        this.finish()
    }

    override fun releaseResources() {

    }
}
