/*
 * Lets the user pick a profession type in a selection dialog and then hosts one of two child
 * forms: a student form when the first-level id is "5", otherwise a general career form. loadData
 * either calls requestAuthMsg or goes straight to onMsgSuccess. onMsgSuccess restores saved ids
 * from getAuthMsg and then either opens the dialog or switches to the matching child. Each dialog
 * selection stores professionId/professionId2, updates the label and calls switchCareerFragment.
 * Submit, image results and data-loaded events are forwarded to the active child, and the dialog
 * timing records kept in recordArray are written to the analysis logs in releaseResources.
 */
package com.belvitro.auth.ui.credit

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.belvitro.auth.model.BankCardInfo as StaticCodeEntity
import com.belvitro.auth.ui.main.AuthBaseFragment
import com.belvitro.auth.weight.dialog.IndustrySelectDialog
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.obridex.utils.RecordCountUtils
import com.obridex.baselib.utils.TextStyleHelper
import com.thaifintech.obridex.R
import app.util.JsonBuilder
import org.json.JSONArray

/**
 * 用户选择一级工作类型后初始化部分——选择二级工作，加载子Fragment
 */
class AuthPersonMsgFragment : AuthBaseFragment() {

    /**
     * First-level id, taken from the selected entry's bankName or from the saved auth message; "5"
     * picks the student branch in every method here.
     */
    private var professionId: String? = null
    /**
     * Second-level id; may be empty when only a first-level type was chosen.
     */
    private var professionId2: String? = null
    /**
     * Both children are created lazily on the first switch to their branch, then kept and hidden
     * rather than recreated, so what was entered in them survives a switch back.
     */
    private var studentFragment: AuthStudentFragment? = null
    private var otherCareerFragment: AuthOtherCareerFragment? = null

    /**
     * Timing entries added by showIndustryDialog; null means nothing is pending, and it is cleared
     * in onMsgSuccess and releaseResources.
     */
    private var recordArray: JSONArray? = null

    private var careerLayout: LinearLayout? = null
    private var careerTitleView: TextView? = null
    private var careerView: TextView? = null
    private var tipsView: TextView? = null
    private var submitView: TextView? = null
    private var blankView: View? = null

    override fun getReferrer(): String = "auth_career"

    override fun getLayoutId(): Int = R.layout.fragment_auth_person_msg

