/*
 * Drives a form with two dictionary pickers, income source and income range, whose chosen ids live
 * in relationId and typeId while the chosen names are shown in sourceView and typeView. Each
 * picker's list is fetched from the server on the first tap of its row, cached, and then fed to a
 * bottom dialog that is built once and reopened on later taps. loadData copies a saved
 * AuthPointExtraMsgBean into the ids and views, and onExtraMsgLoaded copies them back out.
 * isExtraHidden and isExtraEnabled judge the form only by whether the two shown texts are empty.
 */
package com.belvitro.auth.ui.point

import android.os.Bundle
import android.text.TextUtils
import android.view.View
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

class AuthPointExtraFamilyIncomeFragment : AuthPointExtraBaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_auth_point_extra_family_income
    }

    private var sourceLayout: LinearLayout? = null
    private var sourceTitle: TextView? = null
    private var sourceView: TextView? = null
    private var typeLayout: LinearLayout? = null
    private var typeTitle: TextView? = null
    private var typeView: TextView? = null

    override fun initViews(v: View) {
        sourceLayout = v.findViewById(R.id.ll_source)
        sourceTitle = v.findViewById(R.id.tv_source_title)
        sourceView = v.findViewById(R.id.tv_source)
        typeLayout = v.findViewById(R.id.ll_type)
        typeTitle = v.findViewById(R.id.tv_type_title)
        typeView = v.findViewById(R.id.tv_type)
    }
    override fun initListeners(v: View) {
        sourceLayout?.setOnClickListener(this)
        typeLayout?.setOnClickListener(this)
    }

    /**
     * Both pickers share one hint string, so an unselected row shows the same prompt in either
     * place.
     */
    override fun initData(v: View) {
        sourceTitle?.text = getLanguageString(R.string.auth_source, "identity_incomeSources")
        typeTitle?.text = getLanguageString(R.string.auth_point_asset_family_range_income_, "identity\$improve_points\$income_range")

        val selectText = getLanguageString(R.string.auth_select, "identity\$common\$select")
        sourceView?.hint = selectText
        typeView?.hint = selectText
    }
    override fun releaseResources() {}

    /**
     * When getExtraMsg returns null, the ids and views keep whatever they already hold.
     */
    override fun loadData() {
        getExtraMsg()?.let {
            relationId = it.relation
            sourceView?.text = it.relationName
            typeId = it.type
            typeView?.text = it.typeName
        }
    }

    /**
     * Each id is written next to the text that was shown for it, so the name and the id in the
     * bean come from the same selection; the text is trimmed first.
     */
    override fun onExtraMsgLoaded(msgBean: AuthPointExtraMsgBean) {
        msgBean.relation = relationId
        msgBean.relationName = sourceView?.text.toString().trim()

        msgBean.type = typeId
        msgBean.typeName = typeView?.text.toString().trim()
    }

    /**
     * Checks the source first and then the range, and stops at the first empty one with its own
     * toast, so only one warning appears per call; it returns true only when both texts are
     * non-empty.
     */
    override fun isExtraHidden(): Boolean {
        if(TextUtils.isEmpty(sourceView?.text.toString().trim())) {
            showToastIfActive(getLanguageString(R.string.auth_source_warn, "identity_incomeSources_warn"))
            return false
        }

        if(TextUtils.isEmpty(typeView?.text.toString().trim())) {
            showToastIfActive(getLanguageString(R.string.auth_point_asset_family_income_range_warn, "identity\$improve_points\$family_income_warn"))
            return false
        }

        return true
    }

    /**
     * Returns true only when both shown texts are empty after trimming; any filled field makes it
     * false.
     */
    override fun isExtraEnabled(): Boolean {
        if(!TextUtils.isEmpty(sourceView?.text.toString().trim())) {
            return false
        }

        if(!TextUtils.isEmpty(typeView?.text.toString().trim())) {
            return false
        }

        return true
    }

    /**
     * Stays null until a fetch succeeds with non-null data, and onViewClicked treats null as
     * "fetch again", so a failed or empty response is retried on the next tap.
     */
    private var sourceList: List<DictionaryBean>? = null
    private var sourceDialog: SelectDictionaryBottomDialog? = null
    /**
     * Holds the dictId of the chosen income source, not of a relation; it pairs with the text in
     * sourceView.
     */
    private var relationId: String? = null

    /**
     * The progress dialog opened here is dismissed first in both callbacks, so it closes on
     * success and on failure alike.
     */
    private fun loadSourceList() {
        showProgressDialog()

        // dictionary key depends on the current app language, Thai by default
        val m = when (LocalizedStrings.getLanguage()) {
            "cn" -> "base_family relations_zh-CN"
            "th" -> "base_family relations_th-TH"
            "en" -> "base_family relations_en-US"
            else -> "base_family relations_th-TH"
        }
        addHttpHandler(HttpManager.getInstance().post(AuthRequests.queryAreaLinkage(m,  "y"),
            object : ResultListener<ResponseHandler<List<DictionaryBean>>> {
                override fun onFailure(exception: HttpException, errMsg: String?) {
                    dismissProgressDialog()
                    showNetFailure(exception)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<List<DictionaryBean>>
                ) {
                    dismissProgressDialog()
                    // The list is stored only when handleServerError returns true; a null data
                    // field leaves sourceList null and no dialog opens.
                    if(resultData.handleServerError()) {
                        sourceList = resultData.data
                        if(sourceList != null)
                            showSourceDialog()
                    }
                }
            }))
    }

    /**
     * The dialog and its bundle are created only on the first call, so the title and list given
     * here stay fixed for later opens; each open only re-applies the current relationId as the
     * selected item.
     */
    private fun showSourceDialog() {
        if(sourceDialog == null) {
            sourceDialog = SelectDictionaryBottomDialog()
            val b = Bundle()
            b.putString("title", getLanguageString(R.string.auth_source, "identity_incomeSources"))
            // The !! relies on both callers reaching here only after checking that sourceList is
            // non-null.
            b.putParcelableArrayList("bean_list", ArrayList(sourceList!!))
            sourceDialog?.arguments = b
            sourceDialog?.setOnSelectListener(object : SelectDictionaryBottomDialog.OnSelectListener {
                override fun onSelected(item: DictionaryBean) {
                    // Kotlin's String?.equals counts two nulls as equal, so picking the item that
                    // is already chosen returns early and leaves the text and id untouched.
                    if(relationId.equals(item.dictId))
                        return
                    sourceView?.text = item.dictName
                    relationId = item.dictId
                }
            })
        }
        sourceDialog?.setSelectedId(relationId)
        sourceDialog?.showFromFragment(this, "SourceDialog")
    }

    /**
     * Same caching rule as sourceList: null means the next tap on the range row fetches again.
     */
    private var typeList: List<DictionaryBean>? = null
    private var typeDialog: SelectDictionaryBottomDialog? = null
    private var typeId: String? = null

    /**
     * The title is passed through so the dialog opened after the fetch uses the header that
     * onViewClicked computed.
     */
    private fun loadTypeList(title: String) {
        showProgressDialog()

        // dictionary key depends on the current app language, Thai by default
        val m: String = when (LocalizedStrings.getLanguage()) {
            "cn" -> "contact_month_income_zh-CN"
            "th" -> "contact_month_income_th-TH"
            "en" -> "contact_month_income_en-US"
            else -> "contact_month_income_th-TH"
        }
        addHttpHandler(HttpManager.getInstance().post(AuthRequests.queryAreaLinkage(m, "y"),
            object : ResultListener<ResponseHandler<List<DictionaryBean>>> {
                override fun onFailure(exception: HttpException, errMsg: String?) {
                    dismissProgressDialog()
                    showNetFailure(exception)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<List<DictionaryBean>>
                ) {
                    dismissProgressDialog()
                    if(resultData.handleServerError()) {
                        typeList = resultData.data
                        if(typeList != null)
                            showTypeDialog(title)
                    }
                }
            }))
    }

    /**
     * The title argument takes effect only when the dialog is first built; later calls ignore it
     * and only refresh the selected id from typeId.
     */
    private fun showTypeDialog(title: String) {
        if(typeDialog == null) {
            typeDialog = SelectDictionaryBottomDialog()
            val b = Bundle()
            b.putString("title", title)
            b.putParcelableArrayList("bean_list", ArrayList(typeList!!))
            typeDialog?.arguments = b
            typeDialog?.setOnSelectListener(object : SelectDictionaryBottomDialog.OnSelectListener {
                override fun onSelected(item: DictionaryBean) {
                    if(typeId.equals(item.dictId))
                        return
                    typeView?.text = item.dictName
                    typeId = item.dictId
                }
            })
        }
        typeDialog?.setSelectedId(typeId)
        typeDialog?.showFromFragment(this, "TypeDialog")
    }

    /**
     * Each row opens its dialog straight away when its list is cached, and otherwise fetches
     * first; the dialog then opens from the fetch callback.
     */
    override fun onViewClicked(v: View) {
    when (v.id) {
        R.id.ll_source -> {
            if(sourceList == null)
                loadSourceList()
            else
                showSourceDialog()
        }

        R.id.ll_type -> {
            val title = getLanguageString(R.string.auth_point_asset_family_range_income_, "identity\$improve_points\$income_range")
                if(typeList == null)
                    loadTypeList(title)
                else
                    showTypeDialog(title)
            }
        }
    }
}
