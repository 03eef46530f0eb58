/*
 * Bottom-anchored dialog for choosing an occupation in two levels from a server dictionary. It
 * first loads the top level. Tapping a top-level entry stores that entry's id and name in a
 * BankCardInfo and loads its children. Tapping a child stores the child's id and name, reports the
 * BankCardInfo to the listener and dismisses. The back button appears only on the second level and
 * restores the saved top-level list. If any level comes back empty, the selection as it stands is
 * reported and the dialog closes.
 */
package com.belvitro.auth.weight.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.request.AuthRequests
import app.http.client.HttpManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.auth.adapters.IndustrySelectAdapter
import com.belvitro.auth.model.BankCardInfo
import com.belvitro.common.bean.DictionaryBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class IndustrySelectDialog : BaseDialogFragment() {

    /**
     * Builds the dictionary key from the app language: "en" gives "cmis_credit_occupation_en-US",
     * "cn" gives the "_zh-CN" suffix, and any other value falls back to "_th-TH".
     */
    private fun getCareerDictionaryKey(): String {
        val base = "cmis_credit_occupation"
        return when (LocalizedStrings.getLanguage()) {
            "en" -> "${base}_en-US"
            "cn" -> "${base}_zh-CN"
            else -> "${base}_th-TH"
        }
    }

    interface IndustrySelectListener {
        fun onSelected(selected: BankCardInfo?)
    }

    /**
     * A BankCardInfo used as a holder. bankName and cardNumber keep the first-level id and name;
     * cardHolder and bankCode keep the second-level id and name. It stays null until the first
     * top-level tap.
     */
    private var selectedIndustry: BankCardInfo? = null
    /**
     * A snapshot of the first-level list, taken just before the second level replaces it, so the
     * back button can restore it.
     */
    private var dataList: MutableList<DictionaryBean>? = null

    /**
     * Kept as a field because the response callback switches its visibility per level.
     */
    private var backButton: ImageView? = null
    private var adapter: IndustrySelectAdapter? = null
    private var listener: IndustrySelectListener? = null

    fun setOnIndustrySelectListener(action: (BankCardInfo?) -> Unit) {
        listener = object : IndustrySelectListener {
            override fun onSelected(selected: BankCardInfo?) {
                action(selected)
            }
        }
    }

    override fun getThemeResId(): Int = R.style.Theme_Design_BottomSheetDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_industry_select, container, false)
    }

    /**
     * The window is anchored to the bottom and stretched to full size. The translucent-status flag
     * and transparent status bar color let it draw behind the status bar.
     */
    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.apply {
                val layoutParams = attributes
                layoutParams.gravity = Gravity.BOTTOM
                layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                attributes = layoutParams
                // 设置全面屏
                addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val blankView = view.findViewById<View>(R.id.v_blank)
        backButton = view.findViewById(R.id.iv_back)
        val titleView = view.findViewById<TextView>(R.id.tv_title)
        val closeView = view.findViewById<ImageView>(R.id.iv_close)
        val rvList = view.findViewById<RecyclerView>(R.id.rv_list)

        TextStyleHelper.setFakeBold(titleView, true)
        titleView?.text = getLanguageString(R.string.auth_career, "identity\$common\$profession_type_label")

        blankView?.setOnClickListener {
            onBlankClick(it)
        }

        closeView?.setOnClickListener {
            onCloseClick(it)
        }

        backButton?.setOnClickListener {
            onResetClick(it)
        }

        context?.let {
            rvList?.layoutManager = LinearLayoutManager(it).apply {
                orientation = LinearLayoutManager.VERTICAL
            }

            // The adapter is created only when a context is available; otherwise it stays null and
            // later calls do nothing through the safe calls.
            adapter = IndustrySelectAdapter(null)
            rvList?.adapter = adapter
        }
        adapter?.setOnItemClickListener { adapter, view, pos ->
            onItemClick(adapter, view, pos)
        }
        // First-level request: level tag 0, an empty parent id and the leaf flag "n".
        loadDictionary(0, "", "n")
    }


    private fun onBlankClick(view: View) {
        dismiss()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * Clears the partial selection and shows the first-level snapshot again.
     */
    private fun onResetClick(view: View) {
        selectedIndustry = null
        adapter?.setNewInstance(dataList)
    }

    /**
     * The level tag that loadDictionary stamped on each item decides the branch: 0 means first
     * level, and any other value means second level.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, pos: Int) {
        val data = this.adapter?.data
        val item = data?.getOrNull(pos)
        item?.let {
            if (it.type == 0) {
                // Created once and then reused, so choosing another first-level entry after going
                // back overwrites the earlier id and name.
                if (selectedIndustry == null) {
                    selectedIndustry = BankCardInfo()
                }
                selectedIndustry?.bankName = it.dictId
                selectedIndustry?.cardNumber = it.dictName

                // The tapped item's isleaf value becomes the leaf flag for the child request.
                loadDictionary(1, it.dictId, it.isleaf)
            } else {
                selectedIndustry?.cardHolder = it.dictId
                selectedIndustry?.bankCode = it.dictName
                listener?.onSelected(selectedIndustry)
                dismiss()
            }
        }
    }

    /**
     * type is the level tag written into every returned item, dictId is the parent id, and leaf is
     * forwarded to the request.
     */
    private fun loadDictionary(type: Int, dictId: String, leaf: String?) {
        showProgressDialog()
        val postTask = HttpManager.getInstance().post(
            AuthRequests.queryAreaLinkage(getCareerDictionaryKey(), leaf, dictId),
            object : ResultListener<ResponseHandler<MutableList<DictionaryBean>>> {
                // On failure the current list and selection are left as they were, so the user can
                // tap again.
                override fun onFailure(e: HttpException, strMsg: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }

                override fun onSuccess(
                    result: ResponseInfo,
                    responseHandler: ResponseHandler<MutableList<DictionaryBean>>
                ) {
                    dismissProgressDialog()
                    if (responseHandler.handleServerError()) {
                        val data = responseHandler.data
                        // A null or empty result ends the flow. For example, a first-level entry
                        // with no children reports a BankCardInfo with bankName and cardNumber set
                        // and cardHolder and bankCode unset.
                        if (data.isNullOrEmpty()) {
                            listener?.onSelected(selectedIndustry)
                            dismiss()
                        } else {
                            if (type == 1) {
                                // Must be read before setNewInstance replaces the adapter data, or
                                // the first-level list would be lost.
                                dataList = adapter?.data
                                backButton?.visibility = View.VISIBLE
                            } else {
                                backButton?.visibility = View.GONE
                            }
                            adapter?.setNewInstance(null)
                            // Tags each entry with its level so onItemClick can tell the levels
                            // apart.
                            data.forEach {
                                it.type = type
                            }
                            adapter?.setNewInstance(data)
                        }
                    }
                }
            }
        )
        addHttpHandler(postTask)
    }
}
