/*
 * Shows a bottom-anchored, full-width dialog for picking one DictionaryBean from a list passed in
 * the fragment arguments under "bean_list", with an optional "title". onAttach reads the
 * arguments, onCreateView uses the list size to choose a wheel or a list layout, and onViewCreated
 * wires whichever one was inflated. A pick goes once to the listener set by setOnSelectListener or
 * setOnSelectAction, and then the dialog dismisses itself. setSelectedId is best called before the
 * dialog is shown, because the wheel reads the stored id only while its view is being built.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.bean.DictionaryBean
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.SelectDictionaryAdapter
import com.belvitro.widget.view.WheelView
import com.thaifintech.obridex.R

class SelectDictionaryBottomDialog : BaseDialogFragment() {

    /**
     * Filled only in onAttach. It is null when the arguments carry no list, which counts as size 0
     * and selects the plain list.
     */
    private var beanList: MutableList<DictionaryBean>? = null
    private var title = ""
    private var blankView: View? = null
    private var listView: RecyclerView? = null
    private var titleView: TextView? = null
    private var wheelView: WheelView? = null
    private var cancelView: TextView? = null
    private var confirmView: TextView? = null

    private var dictAdapter: SelectDictionaryAdapter? = null

    private var listener: OnSelectListener? = null
    /**
     * Kept so that an id set before the views exist can be applied in onViewCreated. A null or
     * empty id means nothing is preselected.
     */
    private var selectedDictId: String? = ""

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun getWindowFeature(): Int? {
        return Window.FEATURE_NO_TITLE
    }

    // Five or more entries are shown in a wheel, fewer in a plain list
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if (beanList?.size?:0 < 5) {
            inflater.inflate(R.layout.layout_select_dictionary_bottom, container, false)
        } else {
            inflater.inflate(R.layout.layout_select_dictionary_wheel_bottom, container, false)
        }
    }

    /**
     * Runs before onCreateView, so beanList is already known when the layout is chosen.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            beanList = it.getParcelableArrayList("bean_list")
            title = it.getString("title", "")
        }
    }

    /**
     * Window attributes are set here because the dialog window exists by onStart. The window is
     * pinned to the bottom and stretched to the full screen width.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val attributes = it.attributes
            attributes.gravity = Gravity.BOTTOM
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = attributes
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        blankView = view.findViewById(R.id.v_blank)
        listView = view.findViewById(R.id.rv_list)
        titleView = view.findViewById(R.id.tv_title)
        cancelView = view.findViewById(R.id.tv_cancel)
        wheelView = view.findViewById(R.id.wv_list)
        confirmView = view.findViewById(R.id.tv_confirm)

        cancelView?.text = getLanguageString(R.string.cancel, "common\$common\$cancel")

        // Tapping the blank area or cancel closes the dialog without reporting a choice.
        blankView?.setOnClickListener {
            dismiss()
        }
        cancelView?.setOnClickListener {
            dismiss()
        }

        if (beanList?.size?:0 >= 5) {
            confirmView?.text = getLanguageString(R.string.ok, "common\$common\$sure")
            titleView?.text = title

            // Stays 0 when no entry matches, and with duplicate ids the last match wins. Example:
            // selectedDictId "B" in the list [A, B, C] gives index 1.
            var dictIndex = 0
            val contentList = mutableListOf<String>()
            beanList?.forEachIndexed { index, dictionaryBean ->
                if (!TextUtils.isEmpty(selectedDictId) && selectedDictId == dictionaryBean.dictId) {
                    dictIndex = index
                }
                contentList.add(dictionaryBean.dictName)
            }
            wheelView?.setData(contentList)
            wheelView?.setDefault(dictIndex)
            confirmView?.setOnClickListener {
                // If the wheel is still scrolling, the index is out of range or no listener is
                // set, the tap is ignored and the dialog stays open.
                if (listener != null && wheelView != null && !wheelView!!.isScrolling() && wheelView!!.selected >= 0 && wheelView!!.selected < beanList!!.size) {
                    listener?.onSelected(beanList!![wheelView!!.selected])
                    dismiss()
                }
            }
        } else {
            val layoutManager = LinearLayoutManager(context)
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
            listView?.layoutManager = layoutManager

            dictAdapter = SelectDictionaryAdapter(mutableListOf())
            listView?.adapter = dictAdapter
            // The dialog dismisses after any item tap, even when getItem yields null and nothing
            // is reported.
            dictAdapter?.setOnItemClickListener { _, _, position ->
                val bean = dictAdapter?.getItem(position)
                if (bean != null) {
                    dictAdapter?.setSelectedId(bean.dictId)
                    listener?.onSelected(bean)
                }
                dismiss()
            }

            // Items are loaded after the adapter and its click handler are attached. The stored id
            // is marked afterwards so the highlight applies to the loaded items.
            dictAdapter?.setNewInstance(beanList)
            if (!TextUtils.isEmpty(selectedDictId)) {
                dictAdapter?.setSelectedId(selectedDictId)
            }
        }

    }

    fun setOnSelectListener(listener: OnSelectListener?) {
        this.listener = listener
    }

    fun setOnSelectAction(action: (DictionaryBean) -> Unit) {
        this.listener = SelectActionListener(action)
    }

    /**
     * Before the views exist, only the field changes. After a list layout is built, the adapter
     * highlight is updated too. In the wheel layout dictAdapter stays null, so a later call does
     * not move the wheel.
     */
    fun setSelectedId(dictId: String?) {
        selectedDictId = dictId
        dictAdapter?.setSelectedId(dictId)
    }

    interface OnSelectListener {
        fun onSelected(dictionaryBean: DictionaryBean)
    }
}
