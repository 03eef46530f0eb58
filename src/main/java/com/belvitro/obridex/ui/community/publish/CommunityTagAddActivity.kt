/*
 * Hosts a tag-search screen that swaps a history fragment and a result fragment inside one
 * container. Typing non-empty text switches to the result page once, then forwards each trimmed
 * keyword to it. The back icon clears the text and returns to history. applySearch lets callers
 * preset the result tab before that page appears. searchActive and pendingIndex are the state
 * shared by the text watcher, applySearch and the back button.
 */
package com.belvitro.obridex.ui.community.publish

import lib.statusbar.util.StatusBarUtils
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.widget.view.edittext.LengthInputFilter
import com.belvitro.widget.view.edittext.OnCountChangeListener
import com.thaifintech.obridex.R

/**
 * 标签添加
 *
 * 两页切换：
 * - 初始显示历史标签页
 * - 输入文案 → 显示查询结果页
 * - 点击返回按钮 → 退出搜索，回到历史标签页
 */
class CommunityTagAddActivity : BaseActivity() {

    private var backIcon: ImageView? = null
    private var searchInput: EditText? = null
    private var cancelView: TextView? = null
    private var historyFragment: CommunityTagHistoryFragment? = null
    private var resultFragment: CommunityTagResultFragment? = null

    /** 是否处于搜索态（区别于历史态） */
    private var searchActive = false

    /** 下一次切到结果页要选中的 Tab 索引 */
    private var pendingIndex: Int = 0

    /**
     * Index 1 shows the result page; any other index shows history. The chosen fragment is added
     * to fl_fragment only if it is not yet added, and the other fragment is hidden, all in one
     * committed transaction.
     */
    private fun showTab(index: Int) {
        val next: Fragment
        val hide: Fragment?
        if (historyFragment == null) historyFragment = supportFragmentManager.fragments.filterIsInstance<CommunityTagHistoryFragment>().firstOrNull()
        if (resultFragment == null) resultFragment = supportFragmentManager.fragments.filterIsInstance<CommunityTagResultFragment>().firstOrNull()
        when (index) {
            1 -> {
                val r = resultFragment ?: CommunityTagResultFragment().also { resultFragment = it }
                // The result page receives pendingIndex and the current trimmed text on every
                // switch to it, not only when it is created.
                r.selectTab(pendingIndex)
                r.setKeyword(searchInput?.text?.toString()?.trim())
                next = r
                hide = historyFragment
            }
            else -> {
                next = historyFragment ?: CommunityTagHistoryFragment().also { historyFragment = it }
                hide = resultFragment
            }
        }
        val t = supportFragmentManager.beginTransaction()
        if (next.isAdded) {
            t.show(next)
        } else {
            t.add(R.id.fl_fragment, next)
            t.show(next)
        }
        hide?.let { t.hide(it) }
        t.commit()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_community_tag_add
    }

    override fun initViews() {
        backIcon = findViewById(R.id.iv_back)
        searchInput = findViewById(R.id.et_search)
        cancelView = findViewById(R.id.tv_cancel)
    }

    override fun initListeners() {
        backIcon?.setOnClickListener(this)
        cancelView?.setOnClickListener(this)
        searchInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Typing "a" then "ab" calls showTab(1) only for "a", because searchActive is then
            // true; "ab" only updates the keyword. Empty text keeps the search state and resets
            // the result page to tab 0; only the back icon returns to history.
            override fun afterTextChanged(s: Editable?) {
                val keyword = searchInput?.text?.toString()?.trim() ?: return
                if (keyword.isNotEmpty()) {
                    backIcon?.visibility = View.VISIBLE
                    if (searchActive) {
                        resultFragment?.setKeyword(keyword)
                    } else {
                        searchActive = true
                        showTab(1)
                    }
                } else {
                    resultFragment?.selectTab(0)
                    resultFragment?.setKeyword(keyword)
                }
            }
        })
        val maxLen = 30
        // Input is capped at 30 characters; the listener shows the over-limit toast whatever count
        // it receives.
        searchInput?.filters = arrayOf(LengthInputFilter(maxLen, object : OnCountChangeListener {
            override fun onCountChanged(count: Int) {
                showToast(getLanguageString(R.string.community_topic_vote_search_over_limit, "topic_searchWordTooLong"))
            }
        }))
    }

    override fun initParams() {
        searchInput?.hint = getLanguageString(R.string.label_hint, "cm_label_input_ph")
        cancelView?.text = getLanguageString(R.string.cancel, "common\$common\$cancel")
    }

    override fun setStatusBar(color: Int, alpha: Int) {
        StatusBarUtils.setColor(this, getColorCompat(R.color._FF141414), 255)
    }

    override fun initData() {
        showTab(0)
    }

    /**
     * With an empty keyword the result page is shown directly using pendingIndex. Otherwise
     * setText runs the watcher: on first entry showTab(1) applies pendingIndex, but when already
     * searching the watcher only updates the keyword, so the tab is selected here.
     */
    fun applySearch(index: Int, keyword: String?) {
        pendingIndex = index
        backIcon?.visibility = View.VISIBLE
        if (TextUtils.isEmpty(keyword)) {
            showTab(1)
        } else {
            if (searchActive) resultFragment?.selectTab(index)
            searchInput?.setText(keyword ?: "")
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                // Reset before clearing the text, so the next non-empty input goes through
                // showTab(1) again instead of only updating the keyword.
                searchActive = false
                backIcon?.visibility = View.GONE
                searchInput?.setText("")
                showTab(0)
            }
            R.id.tv_cancel -> finish()
        }
    }

    override fun releaseResources() {}
}
