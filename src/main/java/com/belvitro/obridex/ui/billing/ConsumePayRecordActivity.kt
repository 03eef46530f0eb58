/*
 * Shows a card's consume and pay records as two tabs, each backed by its own list fragment in
 * fl_content. initData reads the type extra and selects the matching tab as if it were tapped.
 * widgetClick updates the tab's selected state and underline, then calls showFragment, which adds
 * or shows the chosen fragment and hides the other in a single transaction. Fragments are first
 * looked up by their class-name tag, so ones restored by the fragment manager are reused instead
 * of duplicated. Both fragments receive the activity's intent extras as their arguments.
 */
package com.belvitro.obridex.ui.billing

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.belvitro.common.eventbus.EventMsg
import com.thaifintech.obridex.R
import com.belvitro.obridex.ui.base.BaseActivity
import com.obridex.baselib.widget.CommonTitleBar

/**
 * @Description 消费和支付记录
 */
class ConsumePayRecordActivity : BaseActivity() {

    /**
     * EXTRA_KEY_TYPE names the intent extra that picks the opening tab; initData compares its
     * value against EXTRA_TYPE_CONSUME and EXTRA_TYPE_PAY.
     */
    companion object {
        const val EXTRA_KEY_TYPE = "extra_key_type"
        const val EXTRA_TYPE_CONSUME = "extra_type_consume"
        const val EXTRA_TYPE_PAY = "extra_type_pay"
    }

    private var titleBar: CommonTitleBar? = null
    private var transactionsTab: TextView? = null // 交易记录
    private var paidTab: TextView? = null
    private var transactionsLine: View? = null
    private var paidLine: View? = null

    private var consumeFragment: ConsumeRecordFragment? = null // 消费记录
    private var payFragment: PayRecordFragment? = null // 支付记录

    /**
     * Opening tab type; it defaults to consume and is set only in initData.
     */
    private var selectedType = EXTRA_TYPE_CONSUME
    /**
     * -1 matches neither tab index, so the first widgetClick, from initData, always passes the
     * currentTab check and shows a fragment; after that, tapping the already active tab does
     * nothing.
     */
    private var currentTab = -1


    /**
     * Position 1 shows the pay list and any other value shows the consume list; the other
     * fragment, if it exists, is hidden in the same transaction so only one is visible.
     */
    private fun showFragment(position: Int) {
        val targetFragment: Fragment
        val hideFragment: Fragment?

        if (payFragment == null) {
            payFragment = supportFragmentManager
                .findFragmentByTag(PayRecordFragment::class.java.name) as? PayRecordFragment
        }
        if (consumeFragment == null) {
            consumeFragment = supportFragmentManager
                .findFragmentByTag(ConsumeRecordFragment::class.java.name) as? ConsumeRecordFragment
        }

        if (position == 1) {
            if (payFragment == null) {
                payFragment = PayRecordFragment()
                // A newly created fragment gets the activity's intent extras, unchanged, as its
                // arguments.
                payFragment?.arguments = intent.extras
            }
            targetFragment = payFragment!!
            hideFragment = consumeFragment
        } else {
            if (consumeFragment == null) {
                consumeFragment = ConsumeRecordFragment()
                consumeFragment?.arguments = intent.extras
            }
            targetFragment = consumeFragment!!
            hideFragment = payFragment
        }

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // The tag used here is the class name, which is what the lookups above search for.
        if (!targetFragment.isAdded) {
            fragmentTransaction.add(R.id.fl_content, targetFragment, targetFragment.javaClass.name)
            fragmentTransaction.show(targetFragment)
        } else {
            fragmentTransaction.show(targetFragment)
        }
        hideFragment?.let {
            fragmentTransaction.hide(it)
        }
        fragmentTransaction.commit()
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        findViewById<ConstraintLayout>(R.id.ctl_tab_title)
        transactionsTab = findViewById(R.id.tv_transactions)
        paidTab = findViewById(R.id.tv_paid)
        transactionsLine = findViewById(R.id.line_transactions)
        paidLine = findViewById(R.id.line_paid)

    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener {
            finish()
        }
        transactionsTab?.setOnClickListener(this)
        paidTab?.setOnClickListener(this)
    }

    override fun initParams() {
        titleBar?.centerTextView?.text =
            getLanguageString(R.string.consume_pay_record, "bill\$ConsumeAndPayment\$title")
        transactionsTab?.text =
            getLanguageString(R.string.consume_record, "bill\$ConsumeAndPayment\$ExpensesList")
        paidTab?.text =
            getLanguageString(R.string.pay_record, "bill\$ConsumeAndPayment\$PaymentList")
    }

    override fun initData() {
        intent?.extras?.let {
            // Bundle.getString returns the default both when the key is absent and when it maps to
            // null.
            selectedType = it.getString(EXTRA_KEY_TYPE, EXTRA_TYPE_CONSUME)
        }
        // A value matching neither constant selects no tab, so no fragment is shown.
        when (selectedType) {
            EXTRA_TYPE_CONSUME -> {
                // Goes through widgetClick exactly as a tap would, so the selected state, the
                // underline and the shown fragment stay consistent.
                transactionsTab?.let { widgetClick(it) }
            }
            EXTRA_TYPE_PAY -> {
                paidTab?.let { widgetClick(it) }
            }
        }
    }

    override fun onUnhandledEvent(msg: EventMsg) {
        // Closes the screen when an event whose what is 1097 arrives; every other unhandled event
        // is ignored.
        if (msg.what == 1097) {
            finish()
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_transactions -> {
                // The selected state and underlines are set before the fragment is shown;
                // INVISIBLE keeps the inactive line's space, so the tab layout does not shift.
                if (currentTab != 0) {
                    currentTab = 0
                    transactionsTab?.isSelected = true
                    paidTab?.isSelected = false
                    transactionsLine?.visibility = View.VISIBLE
                    paidLine?.visibility = View.INVISIBLE
                    showFragment(0)
                }
            }

            R.id.tv_paid -> {
                if (currentTab != 1) {
                    currentTab = 1
                    paidTab?.isSelected = true
                    transactionsTab?.isSelected = false
                    paidLine?.visibility = View.VISIBLE
                    transactionsLine?.visibility = View.INVISIBLE
                    showFragment(1)
                }
            }
        }
    }

    override fun releaseResources() {

    }

    override fun getLayoutId(): Int = R.layout.activity_consume_pay_record

}
