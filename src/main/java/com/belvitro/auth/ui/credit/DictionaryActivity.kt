/*
 * Lets the user pick a school, major or college from a server-side dictionary and reports the
 * choice through an EventMsg. initViews reads the intent extras into dictType, operateType and
 * analysisTag2, and the other setup methods and both requests depend on those values.
 * queryDictionary loads the full list once into dictList, and the search box then filters it
 * locally without another request. A tapped item is copied into a UserInfo, sometimes filled in
 * further by a second school request, posted as an event, and the screen closes.
 */
package com.belvitro.auth.ui.credit

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.request.AuthRequests
import app.http.client.HttpManager as HttpClient
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.auth.bean.AuthSchoolMaskBean
import com.belvitro.auth.model.UserInfo
import com.belvitro.common.bean.DictionaryBean
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.DictionaryListAdapter
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.RecordCountUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import java.util.Locale

/**
 * 字典列表
 */
class DictionaryActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var lineView: View? = null
    private var searchInput: EditText? = null
    private var tipsView: TextView? = null
    private var resultView: TextView? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Full dictionary returned by the server; it stays null until the first successful response,
     * and every search filters this list rather than the adapter's current contents.
     */
    private var dictList: MutableList<DictionaryBean>? = null
    private var adapter: DictionaryListAdapter? = null

    /**
     * Read from the extras with a default of 0; only the value 1 with the school type triggers the
     * extra lookup in queryMask, and it is also copied into UserInfo.age for school picks.
     */
    private var operateType: Int = 0
    /**
     * Chooses titles, the dictionary code requested, the search rule and the event posted; when
     * the extras are missing it stays the school type.
     */
    private var dictType: String = "extra_value_dictionary_school"
    /**
     * Optional key for the visit timing recorded in onStart and onStop; timing is skipped when it
     * is null or empty.
     */
    private var analysisTag2: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_school
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        lineView = findViewById(R.id.v_line)
        searchInput = findViewById(R.id.et_search)
        tipsView = findViewById(R.id.tv_tips)
        resultView = findViewById(R.id.tv_result)
        recyclerView = findViewById(R.id.rv_list)

        // Without extras the field defaults above are kept.
        intent.extras?.let {
            operateType = it.getInt("EXTRA_KEY_DICTIONARY_OPERATE", 0)
            dictType = it.getString("extra_key_dictionary_type", "extra_value_dictionary_school")
            analysisTag2 = it.getString("analysisTag", null)
        }

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView?.layoutManager = layoutManager

        // The adapter is created before the list arrives; queryDictionary fills it later.
        adapter = DictionaryListAdapter(dictType, null)
        recyclerView?.adapter = adapter
    }

    override fun initParams() {
        // A type outside these three leaves the title, hint and tips text unset, while the
        // no-match text below is still set.
        when (dictType) {
            "extra_value_dictionary_school" -> {
                titleBar?.centerTextView?.text  = getLanguageString(R.string.school,"identity\$common\$school_label")
                searchInput?.hint = getLanguageString(R.string.input_school_hint,"identity\$common\$school_placeholder")
                tipsView?.text = getLanguageString(R.string.search_school_result,"identity\$common\$school_result")
            }

            "extra_value_dictionary_major" -> {
                titleBar?.centerTextView?.text  = getLanguageString(R.string.major,"identity\$common\$major_label")
                searchInput?.hint = getLanguageString(R.string.input_major_hint,"identity\$common\$enter_keyword")
                tipsView?.text = getLanguageString(R.string.search_major_result,"identity\$common\$matched_result")
            }

            "extra_value_dictionary_college" -> {
                titleBar?.centerTextView?.text  = getLanguageString(R.string.college,"identity\$common\$college_label")
                searchInput?.hint = getLanguageString(R.string.input_college_hint,"identity\$common\$enter_keyword")
                tipsView?.text = getLanguageString(R.string.search_college_result,"identity\$common\$matched_result")
            }
        }

        resultView?.text = getLanguageString(R.string.unmatched_result,"identity\$common\$none_matched_school")
    }

    /**
     * Loads the full list once; searching afterwards never calls the server again.
     */
    override fun initData() {
        queryDictionary()
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, action: Int, url: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })

        // The adapter's own click signature is routed to onItemClicked, which looks the item up by
        // position.
        adapter?.setOnItemClickListener { adapter, view, position ->
            onItemClicked(adapter, view, position)
        }

        searchInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Reads the field rather than s; both hold the same text here, and trimming means
                // input of only spaces counts as empty.
                val searchText = searchInput?.text?.toString()?.trim()
                // Empty search restores the full list with the divider line shown and the tips and
                // no-match views hidden.
                if (TextUtils.isEmpty(searchText)) {
                    lineView?.visibility = View.VISIBLE
                    tipsView?.visibility = View.GONE
                    resultView?.visibility = View.GONE
                    recyclerView?.visibility = View.VISIBLE

                    adapter?.setNewInstance(dictList)
                } else {
                    // Text entered: the tips label is shown, but when dictList is still null or
                    // empty the list and no-match views keep their previous visibility.
                    lineView?.visibility = View.GONE
                    tipsView?.visibility = View.VISIBLE
                    if (!dictList.isNullOrEmpty()) {
                        val matchList = mutableListOf<DictionaryBean>()
                        if (searchText != null) {
                            // Schools match on dictName or seq; other types match on dictName
                            // only. Both sides are upper-cased with the default locale, so "bkk"
                            // matches a seq of "BKK01".
                            if (dictType == "extra_value_dictionary_school") {
                                dictList?.forEach {
                                    if ((!TextUtils.isEmpty(
                                            it.dictName
                                        ) && it.dictName.uppercase(Locale.getDefault()).contains(searchText.uppercase(Locale.getDefault()))) ||
                                        (!TextUtils.isEmpty(it.seq) && it.seq.uppercase(Locale.getDefault()).contains(
                                            searchText.uppercase(Locale.getDefault())
                                        ))
                                    ) {
                                        matchList.add(it)
                                    }
                                }
                            } else {
                                dictList?.forEach {
                                    if (!TextUtils.isEmpty(
                                            it.dictName
                                        ) && it.dictName.uppercase(Locale.getDefault()).contains(searchText.uppercase(Locale.getDefault()))
                                    ) {
                                        matchList.add(it)
                                    }
                                }
                            }

                            // The adapter receives a new list built for each change of the text,
                            // and dictList itself is never filtered in place.
                            adapter?.setNewInstance(matchList)
                        }

                        // Zero matches swaps the list for the no-match message, and any match
                        // brings the list back.
                        if (matchList.size == 0) {
                            resultView?.visibility = View.VISIBLE
                            recyclerView?.visibility = View.GONE
                        } else {
                            resultView?.visibility = View.GONE
                            recyclerView?.visibility = View.VISIBLE
                        }
                    }
                }
            }
        })
    }

    override fun widgetClick(v: View) {

    }

    override fun releaseResources() {

    }

    // 获取相关字典类型
    private fun queryDictionary() {
        // Dismissed in both callbacks, so the dialog closes whether the request succeeds or fails.
        showProgressDialog()

        // The code joins the dictionary kind with a locale suffix; for example, major with
        // language "en" gives "major_thailand_en-US". Any language other than th, en or cn uses
        // the th-TH suffix, and an unknown dictType falls back to the school codes.
        val dictCode = when (dictType) {
            "extra_value_dictionary_school" -> {
                when(LocalizedStrings.getLanguage()) {
                    "th" -> "school_thailand_th-TH"
                    "en" -> "school_thailand_en-US"
                    "cn" -> "school_thailand_zh-CN"
                    else -> "school_thailand_th-TH"
                }
            }
            "extra_value_dictionary_major" -> {
                when(LocalizedStrings.getLanguage()) {
                    "th" -> "major_thailand_th-TH"
                    "en" -> "major_thailand_en-US"
                    "cn" -> "major_thailand_zh-CN"
                    else -> "major_thailand_th-TH"
                }
            }
            "extra_value_dictionary_college" -> {
                when(LocalizedStrings.getLanguage()) {
                    "th" -> "college_thailand_th-TH"
                    "en" -> "college_thailand_en-US"
                    "cn" -> "college_thailand_zh-CN"
                    else -> "college_thailand_th-TH"
                }
            }
            else -> {
                when(LocalizedStrings.getLanguage()) {
                    "th" -> "school_thailand_th-TH"
                    "en" -> "school_thailand_en-US"
                    "cn" -> "school_thailand_zh-CN"
                    else -> "school_thailand_th-TH"
                }
            }
        }

        addHttpHandler(HttpClient.getInstance()
            .post(AuthRequests.queryAreaLinkage(dictCode, "y"), object :
                ResultListener<ResponseHandler<MutableList<DictionaryBean>>> {
                override fun onFailure(exception: HttpException, fullUrl: String?) {
                    dismissProgressDialog()
                    showNetFailure(exception)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<MutableList<DictionaryBean>>
                ) {
                    dismissProgressDialog()
                    // The list is stored and shown only when handleServerError() returns true; a
                    // null data field leaves the adapter untouched.
                    if (resultData.handleServerError()) {
                        dictList = resultData.data
                        if (dictList != null) {
                            adapter?.setNewData(dictList!!)
                        }
                    }
                }
            }))
    }

    // 选择结果item点击
    private fun onItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Reads from this activity's adapter field, not the lambda's adapter parameter, and
        // getOrNull makes an out-of-range position a no-op with no event and no finish.
        val dictionaryInfo = this.adapter?.data?.getOrNull(position)
        if (dictionaryInfo != null) {
            // The dictionary entry travels in unrelated UserInfo fields: dictId in phone, dictName
            // in email and isopen in address. Listeners of the events read them from there, and
            // queryMask reads phone as the school id.
            val info = UserInfo()
            info.phone = dictionaryInfo.dictId
            info.email = dictionaryInfo.dictName
            info.address = dictionaryInfo.isopen

            // Each type posts its own event code: 1038 for school, 1040 for major and 1039 for
            // college. The codes are the only thing that tells the types apart for listeners.
            when (dictType) {
                "extra_value_dictionary_school" -> {
                    // 学校信息
                    info.age = operateType
                    // With operateType 1 the school event is not posted here; it is posted from
                    // the queryMask callback after the mask data arrives.
                    if (operateType == 1) {
                        queryMask(info)
                    }else{
                        EventPoster.post(EventMsg().apply {
                            what = 1038
                            any = info
                        })
                    }
                }

                "extra_value_dictionary_major" -> {
                    // 专业信息
                    EventPoster.post(EventMsg().apply {
                        what = 1040
                        any = info
                    })
                }

                "extra_value_dictionary_college" -> {
                    // 学院信息
                    EventPoster.post(EventMsg().apply {
                        what = 1039
                        any = info
                    })
                }
            }

            // Runs for every type as soon as the event is posted or the mask request is sent,
            // without waiting for that request's reply.
            finish()
        }
    }

    private fun queryMask(userInfo: UserInfo) {
        showProgressDialog()
        // Sends the selected dictId (held in phone) and adds the two mask URLs to the same
        // UserInfo before posting event 1038.
        addHttpHandler(HttpClient.getInstance()
            .post(AuthRequests.querySchoolMask(userInfo.phone), object :
                ResultListener<ResponseHandler<AuthSchoolMaskBean>> {

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<AuthSchoolMaskBean>
                ) {
                    dismissProgressDialog()
                    // When the server reports an error or data is null, no event is posted, so the
                    // school pick from this path is not delivered.
                    if (resultData.handleServerError()) {
                        val maskBean = resultData.data
                        if (maskBean != null) {
                            // The mask URLs go into name (vertical) and idCard (horizontal), which
                            // listeners of event 1038 read.
                            userInfo.name = maskBean.verticalUrl
                            userInfo.idCard = maskBean.horizontalUrl
                            EventPoster.post(EventMsg().apply {
                                any = userInfo
                                what = 1038
                            })
                        }
                    }
                }

                override fun onFailure(e: HttpException, s: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }
            }))
    }

    override fun onStart() {
        super.onStart()
        // Paired with the false call in onStop, so each visible period of the screen is timed
        // under analysisTag2.
        if (!TextUtils.isEmpty(analysisTag2)) {
            RecordCountUtils.recordTiming(analysisTag2!!, true)
        }
    }

    override fun onStop() {
        super.onStop()
        // Ends the timing opened in onStart, under the same tag.
        if (!TextUtils.isEmpty(analysisTag2)) {
            RecordCountUtils.recordTiming(analysisTag2!!, false)
        }
    }
}
