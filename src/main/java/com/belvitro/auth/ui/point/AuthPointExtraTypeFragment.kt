/*
 * Runs one of four variants of an extra-details form step, chosen by the "type" argument:
 * part-time interval, average cost, school, or monthly income with office and working time.
 * Tapping a row either opens a dictionary route (school) or fetches a language-specific dictionary
 * and shows it in a bottom picker. Picks are held in officeId/typeId and the text views. loadData
 * fills the form from the stored message, and onExtraMsgLoaded writes it back. isExtraHidden and
 * isExtraEnabled check the same required fields, but with opposite results.
 */
package com.belvitro.auth.ui.point

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.belvitro.auth.bean.AuthPointExtraMsgBean
import com.belvitro.auth.model.UserInfo as AuthDictionaryBean
import com.belvitro.common.bean.DictionaryBean
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.weight.dialog.SelectDictionaryBottomDialog
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.callback.HttpCallback as RequestCallback
import app.http.client.HttpManager as HttpClient
import com.alibaba.android.arouter.facade.Postcard as RouteRequest
import com.alibaba.android.arouter.launcher.ARouter as Router
import app.auth.request.AuthRequests

/**
 * The parent class drives the lifecycle hooks overridden here (views, listeners, data, clicks,
 * events, stored-message load and save). This class only supplies the variant-specific behaviour.
 */
class AuthPointExtraTypeFragment : AuthPointExtraBaseFragment() {

    /**
     * View references are nullable and looked up in initViews; every later access uses safe calls,
     * so a missing view is skipped silently.
     */
    private var officeLayout: LinearLayout? = null
    private var officeTitle: TextView? = null
    private var officeText: TextView? = null
    private var timeTitle: TextView? = null
    private var timeInput: EditText? = null
    private var workGroup: Group? = null
    private var typeLayout: LinearLayout? = null
    private var typeTitle: TextView? = null
    private var typeText: TextView? = null

    /**
     * Dictionary id of the current type or school pick; it stays null until something is picked or
     * restored.
     */
    private var typeId: String? = null
    /**
     * Cached dictionary for the type picker; it stays null until a successful load with data, so
     * each click retries the request until then.
     */
    private var typeList: List<DictionaryBean>? = null
    /**
     * Built on first show and reused, so its title and list are fixed by the first call to
     * showTypeDialog.
     */
    private var typeDialog: SelectDictionaryBottomDialog? = null

    /**
     * Cached office dictionary, loaded lazily on the first office-row click.
     */
    private var officeList: List<DictionaryBean>? = null


