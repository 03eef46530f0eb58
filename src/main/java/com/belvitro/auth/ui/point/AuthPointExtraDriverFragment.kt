/*
 * Collects a holder's first and last name plus a holder choice picked from a server dictionary.
 * initViews binds the views, initData sets the labels, loadData fills the fields from
 * getExtraMsg(), and onExtraMsgLoaded writes them back into the AuthPointExtraMsgBean. Tapping the
 * holder row fetches the dictionary once and caches it. Later taps reuse one bottom dialog, and a
 * pick in it updates selectedDictId and the shown holder text.
 */
package com.belvitro.auth.ui.point

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.auth.request.AuthRequests
import app.http.client.HttpManager
import com.belvitro.auth.bean.AuthPointExtraMsgBean
import com.belvitro.common.bean.DictionaryBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.weight.dialog.SelectDictionaryBottomDialog
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 司机证额外信息
 */
class AuthPointExtraDriverFragment : AuthPointExtraBaseFragment() {

    private var holderLayout: LinearLayout? = null
    private var holderView: TextView? = null

    private var holderFirstLabel: TextView? = null
    private var holderFirstInput: EditText? = null
    private var holderLastLabel: TextView? = null
    private var holderLastInput: EditText? = null

    /**
     * dictId of the current holder choice. loadData or a dialog pick sets it, and showHolderDialog
     * passes it to the dialog on every show.
     */
    private var selectedDictId: String? = null
    /**
     * Stays null until a load returns non-null data. onViewClicked uses this null check to choose
     * between fetching and showing the dialog.
     */
    private var dictionaryList: List<DictionaryBean>? = null
    /**
     * Created on the first show and then kept, so its bean_list is the list that was cached at
     * that moment.
     */
    private var holderDialog: SelectDictionaryBottomDialog? = null

    override fun getLayoutId(): Int =
        R.layout.fragment_auth_point_extra_driver

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            // The type is read but not used further
            val type: String = it.getString("type", "auto_licence")
        }
    }

    override fun initViews(v: View) {
        val tvFrameNum = v.findViewById<TextView>(R.id.tv_frame_num)
        val etFrameNum = v.findViewById<EditText>(R.id.et_frame_num)

        holderLayout = v.findViewById(R.id.ll_holder)
        val tvHolderTitle = v.findViewById<TextView>(R.id.tv_holder_title)
        holderView = v.findViewById(R.id.tv_holder)

        holderFirstLabel = v.findViewById(R.id.tv_holder_first)
        holderFirstInput = v.findViewById(R.id.et_holder_first)
        holderLastLabel = v.findViewById(R.id.tv_holder_last)
        holderLastInput = v.findViewById(R.id.et_holder_last)
    }

    override fun initListeners(v: View) {
        holderLayout?.setOnClickListener(this)
    }

    override fun initData(v: View) {
        holderFirstLabel?.text = getLanguageString(R.string.auth_holder_first_name, "identity_ImprovePoints_HolderFirstName")
        holderLastLabel?.text = getLanguageString(R.string.auth_holder_last_name, "identity_ImprovePoints_HolderLastName")
    }

    /**
     * If a load fails or returns null data, the list stays null, so the next tap requests it
     * again.
     */
    override fun onViewClicked(v: View) {
        if (dictionaryList == null) {
            loadDictionaries()
        } else {
            showHolderDialog()
        }
    }

    private fun loadDictionaries() {
        showProgressDialog()
        // The app language picks the dictionary type: "cn" and "en" map to their own variants, and
        // any other value falls back to the th-TH one.
        val dictType = when (LocalizedStrings.getLanguage()) {
            "cn" -> "base_yn_zh-CN"
            "en" -> "base_yn_en-US"
            else -> "base_yn_th-TH"
        }
        addHttpHandler(HttpManager.getInstance()
                .post(AuthRequests.queryAreaLinkage(dictType, "y"),
                        object : ResultListener<ResponseHandler<List<DictionaryBean>>> {
                            override fun onFailure(e: HttpException, s: String?) {
                                dismissProgressDialog()
                                showNetFailure(e)
                            }

                            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<DictionaryBean>>) {
                                dismissProgressDialog()
                                // The cache is filled and the dialog opened only when
                                // handleServerError() returns true.
                                if (resultData.handleServerError()) {
                                    dictionaryList = resultData.data
                                    // Null data leaves the cache empty, so the dialog is never
                                    // built from a null list.
                                    if (dictionaryList == null) return
                                    showHolderDialog()
                                }
                            }
                        }))
    }

    private fun showHolderDialog() {
        if (holderDialog == null) {
            holderDialog = SelectDictionaryBottomDialog()
            val args = Bundle()
            args.putString("title", getLanguageString(R.string.auth_is_asset_holder, "identity_ImprovePoints_IsAssetHolder"))
            // The non-null assertion holds because both callers reach here only after
            // dictionaryList has been set.
            args.putParcelableArrayList("bean_list", ArrayList(dictionaryList!!))
            holderDialog?.arguments = args
            holderDialog?.setOnSelectListener(object : SelectDictionaryBottomDialog.OnSelectListener {
                override fun onSelected(dictionaryBean: DictionaryBean) {
                    // Picking the entry that is already selected changes nothing. Kotlin's
                    // String?.equals accepts a null selectedDictId.
                    if (selectedDictId.equals(dictionaryBean.dictId)) return
                    holderView?.text = dictionaryBean.dictName
                    selectedDictId = dictionaryBean.dictId
                }
            })
        }
        // The id is pushed on every show, so the dialog marks the current choice, including one
        // restored by loadData.
        holderDialog?.setSelectedId(selectedDictId)
        holderDialog?.showFromFragment(this, "HolderDialog")
    }

    override fun releaseResources() {
    }

    /**
     * When getExtraMsg() returns null, the fields keep their layout defaults.
     */
    override fun loadData() {
        getExtraMsg()?.also {
            holderFirstInput?.setText(it.holderFirst)
            holderLastInput?.setText(it.holderLast)
            selectedDictId = it.isHolder
            holderView?.text = it.isHolderName
        }
    }

    override fun onExtraMsgLoaded(msgBean: AuthPointExtraMsgBean) {
        msgBean.apply {
            holderFirst = holderFirstInput?.text.toString().trim()
            holderLast = holderLastInput?.text.toString().trim()
            isHolder = selectedDictId
            // The name is read back from the TextView, so the bean stores exactly the text the
            // user sees.
            isHolderName = holderView?.text.toString().trim()
        }
    }

    /**
     * Returns true only when both trimmed names are empty. If either one is filled, it returns
     * false.
     */
    override fun isExtraEnabled(): Boolean {
        return (TextUtils.isEmpty(holderFirstInput?.text.toString().trim()))
                && (TextUtils.isEmpty(holderLastInput?.text.toString().trim()))
    }

    /**
     * Checks the first name before the last name and stops at the first empty one. For example, if
     * both are empty, only the first-name warning appears and false is returned.
     */
    override fun isExtraHidden(): Boolean {
        if (TextUtils.isEmpty(holderFirstInput?.text.toString().trim())) {
            showToastIfActive(getLanguageString(R.string.auth_holder_first_name_warn, "identity_ImprovePoints_HolderFirstNameWarn"))
            return false
        } else if (TextUtils.isEmpty(holderLastInput?.text.toString().trim())) {
            showToastIfActive(getLanguageString(R.string.auth_holder_last_name_warn, "identity_ImprovePoints_HolderLastNameWarn"))
            return false
        }
        return true
    }
}
