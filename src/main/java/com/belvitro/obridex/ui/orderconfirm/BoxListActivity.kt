/*
 * Shows a list of boxes passed in by the caller, lets the user mark one, and returns that choice.
 * initViews finds the views and attaches an empty adapter. initData then fills the adapter from
 * the "box_list" and "select_box" extras, so views and adapter must exist before it runs. An item
 * tap updates selectBox and the adapter's highlighted id, and a child tap opens a detail dialog
 * for that row. Confirm returns the current selection under "box" and closes the page.
 */
package com.belvitro.obridex.ui.orderconfirm

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.obridex.adapters.BoxListAdapter
import com.belvitro.obridex.bean.BoxBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.dialog.BoxHelpDialog
import com.belvitro.obridex.weight.dialog.OpenTimeDialog
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R

class BoxListActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var rvBox: RecyclerView? = null
    private var tvConfirm: TextView? = null

    private var boxList: ArrayList<BoxBean>? = null
    private var adapter: BoxListAdapter? = null

    /**
     * The current choice. It starts from the "select_box" extra and is replaced on each item tap.
     * If neither sets it, confirm returns null under "box".
     */
    private var selectBox: BoxBean? = null
    /**
     * Built on the first help request and reused for later ones.
     */
    private var boxHelpDialog: BoxHelpDialog? = null

    override fun releaseResources() {
    }

    override fun getPageName(): String {
        return "box_list"
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_box_list_layout
    }

    override fun initParams() {
        val title = titleBar?.centerTextView
        title?.text = getLanguageString(R.string.select_box, "orderConfirmation_bebox_title")
        tvConfirm?.text = getLanguageString(R.string.btn_confirm, "cart_button_ok")
    }

    override fun initData() {
        intent?.extras?.let {
            boxList = it.getParcelableArrayList("box_list")
            selectBox = it.getParcelable("select_box")
        }
        adapter?.setList(boxList)
        // Highlights the incoming selection by its beeBoxId, so that row already looks selected
        // when the page opens.
        adapter?.setSelectedBoxId(selectBox?.beeBoxId)
        addHeaderView()
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        rvBox = findViewById(R.id.rv_box)
        tvConfirm = findViewById(R.id.tv_confirm)

        rvBox?.layoutManager = LinearLayoutManager(this)
        // Starts with no data; initData supplies the list later.
        adapter = BoxListAdapter(null)
        rvBox?.adapter = adapter
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, action: Int, actionText: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                } else if (action == CommonTitleBar.ACTION_RIGHT_BUTTON) {
                    showBoxSelectDialog()
                }
            }
        })
        adapter?.setOnItemClickListener { adapter, view, position ->
            if (ClickUtil.getInstance().isRepeatClick(view)) {
                return@setOnItemClickListener
            }
            // getOrNull gives null for a position outside data, which clears the selection instead
            // of throwing.
            selectBox = this.adapter?.data?.getOrNull(position)
            this.adapter?.setSelectedBoxId(selectBox?.beeBoxId)
        }
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if (ClickUtil.getInstance().isRepeatClick(view)) {
                return@setOnItemChildClickListener
            }
            showBoxDetailDialog(this.adapter?.data?.getOrNull(position))
        }
        tvConfirm?.setOnClickListener(this)
    }

    override fun widgetClick(view: View) {
        if (view.id == R.id.tv_confirm) {
            val result = Intent()
            result.putExtra("box", selectBox)
            // The caller must match result code 4132 and read the box from the "box" extra.
            setResult(4132, result)
            finish()
        }
    }

    private fun showBoxSelectDialog() {
        if (boxHelpDialog == null) {
            boxHelpDialog = BoxHelpDialog(this)
        }
        boxHelpDialog?.show()
    }

    private fun showBoxDetailDialog(box: BoxBean?) {
        // A row whose data cannot be found opens no dialog.
        if (box == null) return
        OpenTimeDialog(this, box).show()
    }

    private fun addHeaderView() {
        val headerView =
            LayoutInflater.from(this).inflate(R.layout.module_header_box_list_layout, null)
        headerView?.findViewById<TextView>(R.id.tv_tips_1)?.text =
            getLanguageString(R.string.box_tips_1, "orderConfirmation_bebox_tipsTitle")
        headerView?.findViewById<TextView>(R.id.tv_tips_2)?.text =
            getLanguageString(R.string.box_tips_2, "orderConfirmation_bebox_topTips")
        adapter?.setHeaderView(headerView)
    }

}