    /**
     * Built once in showOfficeDialog and reused on later clicks.
     */
    private var officeDialog: SelectDictionaryBottomDialog? = null
    /**
     * Variant key read from arguments in onAttach; initData, clicks, validation and saving all
     * branch on it.
     */
    private var fragmentType = "part-time"
    /**
     * Starts as an empty string, not null, unlike typeId; loadData may replace it with the stored
     * office.
     */
    private var officeId: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_auth_point_extra_type
    }

    /**
     * Must run before initListeners and initData, because both only touch views found here.
     */
    override fun initViews(v: View) {
        officeLayout = v.findViewById(R.id.ll_office)
        officeTitle = v.findViewById(R.id.tv_office_title)
        officeText = v.findViewById(R.id.tv_office)
        timeTitle = v.findViewById(R.id.tv_time_title)
        timeInput = v.findViewById(R.id.et_time)
        workGroup = v.findViewById(R.id.group_work)
        typeLayout = v.findViewById(R.id.ll_type)
        typeTitle = v.findViewById(R.id.tv_type_title)
        typeText = v.findViewById(R.id.tv_type)
    }

    /**
     * Both rows route to onViewClicked through this fragment acting as the click listener.
     */
    override fun initListeners(v: View) {
        officeLayout?.setOnClickListener(this)
        typeLayout?.setOnClickListener(this)
    }

    /**
     * Unknown variant keys match no branch, so titles and hints stay as the layout defines them.
     */
    override fun initData(v: View) {
        when (fragmentType) {
            "part-time" -> {
                // The work group (office and working-time rows) is shown only for "month"; the
                // other three variants hide it.
                workGroup?.visibility = View.GONE
                typeTitle?.setText(
                    getLanguageString(
                        R.string.auth_point_occ_part_interval,
                        "identity\$improve_points\$parttime_interval"
                    )
                )
                typeText?.setHint(getLanguageString(R.string.auth_select, "identity\$common\$select"))
            }
            "cost" -> {
                workGroup?.visibility = View.GONE
                typeTitle?.setText(
                    getLanguageString(
                        R.string.auth_point_occ_cost,
                        "identity\$improve_points\$average_cost"
                    )
                )
                typeText?.setHint(getLanguageString(R.string.auth_select, "identity\$common\$select"))
            }
            "society" -> {
                workGroup?.visibility = View.GONE
                typeTitle?.setText(
                    getLanguageString(
                        R.string.auth_school,
                        "identity_common_graduationSchoodFaculty"
                    )
                )
                typeText?.setHint(getLanguageString(R.string.auth_select, "identity\$common\$select"))
            }
            "month" -> {
                // "month" is the only variant that shows office and working time, so it sets three
                // titles instead of one.
                workGroup?.visibility = View.VISIBLE
                officeTitle?.setText(
                    getLanguageString(
                        R.string.auth_add_office,
                        "identity\$common\$office"
                    )
                )
                timeTitle?.setText(
                    getLanguageString(
                        R.string.auth_add_working_time,
                        "identity\$common\$working_time"
                    )
                )
                typeTitle?.setText(
                    getLanguageString(
                        R.string.auth_point_occ_month,
                        "identity\$improve_points\$average_income"
                    )
                )
                // The working-time field is a free-text EditText but reuses the same "select" hint
                // as the income picker.
                val commonHint = getLanguageString(R.string.auth_select, "identity\$common\$select")
                typeText?.hint = commonHint
                timeInput?.hint = commonHint
            }
        }
    }

    /**
     * Each row either shows its cached picker or loads the list first; the load then opens the
     * picker on success.
     */
    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.ll_office -> {
                if (officeList == null) {
                    loadOfficeList()
                } else {
                    showOfficeDialog()
                }
            }
            R.id.ll_type -> {
                // The school variant never uses typeList; it opens a separate dictionary screen,
                // and the result comes back through onOtherEventMsg.
                if (fragmentType == "society") {
                    val request: RouteRequest = Router.getInstance().build("/home/mine/auth/dictionary")
                    request.withString(
                        "extra_key_dictionary_type",
                        "extra_value_dictionary_school"
                    )
                    // Operate value 2 is the marker that onOtherEventMsg checks before applying a
                    // returned result.
                    request.withInt("EXTRA_KEY_DICTIONARY_OPERATE", 2)
                    request.navigation()
                } else {
                    // The picker title matches the row title set in initData; for an unmatched
                    // variant it stays empty.
                    var msg = ""
                    when (fragmentType) {
                        "part-time" -> {
                            msg = getLanguageString(
                                R.string.auth_point_occ_part_interval,
                                "identity\$improve_points\$parttime_interval"
                            )
                        }
                        "cost" -> {
                            msg = getLanguageString(
                                R.string.auth_point_occ_cost,
                                "identity\$improve_points\$average_cost"
                            )
                        }
                        "month" -> {
                            msg = getLanguageString(
                                R.string.auth_point_occ_month,
                                "identity\$improve_points\$average_income"
                            )
                        }
                    }
                    // A failed or empty load leaves typeList null, so the next tap tries the
                    // request again.
                    if (typeList == null) {
                        loadTypeList(msg)
                    } else {
                        showTypeDialog(msg)

                    }
                }

            }
        }
    }

    /**
     * Event 1038 carries the result of the dictionary screen as a UserInfo, imported here under
     * another name.
     */
    override fun onOtherEventMsg(eventMsg: EventMsg) {
        if (eventMsg.what == 1038) {
            // The unchecked cast throws if an event with this id ever carries another type.
            val userInfo = eventMsg.any as AuthDictionaryBean
            // Only results of the school picker opened above (operate 2) are applied
            if (userInfo.age == 2) {
                // In this result, email holds the display name and phone holds the id stored into
                // typeId.
                typeText?.text = userInfo.email
                typeId = userInfo.phone
                // The pick is still applied when address is "n"; the user only gets a toast.
                if (userInfo.address == "n") {
                    showToastIfActive(
                        getLanguageString(
                            R.string.school_not_open_service,
                            "identity\$common\$unsupported_school_tip"
                        )
                    )
                }
            }
        }
    }

    /**
     * Shows a progress dialog; every callback path dismisses it before doing anything else.
     */
    private fun loadOfficeList() {
        showProgressDialog()

        // Only "cn" and "en" have their own catalogs; any other language code falls back to the
        // th-TH catalog.
        val language = LocalizedStrings.getLanguage()
        val catalogName = when (language) {
            "cn" -> "position_zh-CN"
            "en" -> "position_en-US"
            else -> "position_th-TH"
        }

        // Registering the request through addHttpHandler hands it to the parent class.
        addHttpHandler(
            HttpClient.getInstance().post(
                AuthRequests.queryAreaLinkage(catalogName, "y"),
                object : RequestCallback<ResponseHandler<List<DictionaryBean>>>() {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<List<DictionaryBean>>
                    ) {
                        dismissProgressDialog()
                        // The list is stored and shown only when handleServerError() returns true.
                        if (resultData.handleServerError()) {
                            officeList = resultData.data
                            // A null list shows nothing and leaves officeList null, so the picker
                            // never opens with a null list (which the !! in showOfficeDialog would
                            // reject).
                            if (officeList != null) {
                                showOfficeDialog()
                            }
                        }
                    }

                    // The callback's own msg parameter shadows nothing used here; only the
                    // exception is reported.
                    override fun onFailure(error: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(error)
                    }
                })
        )
    }

    /**
     * msg is passed through so that the picker created after the load gets the same title as the
     * row.
     */
    private fun loadTypeList(msg: String) {
        showProgressDialog()

        val language = LocalizedStrings.getLanguage()
        // The catalog name joins a per-variant stem with a language suffix; for example, "en" with
        // "cost" gives "cost_average_en-US", and "de" with "month" gives
        // "contact_month_income_th-TH".
        val catalogName = when (language) {
            "cn" -> when (fragmentType) {
                "part-time" -> "part_time_zh-CN"
                "cost" -> "cost_average_zh-CN"
                "month" -> "contact_month_income_zh-CN"
                else -> "housing_thailand_zh-CN"
            }
            "en" -> when (fragmentType) {
                "part-time" -> "part_time_en-US"
                "cost" -> "cost_average_en-US"
                "month" -> "contact_month_income_en-US"
                else -> "housing_thailand_en-US"
            }
            else -> when (fragmentType) {
                "part-time" -> "part_time_th-TH"
                "cost" -> "cost_average_th-TH"
                "month" -> "contact_month_income_th-TH"
                else -> "housing_thailand_th-TH"
            }
        }

        // Same request and handling as loadOfficeList, except the result goes to typeList and the
        // type picker.
        addHttpHandler(
            HttpClient.getInstance().post(
                AuthRequests.queryAreaLinkage(catalogName, "y"),
                object : RequestCallback<ResponseHandler<List<DictionaryBean>>>() {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<List<DictionaryBean>>
                    ) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            typeList = resultData.data
                            if (typeList != null) {
                                showTypeDialog(msg)
                            }
                        }
                    }

                    override fun onFailure(error: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(error)
                    }
                })
        )
    }

    /**
     * Callers must ensure officeList is non-null; the guards in onViewClicked and loadOfficeList
     * only call this after that check.
     */
    private fun showOfficeDialog() {
        // The dialog and its listener are created only once; later calls only update the selection
        // and show it again.
        if (officeDialog == null) {
            officeDialog = SelectDictionaryBottomDialog()
            val args = Bundle()
            args.putString(
                "title",
                getLanguageString(
                    R.string.auth_add_office,
                    "identity\$common\$office"
                )
            )
            // The list is copied into an ArrayList so that it can be put in the Bundle as a
            // parcelable array list.
            args.putParcelableArrayList("bean_list", ArrayList(officeList!!))
            officeDialog?.arguments = args
            officeDialog?.setOnSelectListener(object : SelectDictionaryBottomDialog.OnSelectListener {
                override fun onSelected(dictionaryBean: DictionaryBean) {
                    officeText?.text = dictionaryBean.dictName
                    officeId = dictionaryBean.dictId
                }
            })
        }
        // Runs on every show, so the picker highlights the current officeId, including one
        // restored by loadData.
        officeDialog?.setSelectedId(officeId)
        officeDialog?.showFromFragment(this, "OfficeTypeDialog")
    }

    /**
     * As with the office picker, typeList must already be non-null, and the title is fixed by the
     * first msg.
     */
    private fun showTypeDialog(msg: String) {
        if (typeDialog == null) {
            typeDialog = SelectDictionaryBottomDialog()
            val args = Bundle()
            args.putString("title", msg)
            // This copies typeList as it was at first creation, so the dialog keeps showing that
            // list.
            args.putParcelableArrayList("bean_list", ArrayList(typeList!!))
            typeDialog?.arguments = args
            typeDialog?.setOnSelectListener(object : SelectDictionaryBottomDialog.OnSelectListener {
                override fun onSelected(dictionaryBean: DictionaryBean) {
                    // Picking the already selected entry changes nothing
                    if (typeId.equals(dictionaryBean.dictId)) {
                        return
                    }
                    typeText?.text = dictionaryBean.dictName
                    typeId = dictionaryBean.dictId
                }
            })
        }
        // Marks the current pick, which may come from an earlier selection, loadData or a school
        // result.
        typeDialog?.setSelectedId(typeId)
        typeDialog?.showFromFragment(this, "TypeDialog")
    }

    /**
     * The variant is read before the view is built, so initData sees the right fragmentType.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (arguments != null) {
            val arguments = arguments!!
            // A missing "type" key falls back to "part-time"; an unknown value is kept and matches
            // no branch later.
            fragmentType = arguments.getString("type", "part-time")
        }
    }

    /**
     * Copies the form into the shared message. Office and working time are written only for
     * "month", so other variants leave those fields untouched.
     */
    override fun onExtraMsgLoaded(msgBean: AuthPointExtraMsgBean) {
        if (fragmentType == "month") {
            msgBean.office = officeId
            msgBean.officeName = officeText?.text.toString().trim()

            msgBean.workTime = timeInput?.text.toString().trim()
        }
        // type and typeName are written for every variant, including the school picked via
        // onOtherEventMsg.
        msgBean.type = typeId
        msgBean.typeName = typeText?.text.toString().trim()
    }

    /**
     * Returns true when any field required by the variant is still blank, and false when all of
     * them are filled.
     */
    override fun isExtraEnabled(): Boolean {
        when (fragmentType) {
            "part-time", "cost", "society" -> {
                // Single-field variants depend only on the picker text; for example, a blank
                // typeText returns true.
                return TextUtils.isEmpty(typeText?.text.toString().trim())
            }
            "month" -> {
                // The fields are checked in screen order, and the first blank one returns true
                // straight away.
                val officeStr = officeText?.text.toString().trim()
                if (TextUtils.isEmpty(officeStr)) return true
                val time = timeInput?.text.toString().trim()
                if (TextUtils.isEmpty(time)) return true
                val type = typeText?.text.toString().trim()
                return TextUtils.isEmpty(type)
            }
        }
        // Only unknown variant keys reach the parent's default.
        return super.isExtraEnabled()
    }

    /**
     * Restores a saved message into the form; with no saved message, the fields keep their
     * defaults.
     */
    override fun loadData() {
        val infoBean = getExtraMsg()
        if (infoBean != null) {
            // Office and working time are restored only for "month", matching what
            // onExtraMsgLoaded writes.
            if (fragmentType == "month") {
                officeId = infoBean.office
                officeText?.text = infoBean.officeName
                timeInput?.setText(infoBean.workTime)
            }
            typeId = infoBean.type
            typeText?.text = infoBean.typeName
        }
    }

   /**
    * Acts as a validation gate: it toasts the warning for the first blank required field and
    * returns false, otherwise true.
    */
   override fun isExtraHidden(): Boolean {
        when (fragmentType) {
            "part-time" -> {
                val type = typeText?.text.toString().trim()
                if (TextUtils.isEmpty(type)) {
                    showToastIfActive(
                        getLanguageString(
                            R.string.auth_point_occ_part_interval_warn,
                            "identity\$improve_points\$parttime_interval_warn"
                        )
                    )
                    // Returning early means only one warning shows at a time, even when several
                    // fields are blank.
                    return false
                }
            }
            "cost" -> {
                val type = typeText?.text.toString().trim()
                if (TextUtils.isEmpty(type)) {
                    showToastIfActive(
                        getLanguageString(
                            R.string.auth_point_occ_cost_warn,
                            "identity\$improve_points\$average_cost_warn"
                        )
                    )
                    return false
                }
            }
            "month" -> {
                // This branch uses a fully safe-call chain, so a null view or text becomes null,
                // and TextUtils.isEmpty treats null as empty.
                val office = officeText?.text?.toString()?.trim()
                if (TextUtils.isEmpty(office)) {
                    showToastIfActive(
                        getLanguageString(
                            R.string.auth_add_office_warn,
                            "identity\$common\$office_warn"
                        )
                    )
                    return false
                }
                val time = timeInput?.text?.toString()?.trim()
                if (TextUtils.isEmpty(time)) {
                    showToastIfActive(
                        getLanguageString(
                            R.string.auth_add_working_time_warn,
                            "identity\$common\$working_time_warn"
                        )
                    )
                    return false
                }
                val type = typeText?.text.toString().trim()
                if (TextUtils.isEmpty(type)) {
                    showToastIfActive(
                        getLanguageString(
                            R.string.auth_point_occ_month_warn,
                            "identity\$improve_points\$average_income_warn"
                        )
                    )
                    return false
                }
            }
            "society" -> {
                val type = typeText?.text.toString().trim()
                if (TextUtils.isEmpty(type)) {
                    showToastIfActive(
                        getLanguageString(
                            R.string.auth_school_warn,
                            "identity_common_graduationSchoodFacultyWarn"
                        )
                    )
                    return false
                }
            }
        }
        // Unknown variant keys have nothing to check and pass straight through.
        return true
    }

    /**
     * There is nothing to release; the HTTP handlers are registered with the parent through
     * addHttpHandler.
     */
    override fun releaseResources() {

    }
}
