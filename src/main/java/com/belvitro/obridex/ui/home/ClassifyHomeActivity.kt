/*
 * Shows one shop category: the category id read from the intent extras is passed to a
 * HomeClassifyFragment placed in fl_root, then a category query is posted and, on success, the
 * fragment gets the category names, is asked to refresh, and the title shows the name for the
 * current language. The title bar's right custom view supplies a news icon, which opens
 * QuickNavDialog, and a search icon, which routes to the common search page. initViews must run
 * before initListeners and initData, because both read the views it finds, and initData builds the
 * fragment before loadCategory, whose callback uses it.
 */
package com.belvitro.obridex.ui.home

import com.alibaba.android.arouter.launcher.ARouter

import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.HomeClassifyBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.dialog.QuickNavDialog
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

class ClassifyHomeActivity : BaseActivity() {

    private var categoryId = ""

    private lateinit var titleBar: CommonTitleBar
    private lateinit var classifyHomeFragment: HomeClassifyFragment
    private lateinit var ivNews: ImageView
    private lateinit var ivSearch: ImageView

    override fun getLayoutId(): Int = R.layout.module_activity_classify_home_layout

    override fun initViews() {
        // With no extras the field keeps its initial value, and a missing key also returns the
        // default given here.
        intent?.extras?.let { categoryId = it.getString("categoryId", "") }
        titleBar = findViewById(R.id.title_bar)
        // ivNews and ivSearch are assigned only inside this block, and initListeners reads both,
        // so the title bar needs a right custom view holding these ids.
        titleBar.rightCustomView?.let {
            ivNews = it.findViewById(R.id.iv_news)
            ivSearch = it.findViewById(R.id.iv_search)
        }
    }

    override fun initParams() = Unit

    override fun initListeners() {
        titleBar.leftImageButton?.setOnClickListener { finish() }
        ivNews.setOnClickListener {
            QuickNavDialog.newInstance(this)
        }
        ivSearch.setOnClickListener {
            val postcard = ARouter.getInstance().build("/home/message/search/common")
            // This page's title from PageAnalyzer is sent twice, once wrapped in a
            // JumpAnalysisBean and once as a plain page_name string.
            postcard.withParcelable("extra_key_analysis_bean", JumpAnalysisBean(PageAnalyzer.getPageTitle(this)))
            postcard.withString("page_name", PageAnalyzer.getPageTitle(this))
            postcard.navigation()
        }
    }

    override fun releaseResources() = Unit

    override fun getPageReferrer(): String = "goods_class_detail"

    override fun initData() {
        titleBar.centerTextView?.text = ""
        // The fragment gets the category id through its arguments under the same key the intent
        // used.
        classifyHomeFragment = HomeClassifyFragment().apply {
            arguments = bundleOf(
                "categoryId" to categoryId
            )
        }
        // Names are set before the request, and the success callback replaces them with the loaded
        // ones.
        classifyHomeFragment.setLocalizedNames("", "")
        // commit() schedules the replace rather than running it at once, and loadCategory is
        // started right after it.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_root, classifyHomeFragment)
            .commit()
        loadCategory()
    }

    override fun widgetClick(v: View) = Unit

    // Loads the category and shows its localized name in the title and fragment
    private fun loadCategory() {
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.queryHomeCategoryList(categoryId, "n"),
                object : ResultListener<ResponseHandler<List<HomeClassifyBean>>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<List<HomeClassifyBean>>
                    ) {
                        // The names are applied only when handleServerError returns true, but the
                        // progress dialog is dismissed in every success callback.
                        if (resultData.handleServerError()) {
                            // Only the first category in the list is used; a null or empty list
                            // leaves entity null, so both names and the title text are null.
                            val entity = resultData.data?.firstOrNull()
                            // For example, with language "en" the title shows categoryNameEn; any
                            // other language value shows categoryName.
                            val localizedName = if (LocalizedStrings.getLanguage() == "en") {
                                entity?.categoryNameEn
                            } else {
                                entity?.categoryName
                            }
                            // The fragment receives both names whatever the language, then
                            // refreshes with them.
                            classifyHomeFragment.setLocalizedNames(entity?.categoryName, entity?.categoryNameEn)
                            classifyHomeFragment.onRefreshRequested()
                            titleBar.centerTextView?.text = localizedName
                        }
                        dismissProgressDialog()
                    }

                    override fun onFailure(exception: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(exception)
                    }
                }
            )
        )
    }
}