    /**
     * 切换二级工作信息
     */
    private fun switchCareerFragment(professionId: String?, professionId2: String?) {
        tipsView?.visibility = View.VISIBLE
        submitView?.visibility = View.VISIBLE
        val showFragment: Fragment?
        val hideFragment: Fragment?
        if ("5" == professionId) {
            (activity as? AuthMainMsgActivity)?.run {
                // The third argument compares the passed ids with the stored fields; the callers
                // in this class pass those same fields.
                updateStepView(
                    "D",
                    false,
                    this@AuthPersonMsgFragment.professionId == professionId && this@AuthPersonMsgFragment.professionId2 == professionId2
                )
            }
            // Created once with applyId in its arguments, while flag is copied again on every
            // switch.
            if (studentFragment == null) {
                studentFragment = AuthStudentFragment()
                val bundle = Bundle()
                bundle.putString("applyId", applyId)
                studentFragment?.arguments = bundle
            }
            studentFragment?.flag = flag
            showFragment = studentFragment
            hideFragment = otherCareerFragment
        } else {
            (activity as? AuthMainMsgActivity)?.run {
                updateStepView(
                    "E",
                    false,
                    this@AuthPersonMsgFragment.professionId == professionId && this@AuthPersonMsgFragment.professionId2 == professionId2
                )
            }
            if (otherCareerFragment == null) {
                otherCareerFragment = AuthOtherCareerFragment()
                val bundle = Bundle()
                bundle.putString("applyId", applyId)
                otherCareerFragment?.arguments = bundle
            }
            otherCareerFragment?.flag = flag
            showFragment = otherCareerFragment
            hideFragment = studentFragment
        }
        val ft = childFragmentManager.beginTransaction()
        // showFragment is never null here, since each branch assigns a fresh instance when it was
        // null; add is used only for a child not yet added, because adding it twice would throw.
        if (showFragment!!.isAdded) {
            ft.show(showFragment)
        } else {
            ft.add(R.id.fl_career, showFragment)
            ft.show(showFragment)
        }
        // The other child is null if its branch was never opened, so there is nothing to hide.
        if (hideFragment != null) {
            ft.hide(hideFragment)
        }
        ft.commit()
        // The card behind the selector gets a different background for the student branch than for
        // the other branch.
        if ("5" == professionId) {
            careerLayout?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10dp)
        } else {
            careerLayout?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10_dp_10_dp_0_dp_0_dp)
        }
    }

    /**
     * 弹出行业选择框，并记录选择的起止时间
     */
    private fun showIndustryDialog() {
        // "bt" is taken when the dialog opens and "et" when a choice is made, so each entry spans
        // the time spent in the dialog; for example bt 1000 and et 4500 with id "5" give an entry
        // with ty "stu".
        val jsonBuilder = JsonBuilder()
        jsonBuilder.putLong("bt", RecordCountUtils.getCurrentTime())
        val paidSearchDialog = IndustrySelectDialog()
        paidSearchDialog.setOnIndustrySelectListener { primaryEntity: StaticCodeEntity? ->
            if (primaryEntity == null) {
                professionId = ""
                professionId2 = ""
                tipsView?.visibility = View.GONE
                submitView?.visibility = View.GONE
            } else {
                professionId = primaryEntity.bankName
                professionId2 = primaryEntity.cardHolder
                // The label shows cardNumber when there is no second-level id and bankCode when
                // there is one; it is left unchanged when bankName is empty.
                if (!TextUtils.isEmpty(primaryEntity.bankName)) {
                    if (TextUtils.isEmpty(primaryEntity.cardHolder)) {
                        careerView?.text = primaryEntity.cardNumber
                    } else {
                        careerView?.text = primaryEntity.bankCode
                    }
                }
                if ("5" == professionId) {
                    jsonBuilder.putString("ty", "stu")
                } else {
                    jsonBuilder.putString("ty", "oth")
                }
                jsonBuilder.putLong("et", RecordCountUtils.getCurrentTime())
                if (recordArray == null) {
                    recordArray = JSONArray()
                }
                recordArray?.put(jsonBuilder.build())
                //加载显示的FragContainer
                switchCareerFragment(professionId, professionId2)
            }
        }
        paidSearchDialog.showFromFragment(this, "IndustrySelect")
        paidSearchDialog.setDismissAction { }
    }

    override fun initViews(view: View) {
        super.initViews(view)
        careerLayout = view.findViewById(R.id.ll_career)
        careerTitleView = view.findViewById(R.id.tv_career_title)
        careerView = view.findViewById(R.id.tv_career)
        tipsView = view.findViewById(R.id.tv_tips)
        submitView = view.findViewById(R.id.tv_submit)
        blankView = view.findViewById(R.id.v_blank)

        TextStyleHelper.setFakeBold(submitView, true)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners(view: View) {
        careerLayout?.setOnClickListener(this)
        submitView?.setOnClickListener(this)
        // Any touch action on the blank area other than ACTION_UP hides the company list in the
        // career child; returning false leaves the event unconsumed.
        blankView?.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                return@setOnTouchListener false
            }
            resetOtherCareer()
            false
        }
    }

    override fun initData(view: View) {
        careerTitleView?.text = getLanguageString(R.string.auth_career, "identity\$common\$profession_type_label")
        careerView?.hint = getLanguageString(R.string.auth_select, "identity\$common\$select")
        tipsView?.text = getLanguageString(R.string.auth_msg_tips, "identity\$common\$ensure_msg_tips")
        submitView?.text = getLanguageString(R.string.auth_submit, "identity\$improve_points\$submit")
    }


    @SuppressLint("SetTextI18n")
    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.ll_career -> {
                //选择工作行业栏位
                val paidSearchDialog = IndustrySelectDialog()
                // Same handling of the choice as in showIndustryDialog, but this path records no
                // timing entry and sets tips and submit visible again after the switch.
                paidSearchDialog.setOnIndustrySelectListener { primaryEntity: StaticCodeEntity? ->
                    if (primaryEntity == null) {
                        professionId = ""
                        professionId2 = ""
                        tipsView?.visibility = View.GONE
                        submitView?.visibility = View.GONE
                    } else {
                        professionId = primaryEntity.bankName
                        professionId2 = primaryEntity.cardHolder
                        if (!TextUtils.isEmpty(primaryEntity.bankName)) {
                            if (TextUtils.isEmpty(primaryEntity.cardHolder)) {
                                careerView?.text = primaryEntity.cardNumber
                            } else {
                                careerView?.text = primaryEntity.bankCode
                            }
                        }
                        switchCareerFragment(professionId, professionId2)
                        tipsView?.visibility = View.VISIBLE
                        submitView?.visibility = View.VISIBLE
                    }
                }
                paidSearchDialog.showFromFragment(this, "IndustrySelect")
            }
            R.id.tv_submit -> {
                // The submit check reads the label text, not the ids; if the matching child was
                // never created, nothing is posted.
                val careertext = careerView?.text?.toString()?.trim()
                if (TextUtils.isEmpty(careertext)) {
                    showToastIfActive(
                        getLanguageString(
                            R.string.choose_work_type,
                            "identity\$common\$profession_type_placeholder"
                        )
                    )
                } else {
                    if ("5" == professionId) {
                        if (studentFragment != null) {
                            studentFragment!!.checkAndPostMsg(applyId)
                        }
                    } else {
                        if (otherCareerFragment != null) {
                            otherCareerFragment!!.checkAndPostMsg(applyId)
                        }
                    }
                }
            }
        }
    }


    @SuppressLint("SetTextI18n")
    override fun onMsgSuccess() {
        val msgBean = getAuthMsg()
        if (msgBean != null) {
            // A saved careerType with no professionId clears the id and the label and sets flag to
            // "n".
            if (TextUtils.isEmpty(msgBean.professionId)) {
                if (!TextUtils.isEmpty(msgBean.careerType)) {
                    //职业类型不为空但professionId为空时，清空数据
                    professionId = ""
                    flag = "n"
                    careerView?.text = ""
                }
            } else {
                flag = "n"
                professionId = msgBean.professionId
                professionId2 = msgBean.professionId2
                if (TextUtils.isEmpty(msgBean.professionId2)) {
                    careerView?.text = msgBean.professionIdName
                } else {
                    // With both levels saved, the label joins the two names, for example "A/B".
                    careerView?.text = msgBean.professionIdName + "/" + msgBean.professionIdName2
                }
            }
        }

        // Records are backed up and recordArray is reset before the dialog may open, so a new
        // selection starts a fresh list.
        RecordCountUtils.backupAll()
        recordArray = null

        // With no id restored, the dialog opens automatically; otherwise the saved branch is shown
        // at once.
        if (TextUtils.isEmpty(professionId)) {
            tipsView?.visibility = View.GONE
            submitView?.visibility = View.GONE
            showIndustryDialog()
        } else {
            tipsView?.visibility = View.VISIBLE
            submitView?.visibility = View.VISIBLE
            switchCareerFragment(professionId, professionId2)
        }
    }


    /**
     * Profession timing is logged only if at least one selection was recorded; special events and
     * operation time are logged on every call.
     */
    override fun releaseResources() {
        if (recordArray != null) {
            AnalysisLogFileUtils.logPtyPublic(
                RecordCountUtils.sessionId, getReferrer(), getAction(), flag, recordArray?.toString()
            )
        }
        recordArray = null

        AnalysisLogFileUtils.logSpecialEventsPublic(RecordCountUtils.sessionId,
            getReferrer(), getAction(), flag,
            RecordCountUtils.copyJsonRecords())

        AnalysisLogFileUtils.logOperationTime(RecordCountUtils.sessionId,
            getReferrer(), getAction(), flag, RecordCountUtils.duration, RecordCountUtils.getCurrentTime(),
            dataJson)
    }

    /**
     * Image results go to the child of the current branch and are dropped if that child does not
     * exist yet.
     */
    override fun setImageResult(code: String?, path: String?) {
        if ("5" == professionId) {
            if (studentFragment != null) {
                studentFragment!!.setImageResult(code, path)
            }
        } else {
            if (otherCareerFragment != null) {
                otherCareerFragment!!.setImageResult(code, path)
            }
        }
    }

    override fun loadData() {
        if (requestApplyFlag) {
            requestAuthMsg()
        } else {
            onMsgSuccess()
        }
    }

    /**
     * Only the general career child is told that data has loaded.
     */
    override fun onDataLoaded() {
        if (otherCareerFragment != null) {
            otherCareerFragment!!.onDataLoaded()
        }
    }

    fun resetOtherCareer() {
        if (otherCareerFragment != null) {
            otherCareerFragment!!.setCompanyListVisible(false)
        }
    }

    /**
     * Read-only views of the current second-level and first-level ids for other code.
     */
    val careerSecondId: String?
        get() = professionId2
    val careerFirstId: String?
        get() = professionId

    //隐藏职业栏
    fun setCareerLayoutVisible(hide: Boolean) {
        // Passing true hides the profession selector, and false shows it again.
        if (hide) {
            careerLayout?.visibility = View.GONE
        } else {
            careerLayout?.visibility = View.VISIBLE
        }
    }
}
