/*
 * Shows a dialog pinned to the bottom of the screen at full width, in which an industry is picked
 * in two steps from two IndustryFragment instances. Both fragments sit in one container, and only
 * one is visible at a time. Picking a first-level item records it in selectData, asks the second
 * fragment to load entries for that item's dictId, and switches to the second tab. Picking a
 * second-level item completes selectData, dismisses the dialog and passes the result to the
 * callback set through setOnSelectedListener. updateTabs rebuilds both tab labels from selectData,
 * and tapping a tab shows its fragment again.
 */
package com.belvitro.obridex.weight.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.PeriodInfo
import com.belvitro.obridex.ui.dictionary.IndustryFragment
import com.thaifintech.obridex.R

class ChooseIndustryDialog : BaseDialogFragment(), View.OnClickListener {

    private var tvTitle: TextView? = null
    private var ivClose: ImageView? = null

    private var tvTitle1: TextView? = null
    private var tvTitle2: TextView? = null

    /**
     * Both fragments share the fl_address_list container, and showFragment toggles which one is
     * visible.
     */
    private var parentFragment: IndustryFragment? = null
    private var childFragment: IndustryFragment? = null

    /**
     * Recreated in setupFragments on every onCreateView. First-level picks fill code and name, and
     * second-level picks fill startTime and endTime.
     */
    private var selectData: PeriodInfo? = null

    /**
     * A later call replaces the earlier listener. Until a listener is set, finished selections
     * reach no one.
     */
    fun setOnSelectedListener(listener: (PeriodInfo) -> Unit) {
        this.listener = IndustrySelectionCallback(listener)
    }

    class IndustrySelectionCallback(private val listener: (PeriodInfo) -> Unit) :
        IndustrySelectionListener {
        override fun onIndustrySelected(data: PeriodInfo) {
            listener(data)
        }
    }

    interface IndustrySelectionListener {
        fun onIndustrySelected(data: PeriodInfo)
    }

    private var listener: IndustrySelectionListener? = null

    override fun getThemeResId(): Int = R.style.Theme_Dialog_BottomSheetDialog
    override fun getWindowFeature(): Int? {
        return Window.FEATURE_NO_TITLE
    }

    /**
     * The window exists by now, so these attributes pin the dialog to the bottom edge across the
     * full screen width.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        dialog?.window?.let { window ->
            val attributes = window.attributes
            attributes.gravity = android.view.Gravity.BOTTOM
            attributes.width = android.view.WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = attributes
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root =
            inflater.inflate(R.layout.popup_choose_industry_layout, container, false)

        tvTitle = root.findViewById<TextView>(R.id.tv_title)?.apply {
            text = getLanguageString(R.string.auth_career,"identity\$common\$profession_type_label")
        }

        ivClose = root.findViewById<ImageView>(R.id.iv_close)?.apply {
            setOnClickListener(this@ChooseIndustryDialog)
        }

        tvTitle1 = root.findViewById<TextView>(R.id.tv_title_1)?.apply {
            text = getLanguageString(R.string.choose_plz,"address\$edit_address\$select_label")
            setOnClickListener(this@ChooseIndustryDialog)
        }

        tvTitle2 = root.findViewById<TextView>(R.id.tv_title_2)?.apply {
            text = getLanguageString(R.string.choose_plz,"address\$edit_address\$select_label")
            setOnClickListener(this@ChooseIndustryDialog)
        }

        // Runs after the tab views are found, because it styles tvTitle1 and tvTitle2.
        setupFragments()
        return root
    }

    private fun findIndustryFragment(tag: String): IndustryFragment? {
        return childFragmentManager.findFragmentByTag(tag) as? IndustryFragment
    }

    private fun setupFragments() {
        selectData = PeriodInfo()

        // Looks up each fragment by tag first, so a fragment the manager has restored is reused
        // and no second copy is added.
        val parent = findIndustryFragment("parentIndustryFragment")
            ?: IndustryFragment().apply {
                arguments = Bundle().apply {
                    putInt("dictionary_type", 0)
                    putBoolean("requestFlag", true)
                }
            }

        val child = findIndustryFragment("childIndustryFragment")
            ?: IndustryFragment().apply {
                arguments = Bundle().apply {
                    putInt("dictionary_type", 1)
                }
            }

        parentFragment = parent
        childFragment = child

        childFragmentManager.beginTransaction().apply {
            // Only fragments the manager does not already hold are added, which keeps one instance
            // per tag.
            if (!parent.isAdded && !childFragmentManager.fragments.contains(parent)) {
                add(R.id.fl_address_list, parent, "parentIndustryFragment")
            }
            if (!child.isAdded && !childFragmentManager.fragments.contains(child)) {
                add(R.id.fl_address_list, child, "childIndustryFragment")
            }
            commit()
        }

        highlightTab(tvTitle1)
        unhighlightTab(tvTitle2)
        showFragment(0)
        bindFragmentListener(parent)
        bindFragmentListener(child)
    }

    /**
     * Both fragments get the same handler, so the branch depends on item.type and not on which
     * fragment reported the item.
     */
    private fun bindFragmentListener(fragment: IndustryFragment?) {
        fragment?.setOnDictionarySelectedListener { item ->
            when (item.type) {
                0 -> {
                    // 选中一级分类
                    selectData?.code = item.dictName
                    selectData?.name = item.dictId
                    // Clearing both fields drops any earlier second-level pick, so tab two falls
                    // back to the placeholder label.
                    selectData?.startTime = ""
                    selectData?.endTime = ""

                    // A null or empty dictId skips loading the second level, but the dialog still
                    // switches to tab two.
                    item.dictId?.takeIf { it.isNotEmpty() }?.let {
                        childFragment?.requestDictionary(it, item.isleaf)
                    }

                    showFragment(1)
                    updateTabs(1)
                }
                1 -> {
                    // 选中子分类
                    selectData?.endTime = item.dictName
                    selectData?.startTime = item.dictId

                    // The dialog is dismissed before the callback runs. The callback fires only
                    // when name, which holds the first-level dictId, is non-empty.
                    dismiss()

                    selectData?.let { data ->
                        if (!data.name.isNullOrEmpty()) {
                            listener?.onIndustrySelected(data)
                        }
                    }
                }
            }
        }
    }



