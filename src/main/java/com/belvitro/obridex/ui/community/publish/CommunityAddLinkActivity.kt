/*
 * Lets the user make a link for a community post and returns it to the calling screen as an
 * activity result. initViews finds the views, initParams sets their localized labels, and initData
 * reads the topic extras and disables the complete button. Two text watchers re-check that button
 * each time the title or link changes. widgetClick handles the complete view, which returns the
 * typed title and link after a URL check, and the join view, which returns a built link to the
 * publish page for the current topic; both use the link_title and link_content extras.
 */
package com.belvitro.obridex.ui.community.publish

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.util.JsonBuilder
import com.belvitro.common.config.NetConfig
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar

class CommunityAddLinkActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var quicklyView: TextView? = null
    private var joinView: TextView? = null
    private var titleView: TextView? = null
    private var titleInput: EditText? = null
    private var numView: TextView? = null
    private var linkView: TextView? = null
    private var linkInput: EditText? = null
    private var completeView: TextView? = null

    /**
     * Filled from the launching intent's extras with empty strings for missing keys; they stay
     * null if the intent has no extras, and the join action refuses to run while topicId is null
     * or empty.
     */
    private var topicId: String? = null
    private var topicTitle: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_community_add_link
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        quicklyView = findViewById(R.id.tv_quickly)
        joinView = findViewById(R.id.tv_join)
        titleView = findViewById(R.id.tv_title)
        titleInput = findViewById(R.id.et_title)
        numView = findViewById(R.id.tv_num)
        linkView = findViewById(R.id.tv_link)
        linkInput = findViewById(R.id.et_link)
        completeView = findViewById(R.id.tv_complete)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, resId: Int, content: String?) {
                when (resId) {
                    CommonTitleBar.ACTION_LEFT_BUTTON -> {
                        finish()
                    }
                }
            }
        })

        joinView?.setOnClickListener(this)

        // 设置编辑监听
        titleInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Show how many of the 50 title characters are left
                titleInput?.let {
                    // Counts the untrimmed text, so typing 12 characters shows 38, while the
                    // enable check below trims spaces first.
                    numView?.text = "${50 - it.text.toString().length}"
                }
                updateCompleteButton()
            }
        })
        linkInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateCompleteButton()
            }
        })

        completeView?.setOnClickListener(this)

    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.community_link_add, "community_publish_LinkAdd")
        quicklyView?.text = getLanguageString(R.string.community_add_quickly, "community_publish_AddQuickly")
        joinView?.text = getLanguageString(R.string.community_add_quickly_join, "community_publish_AddQuicklyJoin")
        titleView?.text = getLanguageString(R.string.community_link_text, "community_publish_LinkTitle")
        titleInput?.setHint(getLanguageString(R.string.community_link_text_hint, "community_publish_LinkTitleHint"))
        linkView?.text = getLanguageString(R.string.community_link, "community_publish_link")
        linkInput?.setHint(getLanguageString(R.string.community_link_add_hint, "community_publish_LinkAddHint"))
        completeView?.text = getLanguageString(R.string.completed, "common\$common\$complete_button")
    }

    override fun initData() {
        intent?.let { it ->
            it.extras?.let {
                topicId = it.getString("topic_id", "")
                topicTitle = it.getString("topic_title", "")
            }
        }

        // Starts disabled because no watcher has fired yet; only updateCompleteButton turns it on.
        completeView?.isEnabled = false
    }

    /**
     * Sets enabled and selected together, so the button's look follows its clickable state; both
     * fields must be non-empty after trimming, so a title of two spaces keeps it off even though
     * the counter shows 48.
     */
    private fun updateCompleteButton() {
        if (titleInput == null || linkInput == null) return
        val title = titleInput!!.text?.toString()?.trim()
        if (title.isNullOrEmpty()) {
            completeView?.isEnabled = false
            completeView?.isSelected = false
            return
        }
        val link = linkInput!!.text?.toString()?.trim()
        if (link.isNullOrEmpty()) {
            completeView?.isEnabled = false
            completeView?.isSelected = false
            return
        }

        completeView?.isEnabled = true
        completeView?.isSelected = true
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_complete -> {
                // The trimmed link must pass NetConfig.isAllowedUrl; when it fails, a toast is
                // shown, no result is set and the screen stays open.
                if (!NetConfig.isAllowedUrl(linkInput!!.text!!.toString().trim())) {
                    showToast(getLanguageString(R.string.community_link_error, "community_publish_LinkError"))
                    return
                }

                val data = Intent().apply {
                    putExtra("link_title", titleInput?.text?.toString()?.trim())
                    putExtra("link_content", linkInput?.text?.toString()?.trim())
                }
                setResult(Activity.RESULT_OK, data)
                finish()
            }
            R.id.tv_join -> {
                if (topicId.isNullOrEmpty()) {
                    showToast(getLanguageString(R.string.community_add_quickly_tips, "community_publish_AddQuicklyTips"))
                    return
                }
                // The topic id and title are packed into JSON, URL-encoded, and appended as the
                // topic query parameter of the publish path on NetConfig.m1Url.
                val json = JsonBuilder().apply {
                    put("topicId", topicId)
                    put("topicTitle", topicTitle)
                }

                val data = Intent().apply {
                    // The title here is a fixed localized string and the link is built, so what
                    // the user typed in both fields is ignored on this path.
                    putExtra("link_title", getLanguageString(R.string.community_click_join_topic, "community_publish_ClickJoinTopic"))
                    putExtra("link_content", NetConfig.m1Url + "/cms/publish?topic=" + TextFormatHelper.urlEncode(json.toString()))
                }
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }

    /**
     * The views are the only things this screen holds, so nothing is freed here.
     */
    override fun releaseResources() {
    }
}
