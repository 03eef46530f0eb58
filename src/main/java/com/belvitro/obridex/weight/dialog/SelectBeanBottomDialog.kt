/*
 * Shows a title and a list of DialogBean items in a full-screen bottom-sheet dialog and reports
 * the tapped item. The list and title come from the fragment arguments under "bean_list" and
 * "title" when onAttach runs. onViewCreated then binds the views, fills SelectBeanAdapter and, if
 * an id was set earlier, marks it as selected. A tap passes the bean to BeanSelectListener and
 * always closes the dialog, even when no bean is found at that position.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.SelectBeanAdapter
import com.belvitro.obridex.model.DialogBean
import com.thaifintech.obridex.R

/**
 * 列表选择
 */
class SelectBeanBottomDialog : BaseDialogFragment() {

    override fun getWindowFeature(): Int? = android.view.Window.FEATURE_NO_TITLE

    override fun getThemeResId(): Int = R.style.Theme_Dialog_BottomSheetDialog

    private var beans: MutableList<DialogBean>? = null
    private var title: String? = ""
    private var blankView: View? = null
    private var titleView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var closeView: ImageView? = null

    private var adapter: SelectBeanAdapter? = null

    // 当前选中的 ID
    private var selectedId: String? = ""

    interface BeanSelectListener {
        fun onBeanSelected(bean: DialogBean)
    }

    private var listener: BeanSelectListener? = null

    fun setListener(listener: BeanSelectListener?) {
        this.listener = listener
    }

    fun setSelectedId(id: String?) {
        this.selectedId = id
    }

    fun setTitle(title: String?) {
        this.title = title
        titleView?.text = title
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When arguments exist, their "title" overwrites an earlier setTitle value, falling back
        // to "" if the key is missing.
        arguments?.let {
            // Stays null if the key is absent; the list is then shown with no rows.
            beans = it.getParcelableArrayList("bean_list")
            title = it.getString("title", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.layout_select_bean_bottom, container, false)
        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        val window = dialog.window ?: return
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Unlike the address dialog, no gravity is set, so the dialog's position comes from the
        // theme.
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = params
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT // 完全透明
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        blankView = view.findViewById(R.id.v_blank)
        titleView = view.findViewById(R.id.tv_title)
        recyclerView = view.findViewById(R.id.rv_list)
        closeView = view.findViewById(R.id.iv_close)

        titleView?.text = title
        blankView?.setOnClickListener { this.onBlankClick(it) }
        closeView?.setOnClickListener { this.onCloseClick(it) }

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView?.layoutManager = layoutManager
        adapter = SelectBeanAdapter(this@SelectBeanBottomDialog, ArrayList())
        recyclerView?.adapter = adapter
        adapter?.setOnItemClickListener { adapter, view, position -> this.onBeanItemClick(adapter, view, position) }
        adapter?.setNewInstance(beans)

        // 初始化时直接设置选中状态
        if (!TextUtils.isEmpty(selectedId)) {
            adapter?.setSelectedId(selectedId)
        }
    }

    private fun onBlankClick(v: View) {
        dismiss()
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    private fun onBeanItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val bean = this.adapter?.getItem(position)
        bean?.let {
            // 更新选中状态
            this.adapter?.setSelectedId(bean.title)
            // The listener runs before dismiss; if no item is found at the position, only dismiss
            // runs.
            listener?.onBeanSelected(it)
        }
        dismiss()
    }
}
