/*
 * Shows the outcome of one verification step: a pass or fail message, a list of error items and a
 * "solution" link. showErrors stores the list, resets the expand state and shows only the first
 * error. It shows the arrow only when there is more than one error. Each arrow click then toggles
 * between the full list and that first item. The link needs applyId, and its visibility is decided
 * inside showErrors, so setApplyId has to be called before showErrors for the link to appear.
 */
package com.belvitro.auth.weight.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.auth.adapters.AuthErrorAdapter
import com.belvitro.auth.bean.AuthErrorBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil

class AuthStatusView : ConstraintLayout {

    private var statusText: TextView? = null
    private var solutionText: TextView? = null
    private var listView: RecyclerView? = null
    private var arrowIcon: ImageView? = null
    private var adapter: AuthErrorAdapter? = null
    /**
     * When true, the next arrow click expands to the full list. showErrors with errors sets it to
     * true while a single row is shown.
     */
    private var expanded:Boolean = true
    /**
     * Holds the same list passed to showErrors; the expanded state hands this list itself to the
     * adapter.
     */
    private var errors: MutableList<AuthErrorBean>? = null
    private var applyId:String? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    private fun initViews() {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_auth_status, this, true)
        statusText = root?.findViewById(R.id.tv_status)
        solutionText = root?.findViewById(R.id.tv_solution)
        listView = root?.findViewById(R.id.rv_list)
        arrowIcon = root?.findViewById(R.id.iv_arrow)
        solutionText?.text = LocalizedStrings.getString2(R.string.solution, "identity_common_solution")
        solutionText?.setOnClickListener { onSolutionClick(it) }
        arrowIcon?.setOnClickListener { onArrowClick(it) }

        val lineManager = LinearLayoutManager(context)
        lineManager.orientation = LinearLayoutManager.VERTICAL
        listView?.layoutManager = lineManager
        // The adapter starts empty and is refilled through setNewInstance on each showErrors or
        // arrow click.
        adapter = AuthErrorAdapter(ArrayList())
        listView?.adapter = adapter
    }

    private fun onSolutionClick(v: View) {
        // Without an applyId the click does nothing; ClickUtil additionally drops repeated clicks
        // on the same view.
        if (!TextUtils.isEmpty(applyId)) {
            if (!ClickUtil.getInstance().isRepeatClick(v)) {
                ARouter.getInstance().build("/home/h5/default_web")
                    .withString("url", "${NetConfig.m1Url}/m/credit/solution/$applyId")
                    .navigation()
            }
        }
    }

    /**
     * Example: showErrors with 3 errors shows 1 row. A click shows all 3 with the retract icon,
     * and the next click returns to 1 row. The arrow is visible only when more than one error was
     * given, so first() has an element.
     */
    private fun onArrowClick(v: View) {
        if (expanded) {
            arrowIcon?.setImageResource(R.drawable.ic_retract)
            errors?.let {
                adapter?.setNewInstance(it)
            }
        } else {
            arrowIcon?.setImageResource(R.drawable.ic_spread)
            errors?.let {
                val data = ArrayList<AuthErrorBean>()
                data.add(it.first())
                adapter?.setNewInstance(data)
            }
        }
        expanded = !expanded
    }

    fun showErrors(errs: MutableList<AuthErrorBean>?, leastPassed: Boolean = false) {
        errors = errs
        // A null or empty list is treated as the step having passed.
        if (errs.isNullOrEmpty()) {
            expanded = false
            // The view's own selected state is false on pass and true on failure.
            isSelected = false
            //  只要有一个环节通过，则显示已通过
            if (leastPassed) {
                statusText?.text = LocalizedStrings.getString2(R.string.auth_least_success_tips, "identity\$common\$done_pass")
            } else {
                statusText?.text = LocalizedStrings.getString2(R.string.auth_current_success_tips, "identity\$common\$step_pass")
            }
            //   本环节无未通过，
            solutionText?.visibility = View.GONE
            listView?.visibility = View.GONE
            arrowIcon?.visibility = View.GONE
        } else {
            expanded = true
            isSelected = true
            statusText?.text = LocalizedStrings.getString2(R.string.auth_current_failed_tips, "identity\$common\$not_pass")
            // This branch never hides the link, so with an empty applyId it keeps whatever
            // visibility it had before.
            if (!TextUtils.isEmpty(applyId)) {
                solutionText?.visibility = View.VISIBLE
            }
            listView?.visibility = View.VISIBLE

            arrowIcon?.setImageResource(R.drawable.ic_spread)
            val data = ArrayList<AuthErrorBean>()
            data.add(errs.first())
            adapter?.setNewInstance(data)
            // With a single error there is nothing more to expand, so the arrow is hidden.
            if (errs.size > 1) {
                arrowIcon?.visibility = View.VISIBLE
            } else {
                arrowIcon?.visibility = View.GONE
            }
        }
    }

    /**
     * Calling with no argument clears the id, which disables the solution link on later clicks and
     * showErrors calls.
     */
    fun setApplyId(id:String? = null) {
        applyId = id
    }
}
