/*
 * Shows the user's saved debit cards in a list, with a footer row for adding a new card, and lets
 * a long press open a dialog to edit or delete the pressed card. The card list is fetched from
 * CashierApi.getDebitCardList and fully replaced in the adapter after each successful response. A
 * long press stores the card in selectedCard, and the dialog's edit and delete actions both read
 * that field. Deleting goes through a confirmation dialog and an unbind request, and success posts
 * event 1140, the same code that onUnhandledEvent answers with a reload that shows no progress
 * dialog.
 */
package com.belvitro.obridex.ui.mine

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.adapters.DebitCardAdapter
import com.belvitro.obridex.api2.CashierApi
import com.belvitro.obridex.bean.DebitCardBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.dialog.BankConfigDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager

class DebitCardListActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: DebitCardAdapter? = null
    private var bankConfigDialog: BankConfigDialog? = null

    /**
     * Set only by a long press on a card and never cleared, so a later edit or delete acts on the
     * card that was pressed last.
     */
    private var selectedCard: DebitCardBean? = null

    override fun getLayoutId(): Int = R.layout.module_activity_debit_card_list_layout

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        recyclerView = findViewById(R.id.rv_bank)

        val footer = createFooterView()

        // 初始化列表相关
        recyclerView?.layoutManager = LinearLayoutManager(this)
        // The adapter starts with no data; loadCards fills it.
        adapter = DebitCardAdapter(this, null)
        // The footer, which holds the add-card row, is attached only when inflation gave a view.
        if (footer != null) adapter?.setFooterView(footer)
        recyclerView?.adapter = adapter

        // initListeners needs adapter and bankConfigDialog to exist already; otherwise its safe
        // calls would skip registering their listeners.
        bankConfigDialog = BankConfigDialog()
    }

    override fun initListeners() {
        // 返回
        titleBar?.leftImageButton?.setOnClickListener { v ->
            if (!ClickUtil.getInstance().isRepeatClick(v)) finish()
        }

        // 列表长按弹出配置
        adapter?.setOnItemLongClickListener { _, view, position ->
            if (!ClickUtil.getInstance().isRepeatClick(view)) {
                // getOrNull turns a position outside the current data into a no-op instead of an
                // exception.
                adapter?.data?.getOrNull(position)?.let { card ->
                    selectedCard = card
                    if (bankConfigDialog == null) bankConfigDialog = BankConfigDialog()
                    bankConfigDialog?.showFromActivity(this, "bank_config")
                }
            }
            // Returns true for every long press, including ones rejected as repeat clicks.
            true
        }

        // 处理配置弹窗动作：0 编辑，1 删除
        bankConfigDialog?.setOnActionListener { type ->
            when (type) {
                // Edit opens the same route as adding a card (type 0 in widgetClick), but with
                // type 1 and the card's xrefNo.
                0 -> {
                    selectedCard?.let { card ->
                        ARouter.getInstance().build("/home/mine/debit_card/edit")
                            .withInt("type", 1)
                            .withString("xrefNo", card.xrefNo)
                            .navigation()
                    }
                }
                // Delete first asks for confirmation; no request is sent until the confirm
                // callback runs.
                1 -> {
                    PointsDialog(this@DebitCardListActivity,
                        getLanguageString(R.string.delete_bank_tips, "assets_deleteBankCardConfirm"),
                        getLanguageString(R.string.cancel, "assets_cancel"),
                        getLanguageString(R.string.confirm, "assets_sure")).apply {
                        setOperateListener(object : ViewActionListener {
                            override fun onViewClick(view: View) {
                                dismiss()
                                deleteCard()
                            }

                            // This callback only closes the dialog, so the card stays bound.
                            override fun onViewLongClick(view: View) { dismiss() }
                        })
                        show()
                    }
                }
            }
        }
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.bank_card, "user_assets_bankCards")
    }

    override fun initData() {
        // Only the first load shows a progress dialog; reloads triggered by event 1140 run without
        // one.
        loadCards(true)
    }

    override fun onUnhandledEvent(eventMsg: EventMsg) {
        when (eventMsg.what) {
            1140 -> loadCards(false)
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.ctl_add_bank -> ARouter.getInstance().build("/home/mine/debit_card/edit")
                .withInt("type", 0)
                .navigation()
        }
    }

    private fun createFooterView(): View? {
        val footer = LayoutInflater.from(this).inflate(R.layout.module_footer_debit_card_layout, null)
        // Passing the activity as the click listener sends taps on the add row to widgetClick,
        // which matches ctl_add_bank.
        footer?.findViewById<ConstraintLayout>(R.id.ctl_add_bank)?.setOnClickListener(this)
        footer?.findViewById<TextView>(R.id.tv_add)?.text = getLanguageString(R.string.assets_addBankAccount, "assets_addBankAccount")
        return footer
    }

    private fun loadCards(needLoading: Boolean) {
        if (needLoading) showProgressDialog()
        // The !! throws if getDebitCardList returns null, before any request is made.
        addHttpHandler(HttpManager.getInstance().post(CashierApi.getDebitCardList()!!, object : ResultListener<ResponseHandler<List<DebitCardBean>>> {
            override fun onSuccess(response: ResponseInfo, resultData: ResponseHandler<List<DebitCardBean>>) {
                dismissProgressDialog()
                // The adapter is only touched when handleServerError returns true; otherwise the
                // old list stays.
                if (resultData.handleServerError()) {
                    val list = resultData.data
                    // The list is cleared before the new data is set.
                    adapter?.setList(null)
                    adapter?.setList(list)
                }
            }

            override fun onFailure(error: HttpException, msg: String?) {
                // Dismissing also runs for silent reloads where no progress dialog was shown.
                dismissProgressDialog()
                showNetFailure(error)
            }
        }))
    }

    private fun deleteCard() {
        // With no card selected, nothing is sent and no progress dialog appears.
        val card = selectedCard ?: return
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(CashierApi.unbindBankCard(card.xrefNo), object : ResultListener<ResponseHandler<*>> {
            override fun onSuccess(response: ResponseInfo, resultData: ResponseHandler<*>) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    // The list is not updated here directly; it reloads through the 1140 event.
                    EventPoster.postWhat(1140)
                }
            }

            override fun onFailure(error: HttpException, msg: String?) {
                dismissProgressDialog()
                showNetFailure(error)
            }
        }))
    }

    override fun releaseResources() {
    }

}
