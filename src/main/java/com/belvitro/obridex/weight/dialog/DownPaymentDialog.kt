/*
 * Shows a bottom-sheet list of down-payment rates and lets the user pick one. The rate data and
 * the id of the current choice arrive as fragment arguments in onAttach, before onCreateView needs
 * them. onCreateView copies each rate into a new bean that carries a selection flag, fills a
 * DownPayRateAdapter with the copies and wires the row clicks. A chosen row is not returned to the
 * caller directly; it is posted through EventPoster and the dialog closes. onStart stretches the
 * window to fill the screen from the bottom, with a transparent status bar.
 */
package com.belvitro.obridex.weight.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.DownPayRateAdapter
import com.belvitro.obridex.bean.InstallmentSimulationInfo
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil

@Suppress("DEPRECATION")
class DownPaymentDialog: BaseDialogFragment() {

    /**
     * Rate data from the arguments; stays null when no arguments were given, and the list is then
     * empty.
     */
    private var installmentInfo: InstallmentSimulationInfo? = null
    /**
     * Compared against each rate's id, not its rate value, to decide which row starts selected.
     */
    private var selectedDownPayRate: String? = null

    override fun getWindowFeature(): Int? {
        return Window.FEATURE_NO_TITLE
    }

    override fun getThemeResId(): Int = R.style.Theme_Dialog_BottomSheetDialog

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            // Read in onAttach rather than onCreateView so both fields are set before the list is
            // built.
            installmentInfo = it.getParcelable("DownPayRateInfoListBean")
            selectedDownPayRate = it.getString("downPayRate")
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_order_confirm_stages_downpayment_rate_layout, container, false)
        val vBlank = view.findViewById<View>(R.id.v_blank)
        val tvTitle = view.findViewById<TextView?>(R.id.tv_title)
        val ivClose = view.findViewById<ImageView?>(R.id.iv_close)
        tvTitle?.text = getLanguageString(R.string.down_payment, "commodity\$commodity_detail\$downpayment")
        // v_blank is the area outside the sheet's content; tapping it closes the dialog just as
        // the close icon does.
        vBlank.setOnClickListener {
            dismiss()
        }
        ivClose?.setOnClickListener {
            dismiss()
        }
        val rvList = view.findViewById<RecyclerView>(R.id.rv)
        rvList.layoutManager = LinearLayoutManager(context)
        val adapter = DownPayRateAdapter(null)
        rvList.adapter = adapter
        // Fresh beans are built here, so isSelect is set on the copies and the beans inside
        // installmentInfo keep their own flags.
        val downPayRateList = mutableListOf<InstallmentSimulationInfo.DownPayRateInfoListBean>()
        installmentInfo?.downPayRateInfoList?.forEach {
            downPayRateList.add(InstallmentSimulationInfo.DownPayRateInfoListBean().apply {
                this.id = it.id
                this.status = it.status
                this.downPayRate = it.downPayRate
                this.downPaymentAmount = it.downPaymentAmount
                this.orderInstallMentAmount = it.orderInstallMentAmount
                this.flgPlus = it.flgPlus
                // Example: with selectedDownPayRate "3", only the copy whose id is "3" is marked;
                // if no id matches, every row is unselected.
                this.isSelect = it.id == selectedDownPayRate
            })
        }
        // setList is followed by a full refresh so every row redraws with its selection flag.
        adapter.setList(downPayRateList)
        adapter.notifyDataSetChanged()
        adapter.setOnItemChildClickListener { _, v, position ->
            if (ClickUtil.getInstance().isFastClick(v)) return@setOnItemChildClickListener
            if (v.id == R.id.ctl_down_pay_rate) {
                // getOrNull returns null for an out-of-range position, and the status check below
                // then fails, so nothing is posted.
                val item = adapter.data.getOrNull(position)
                // only rates with status "y" can be chosen; the choice is posted as event 1077
                if (!TextUtils.isEmpty(item?.status) && "y" == item?.status) {
                    EventPoster.postWhatWithObj(1077, item)
                    dismiss()
                }
            }
        }
        return view
    }

    /**
     * Window settings are applied in onStart, once the dialog and its window exist; the sheet sits
     * at the bottom and covers the full width and height.
     */
    override fun onStart() {
        super.onStart()
        dialog?.let {
            val window = it.window
            if (null != window) {
                val params = window.attributes
                params.gravity = Gravity.BOTTOM
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params?.height = ViewGroup.LayoutParams.MATCH_PARENT
                window.attributes = params
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = Color.TRANSPARENT
                }
            }
        }
    }

}