    /**
     * For example, after a first-level pick whose dictName is "Finance", type 0 yields "Finance"
     * and type 1 yields the placeholder, because endTime was cleared.
     */
    private fun getTabLabel(type: Int): String {
        return when (type) {
            0 -> {
                val name = selectData?.code
                if (name.isNullOrEmpty()) {
                    getLanguageString(R.string.choose_plz,"address\$edit_address\$select_label")
                } else name
            }

            1 -> {
                val label = if (selectData?.endTime.isNullOrEmpty())
                    getLanguageString(R.string.choose_plz,"address\$edit_address\$select_label")
                else selectData?.endTime.orEmpty()

                // Tab two stays blank until a first-level item has set code.
                if (selectData?.code.isNullOrEmpty()) "" else label
            }

            else -> ""
        }
    }

    private fun updateTabs(currentType: Int) {

        // Labels are set before highlighting so that highlightTab measures the new text for the
        // underline width.
        tvTitle1?.text = getTabLabel(0)
        tvTitle2?.text = getTabLabel(1)

        when (currentType) {
            0 -> {
                highlightTab(tvTitle1)
                unhighlightTab(tvTitle2)
                tvTitle1?.visibility = View.VISIBLE
                // Going back to tab one hides tab two but leaves selectData as it is.
                tvTitle2?.visibility = View.GONE
            }

            1 -> {
                highlightTab(tvTitle2)
                unhighlightTab(tvTitle1)
                tvTitle1?.visibility = View.VISIBLE
                tvTitle2?.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Draws a 2dp bar under the text, as wide as the measured text. setCompoundDrawables uses the
     * bounds as given, so if there is no context the bar keeps empty bounds.
     */
    private fun highlightTab(tv: TextView?) {
        tv?.setTextColor(Color.parseColor("#FF600A"))
        val drawable = ColorDrawable(Color.parseColor("#FF600A"))
        val textWidth = tv?.paint?.measureText(tv.text.toString())?.toInt()
        context?.let {
            drawable.setBounds(0, 0, textWidth ?: 0, DensityUtils.dpToPx(it, 2f))
        }

        tv?.setCompoundDrawables(null, null, null, drawable)
    }

    private fun unhighlightTab(tv: TextView?) {
        tv?.setTextColor(Color.parseColor("#414141"))
        tv?.setCompoundDrawables(null, null, null, null)
    }

    /**
     * Index 1 shows the second-level fragment, and any other value shows the first-level one.
     */
    private fun showFragment(index: Int) {
        val target = if (index == 1) childFragment else parentFragment
        val hide = if (index == 1) parentFragment else childFragment

        childFragmentManager.beginTransaction().apply {
            target?.let { show(it) }
            hide?.let { this.hide(it) }
            commit()
        }
    }

    /**
     * Tab taps only change which tab and fragment are visible. They never change selectData or
     * fire the callback.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_title_1 -> {
                updateTabs(0)
                showFragment(0)
            }

            R.id.tv_title_2 -> {
                updateTabs(1)
                showFragment(1)
            }

            R.id.iv_close -> dismiss()
        }
    }
}
