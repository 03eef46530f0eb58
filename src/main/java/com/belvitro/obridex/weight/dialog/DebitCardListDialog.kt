/*
 * Lets the user pick a debit-card bank from a bottom sheet that takes four fifths of the screen
 * height. Callers hand in the banks with setBanks before the view exists, or with updateBanks
 * afterwards, and register a chooser with setOnBankChosenListener. A row tap moves the isChoose
 * flag to that bank, redraws the rows, reports the bank to the listener and closes the dialog.
 * BankAdapter shows each bank's logo and name and a tick for the chosen one.
 */
package com.belvitro.obridex.weight.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.obridex.bean.DebitBankBean
import com.belvitro.obridex.format.UrlParser
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class DebitCardListDialog : BaseDialogFragment() {
    private var banks: MutableList<DebitBankBean>? = null
    private var adapter: BankAdapter? = null
    private var listener: OnBankChosenListener? = null
    private var recyclerView: RecyclerView? = null

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun getWindowFeature(): Int? {
        return Window.FEATURE_NO_TITLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.dialog_bank_list_layout, container, false)
        root.findViewById<TextView>(R.id.tv_title).text = getLanguageString(R.string.choose_bank, "member\$cash_info\$withdrawal_choose_bank")
        root.findViewById<ImageView>(R.id.iv_close).setOnClickListener { v ->
            onCloseClick(view = v)
        }
        recyclerView = root.findViewById<RecyclerView>(R.id.rv_bank)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // The adapter is built from whatever banks was set before onCreateView, so setBanks after
        // this point does not reach the list.
        adapter = BankAdapter(banks)
        recyclerView?.adapter = adapter
        adapter?.setOnItemClickListener { adapter, itemView, position ->
            onBankItemClick(adapter = adapter, itemView = itemView, position = position)
        }
        return root
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            window?.run {
                val attr = attributes
                attr.gravity = Gravity.BOTTOM
                attr.width = ViewGroup.LayoutParams.MATCH_PARENT
                // Height is 4/5 of the device height in integer arithmetic, e.g. 2000 gives 1600
                // and 2001 gives 1600.
                attr?.height = DeviceInfo.getInstance().height.times(4).div(5)
                attributes = attr
            }
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onBankItemClick(adapter: BaseQuickAdapter<*, *>, itemView: View, position: Int) {
        // Read before the flags change. If the position is out of range it is null, and the
        // listener then receives null.
        val item = this.adapter?.data?.getOrNull(index = position)
        // Each bank's isChoose is cleared, and only the tapped index is set. Every index is
        // redrawn, so the tick moves even if the dialog stays visible while dismissing.
        adapter.data.forEachIndexed { index, any ->
            (any as? DebitBankBean)?.run {
                isChoose = false
                if (index == position) isChoose = true
            }
            this.adapter?.notifyItemChanged(index)
        }
        item?.isChoose = true
        listener?.onBankChosen(bean = item)
        dismiss()
    }

    /**
     * Only stores the list; it reaches the screen only if called before the view is created.
     */
    fun setBanks(banks: MutableList<DebitBankBean>?) {
        this.banks = banks
    }

    /**
     * Also pushes the list into a live adapter. Before onCreateView the adapter is null, so the
     * list is just stored for later.
     */
    fun updateBanks(banks: MutableList<DebitBankBean>?) {
        this.banks = banks
        adapter?.setList(banks)
    }

    /**
     * Adapts a lambda to OnBankChosenListener so callers can pass a plain function.
     */
    class ActionCallback(private val action: (bean: DebitBankBean?) -> Unit) : OnBankChosenListener {
        override fun onBankChosen(bean: DebitBankBean?) {
            action.invoke(bean)
        }
    }

    interface OnBankChosenListener {
        fun onBankChosen(bean: DebitBankBean?)
    }

    /**
     * Replaces any earlier listener and returns this dialog, so the call can be chained after
     * construction.
     */
    fun setOnBankChosenListener(action: (bean: DebitBankBean?) -> Unit) = also {
        listener = ActionCallback(action = action)
    }

    inner class BankAdapter(data: MutableList<DebitBankBean>?) : BaseQuickAdapter<DebitBankBean, BaseViewHolder>(R.layout.module_recycle_item_debit_bank_layout, data) {
        override fun convert(holder: BaseViewHolder, item: DebitBankBean) {
            val logoView = holder.getViewOrNull<ImageView>(R.id.iv_logo)
            // The logo URL is built from configValue plus an image-processing suffix asking for a
            // 180-wide, webp, quality-80 image.
            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.configValue, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"), logoView)
            holder.setText(R.id.tv_content, UrlParser.nullToEmpty(item.configName))
                    .setGone(R.id.v_line, holder.layoutPosition == 0)
            val ivChoose = holder.getView<ImageView>(R.id.iv_choose)
            // INVISIBLE rather than GONE keeps the tick's space, so rows without it keep the same
            // layout.
            if (item.isChoose) ivChoose.visibility = View.VISIBLE
            else ivChoose.visibility = View.INVISIBLE
        }
    }
}
