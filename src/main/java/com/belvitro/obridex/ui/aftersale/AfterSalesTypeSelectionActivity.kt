/*
 * Shows the after-sale types an order permits and sends the chosen one on to the refund route.
 * initData reads an OrderAfterSaleBean from the intent extras under "extra_key_bean". It parses
 * the bean's auditRemark as a JSON array of type codes (1 refund, 2 return and refund, 3 replace,
 * 4 repair) to reveal the matching option layouts. It also hosts a CompoundTypeFragment that
 * receives the same extras bundle. Clicking an option writes its code into the bean's count and
 * copies the fragment's isHasGift into isCanCancel before routing the bean onward. The single bean
 * instance is shared state, mutated on every click.
 */
package com.belvitro.obridex.ui.aftersale

import com.alibaba.android.arouter.launcher.ARouter
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.obridex.model.OrderAfterSaleBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import org.json.JSONArray

/**
 * 售后类型选择页面
 *
 */
class AfterSalesTypeSelectionActivity : BaseActivity() {

    //订单信息对象
    private var orderBean: OrderAfterSaleBean? = null

    //标题栏
    private var titleBar: CommonTitleBar? = null
    //退款布局
    private var refundLayout: ConstraintLayout? = null
    //退款标题
    private var refundTitle: TextView? = null
    //退款描述
    private var refundDesc: TextView? = null
    //退货退款布局
    private var returnRefundLayout: ConstraintLayout? = null
    //退货退款标题
    private var returnRefundTitle: TextView? = null
    //退货退款描述
    private var returnRefundDesc: TextView? = null
    //换货布局
    private var replaceLayout: ConstraintLayout? = null
    //换货标题
    private var replaceTitle: TextView? = null
    //换货描述
    private var replaceDesc: TextView? = null
    //维修布局
    private var repairLayout: ConstraintLayout? = null
    //维修标题
    private var repairTitle: TextView? = null
    //维修描述
    private var repairDesc: TextView? = null
    //展示售后商品的fragment
    private var compoundFragment: CompoundTypeFragment? = null


    override fun getLayoutId(): Int {
        return R.layout.module_activity_after_sales_type_selection_layout
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        refundLayout = findViewById(R.id.ctl_refund)
        refundTitle = findViewById(R.id.tv_refund_title)
        refundDesc = findViewById(R.id.tv_refund_desc)
        returnRefundLayout = findViewById(R.id.ctl_return_refund)
        returnRefundTitle = findViewById(R.id.tv_return_refund_title)
        returnRefundDesc = findViewById(R.id.tv_return_refund_desc)
        replaceLayout = findViewById(R.id.ctl_replace)
        replaceTitle = findViewById(R.id.tv_replace_title)
        replaceDesc = findViewById(R.id.tv_replace_desc)
        repairLayout = findViewById(R.id.ctl_repair)
        repairTitle = findViewById(R.id.tv_repair_title)
        repairDesc = findViewById(R.id.tv_repair_desc)
    }
    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener {
            onTitleBarBackClick(it)
        }
        // The activity itself is the listener for all four option layouts; widgetClick tells them
        // apart by view id.
        refundLayout?.setOnClickListener(this)
        returnRefundLayout?.setOnClickListener(this)
        replaceLayout?.setOnClickListener(this)
        repairLayout?.setOnClickListener(this)
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.after_sale_select, "order_afterSale_SelectType")
        refundTitle?.text = getLanguageString(R.string.after_sale_refund, "order_afterSale_TypeRefund")
        refundDesc?.text = getLanguageString(R.string.after_sale_refund_desc, "order_afterSale_TypeRefundTip")
        returnRefundTitle?.text = getLanguageString(R.string.after_sale_return_refund, "order_afterSale_TypeReturn")
        returnRefundDesc?.text = getLanguageString(R.string.after_sale_return_refund_desc, "order_afterSale_TypeReturnTip")
        replaceTitle?.text = getLanguageString(R.string.after_sale_replace, "order_afterSale_TypeReplace")
        replaceDesc?.text = getLanguageString(R.string.after_sale_replace_desc, "order_afterSale_TypeReplaceTip")
        repairTitle?.text = getLanguageString(R.string.after_sale_repair, "order_afterSale_TypeMaintain")
        repairDesc?.text = getLanguageString(R.string.after_sale_repair_desc, "order_afterSale_TypeMaintainTip")
    }

    override fun initData() {
        val bundle = intent.extras
        orderBean = bundle?.getParcelable("extra_key_bean")
        // With no bean in the extras, none of the options are revealed here, but the fragment is
        // still created below.
        if (orderBean != null) {
            try {
                // 可选的售后类型列表：1退款 2退货退款 3换货 4维修
                val array = JSONArray(orderBean!!.auditRemark)
                // optInt returns -1 for entries that are not numbers, and -1 matches no branch, so
                // such entries are skipped; for example [1,3] reveals only refund and replace.
                // Options absent from the array keep whatever visibility the layout gives them.
                for (index in 0 until array.length()) {
                    when (array.optInt(index, -1)) {
                        1 -> {
                            refundLayout?.visibility = View.VISIBLE
                        }
                        2 -> {
                            returnRefundLayout?.visibility = View.VISIBLE
                        }
                        3 -> {
                            replaceLayout?.visibility = View.VISIBLE
                        }
                        4 -> {
                            repairLayout?.visibility = View.VISIBLE
                        }
                    }
                }
            } catch (e: Exception) {
                // A malformed auditRemark is caught and only logged; any layouts already revealed
                // before the failure stay visible.
                e.printStackTrace()
            }
        }

        //展示售后商品的fragment
        compoundFragment = CompoundTypeFragment()
        //传递参数
        compoundFragment?.arguments = bundle

        // The fragment gets the activity's own extras Bundle as its arguments and reads the bean
        // from it in onAttach. A null bundle leaves the fragment without a bean.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fl_content, compoundFragment!!)
        transaction.commit()
    }


    override fun releaseResources() {
    }

    /**
     * Only an event whose what is 1107 closes this screen; every other value is ignored.
     */
    override fun onUnhandledEvent(eventMsg: EventMsg) {
        when (eventMsg.what) {
            1107 -> {
                finish()
            }
        }
    }

    override fun widgetClick(v: View) {
        // Clicks do nothing until a bean has been loaded in initData.
        orderBean ?: return

        // count is reused to carry the selected type, using the same 1–4 codes that auditRemark
        // lists.
        when (v.id) {
            R.id.ctl_refund -> {
                orderBean!!.count = 1
            }
            R.id.ctl_return_refund -> {
                orderBean!!.count = 2
            }
            R.id.ctl_replace -> {
                orderBean!!.count = 3
            }
            R.id.ctl_repair -> {
                orderBean!!.count = 4
            }
        }
        // isHasGift is only computed in the fragment's grouped-items path, so in the other display
        // modes this copies false.
        compoundFragment?.let {
            orderBean!!.isCanCancel = it.isHasGift
        }
        // The same mutated bean is passed on, so a later click overwrites count and isCanCancel on
        // the same object.
        val request = ARouter.getInstance().build("/home/after_sale/refund")
        request.withParcelable("extra_key_bean", orderBean)
        request.navigation()
    }

    private fun onTitleBarBackClick(view: View) {
        finish()
    }
}
