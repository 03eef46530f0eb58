/*
 * Shows a selectable list of dictionary entries fetched over HTTP, with the dictionary type key
 * left to subclasses. Fragment arguments read in onAttach decide whether loadData fetches
 * automatically and which type number is stamped on every returned entry. Each fetch goes through
 * either the auth request or the shop request, and a non-empty result replaces the adapter's list.
 * A tap on an item child reports that entry to the listener set by setOnDictionarySelectedListener
 * and moves the selection mark to it.
 */
package com.belvitro.obridex.ui.dictionary

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.bean.DictionaryBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.DialogDictionaryAdapter
import com.belvitro.obridex.api.ShopRequestFactory
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.auth.request.AuthRequests
import app.http.client.HttpManager

abstract class DictionaryFragment: BaseFragment() {

    private var recyclerView: RecyclerView? = null
    private var loadingView: View? = null
    private var adapter: DialogDictionaryAdapter? = null
    /**
     * Stays null until setOnDictionarySelectedListener is called, so selections made before then
     * are not reported.
     */
    private var selectListener: DictionarySelectListener? = null

    /**
     * Read from the requestFlag argument in onAttach; when true, loadData fetches the top level
     * with an empty name.
     */
    private var requestFlag: Boolean = false
    /**
     * Type number from the dictionary_type argument, default 0, copied onto each fetched entry.
     */
    private var dictionaryType = 0

    // 是否使用auth，true是 false否
    open fun usesAuthRequest(): Boolean = false

    /**
     * Subclasses return the dictType string sent with every request.
     */
    abstract fun dictionaryKey(): String

    override fun initViews(v: View) {
        recyclerView = v.findViewById(R.id.rv_list)
        loadingView = v.findViewById(R.id.list_loading)
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        adapter = DialogDictionaryAdapter(null)
        recyclerView?.adapter = adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dictionary
    }

    private fun fetchDictionaries(dictType: String, name: String, otherTop: String) {
        // An otherTop of "y" skips the request entirely and leaves the loading and list views as
        // they are.
        if (otherTop == "y") {
            return
        }
        loadingView?.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
        // Picks the request builder by usesAuthRequest; both builders take the same dictType,
        // otherTop and name.
        val httpCall = if (usesAuthRequest()) {
            AuthRequests.queryAreaLinkage(dictType, otherTop, name)
        } else {
            ShopRequestFactory.getAreaLinkage(dictType, otherTop, name)
        }
        addHttpHandler(
            HttpManager.getInstance().post(httpCall, object :
                ResultListener<ResponseHandler<MutableList<DictionaryBean>>> {
                // Restores the list view before reporting the error, so the loading view does not
                // stay visible after a failed call.
                override fun onFailure(e: HttpException, response: String?) {
                    loadingView?.visibility = View.GONE
                    recyclerView?.visibility = View.VISIBLE
                    showNetFailure(e)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<MutableList<DictionaryBean>>
                ) {
                    loadingView?.visibility = View.GONE
                    recyclerView?.visibility = View.VISIBLE
                    // A non-success status only restores the views; the list and the listener are
                    // left untouched.
                    if (resultData.status.isSuccess) {
                        val dataList = resultData.data
                        if (!dataList.isNullOrEmpty()) {
                            // Clears any stale selection and stamps the argument's type number on
                            // each entry.
                            dataList.forEach {
                                it.isSelect = false
                                it.type = dictionaryType
                            }
                            // Empties the list first, then posts the new data to the RecyclerView,
                            // which shows it 100 ms later.
                            adapter?.setNewInstance(null)
                            recyclerView?.postDelayed({
                                adapter?.setNewInstance(dataList)
                            }, 100)
                        } else {
                            // An empty or null result reports a new blank DictionaryBean to the
                            // listener instead of updating the list.
                            selectListener?.onDictionarySelected(DictionaryBean())
                        }
                    }
                }
            })
        )
    }

    override fun initData(v: View) {
    }

    override fun initListeners(v: View) {
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter, view, position)
        }
    }

    override fun onViewClicked(v: View) {
    }

    override fun releaseResources() {
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Casts the clicked row, so the adapter's data must hold DictionaryBean items, as set in
        // onSuccess.
        val item: DictionaryBean = adapter.data[position] as DictionaryBean
        selectListener?.onDictionarySelected(item)

        // Marks every entry whose dictId equals the clicked one, so entries that share a dictId
        // are all selected together.
        this.adapter?.data?.forEach {
            it.isSelect = false
            if (it.dictId == item.dictId) {
                it.isSelect = true
            }
        }
        this.adapter?.notifyDataSetChanged()
    }

    fun setOnDictionarySelectedListener(action: (DictionaryBean) -> Unit) {
        selectListener = ActionListenerAdapter(action)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            dictionaryType = it.getInt("dictionary_type", 0)
            requestFlag = it.getBoolean("requestFlag", false)
        }
    }

    override fun loadData() {
        if (requestFlag) {
            requestDictionary("", "n")
        }
    }

    /**
     * Lets callers query by name and otherTop; passing "y" as otherTop makes the call a no-op.
     */
    fun requestDictionary(name: String, otherTop: String) {
        val dictKey: String = dictionaryKey()
        fetchDictionaries(dictKey, name, otherTop)
    }

    interface DictionarySelectListener{
        fun onDictionarySelected(dictionaryBean: DictionaryBean)
    }
}
