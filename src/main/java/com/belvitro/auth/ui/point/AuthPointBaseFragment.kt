/*
 * Shows the list of credit-point items for one application type, sets each item's state from a
 * server query, and submits the profile data cached for each item. loadData starts loadPointMsg;
 * its success path hands the response to buildPointListAsync on a background thread, which writes
 * waiting server data into ProfileManager, works out each item's state from bit masks, and posts
 * the new list to the adapter on the UI thread. onSubmit reads the same cached profiles back,
 * builds one JSON object per complete item, and posts them in one request. applyStatus2 ties the
 * flows together: once it is "2", item taps only show a notice. Subclasses supply the items
 * through getPointList and may change the application type through getApplyType.
 */
package com.belvitro.auth.ui.point

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.auth.adapters.AuthPointItemAdapter
import com.belvitro.auth.bean.AuthBusBean
import com.belvitro.auth.bean.AuthPointBean
import com.belvitro.auth.bean.AuthPointDataBean
import com.belvitro.auth.bean.AuthPointExtraMsgBean
import com.belvitro.auth.bean.AuthPointMsgBean
import com.belvitro.auth.ui.credit.AuthOtherMsgActivity
import com.belvitro.auth.ui.main.AuthBaseFragment
import com.belvitro.common.cache.ProfileManager
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.greendao.entity.ProfileEntity
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.TipsDialog
import com.belvitro.obridex.format.UrlParser as TextHelper
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.auth.request.AuthRequests
import app.util.JsonBuilder
import app.http.client.HttpManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * 信用点申请：各个点信息
 */
abstract class AuthPointBaseFragment : AuthBaseFragment() {


    /**
     * Set in initViews and null before that, so every use goes through a safe call.
     */
    private var recyclerView2: RecyclerView? = null
    /**
     * Built in initViews from getPointList(). Its data is replaced by setNewInstance after each
     * query, and onSubmit and onOtherEventMsg walk whatever list it holds at that moment.
     */
    private var adapter: AuthPointItemAdapter? = null

    /**
     * Set from the query response (flgAvgIncome equal to "y") and read here only through
     * getAvgIncomeFlag, which is for subclasses.
     */
    private var avgIncomeFlag = false
    protected fun setAvgIncomeFlag(flag: Boolean) {
        avgIncomeFlag = flag
    }

    protected fun getAvgIncomeFlag(): Boolean = avgIncomeFlag

    /**
     * Set from the query response (flgDiploma equal to "y"), the same way as avgIncomeFlag.
     */
    private var diplomaFlag = false
    protected fun setDiplomaFlag(flag: Boolean) {
        diplomaFlag = flag
    }

    protected fun getDiplomaFlag(): Boolean = diplomaFlag

    override fun getLayoutId(): Int {
        return R.layout.fragment_auth_point_base
    }

    /**
     * Maps the inherited applyStatus values "16" and "2" to the local review state before the
     * query starts. Item taps are therefore blocked at once, not only after the response arrives.
     */
    override fun loadData() {
        when (applyStatus) {
            "16", "2" -> {
                applyStatus2 = "2"
            }
        }

        loadPointMsg()
    }

    /**
     * The adapter starts with the unstated items from getPointList(), so the list is visible while
     * the query is running. buildPointListAsync later swaps in items with states.
     */
    override fun initViews(view: View) {
        recyclerView2 = view.findViewById(R.id.rv_point)
        recyclerView2?.layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        adapter = AuthPointItemAdapter(getPointList()).apply {
            recyclerView2?.adapter = this
        }
    }

    /**
     * While applyStatus2 is "2", a tap only shows the "applying" notice. Otherwise every item not
     * in STATE_SUCCESS opens the point image route, carrying its state, type and reason list.
     */
    override fun initListeners(view: View) {
        adapter?.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            if (applyStatus2 == "2") {
                activity?.run {
                    TipsDialog(this
                            , getLanguageString(R.string.profile_apply_ing_dialog_tips, "identity\$improve_points\$cant_apply_when_applying")).show()
                }
                return@setOnItemClickListener
            }
            var pointBean: AuthPointBean? = adapter?.getItem(position)
            if (pointBean != null && pointBean.state != AuthPointBean.STATE_SUCCESS) {
                val routeRequest: Postcard = ARouter.getInstance().build("/home/auth/point/image")
                routeRequest.withInt("state", pointBean.state)
                routeRequest.withString("type", pointBean.type)
                // withParcelableArrayList needs an ArrayList, so the reason list is copied into
                // one. A null reason stays null and is passed on as null.
                val arrayListOf = pointBean.reason?.let { ArrayList(it) }
                routeRequest.withString("type", pointBean.type)
                routeRequest.withParcelableArrayList("reason", arrayListOf)
                routeRequest.navigation()
            }
        }
    }

    override fun initData(view: View) {
    }

    override fun onViewClicked(view: View) {
    }

    /**
     * For each adapter item that has a cached profile, a JSON object is built from the profile's
     * data codes and its type-specific userMsg, and added to array only when the required fields
     * are present. typeList collects the accepted types between commas. For example, accepting
     * student and then family gives ",student,family,". onSuccess can then test ",family," without
     * also matching a longer type name that contains it. Items without a cached profile or with
     * incomplete data are skipped without any message.
     */
    override fun onSubmit(password: String?) {
        val array = JSONArray()
        var typeList = ","
        adapter?.data?.forEach {
            // Items the user never edited have no stored profile and are skipped here.
            var profileEntity = ProfileManager.getInstance().getProfile(SettingsStore.getInstance().userAccount, it.type)
                    ?: return@forEach
            // A new builder for each item, so keys from one item never carry over into the next.
            val jsonBuilder = JsonBuilder()
            var dataCodes = mutableListOf<String?>()
            var userMsg: String? = ""
            try {
                // dataCodes is stored as a JSON array of objects, as written by
                // buildPointListAsync. Entries that are not objects, or whose dataCode is empty,
                // are ignored. If parsing throws, userMsg keeps its empty starting value and
                // dataCodes stays empty.
                val dataCodeList = JSONArray(profileEntity.dataCodes)
                userMsg = profileEntity.userMsg

                for (index in 0 until dataCodeList.length()) {
                    if (dataCodeList.get(index) is JSONObject) {
                        val opponentInfo: JSONObject = dataCodeList.get(index) as JSONObject
                        val infoBean = JSON.parseObject(opponentInfo.toString(), AuthPointDataBean::class.java)
                        if (infoBean != null) {
                            if (!TextUtils.isEmpty(infoBean.dataCode)) {
                                dataCodes.add(infoBean.dataCode)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // student is handled before the image check, so it can be submitted with no data
            // codes. Every path through this branch ends the item.
            when (it.type) {
                "student" -> {
                    jsonBuilder.putInt("dataType", it.typeId)
                    try {
                        val point = JSON.parseObject(userMsg, AuthPointExtraMsgBean::class.java)
                                ?: return@forEach
                        // The certificate number, the start date and the end date are all
                        // required; education and grade are sent as they are.
                        if (TextUtils.isEmpty(point.frameNum) || TextUtils.isEmpty(point.startTime) || TextUtils.isEmpty(point.endTime))
                            return@forEach//证件号，有效期起，到期日不能为空
                        jsonBuilder.put("schoolIdcard", point.frameNum)
                        jsonBuilder.put("educationID", point.education)
                        jsonBuilder.put("gradeID", point.grade)
                        jsonBuilder.put("schoolIdcardEffective", point.startTime)
                        jsonBuilder.put("schoolIdcardMaturity", point.endTime)
                        array.put(jsonBuilder.build())
                        // The same pattern follows each accepted item: the built object goes into
                        // array and the type is appended to typeList.
                        typeList = "$typeList${it.type},"
                        return@forEach
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return@forEach
                    }
                }
            }
            // Every type other than student needs at least one data code. An item with none is
            // skipped before its type fields are checked.
            if (dataCodes.size > 0) {//有编辑图片的
                jsonBuilder.put("dataId", JSONArray(dataCodes))
                jsonBuilder.putInt("dataType", it.typeId)
            } else {//没有编辑图片，继续
                return@forEach
            }

            // Each branch parses userMsg into AuthPointExtraMsgBean, checks that branch's required
            // fields, and maps the generic bean fields to the request keys. For example, passport
            // sends frameNum as passportNumber. These mappings are the reverse of the ones in
            // buildPointListAsync.
            try {
                when (it.type) {
                    "family" -> {
                        val point = JSON.parseObject(userMsg, AuthPointExtraMsgBean::class.java)
                                ?: return@forEach
                        // family needs the number, all three region ids, the detail address and
                        // the house type. The display address built during loading is not sent.
                        if (TextUtils.isEmpty(point.frameNum) || TextUtils.isEmpty(point.proId) || TextUtils.isEmpty(point.cityId)
                                || TextUtils.isEmpty(point.districtId) || TextUtils.isEmpty(point.detailAddress)
                                || TextUtils.isEmpty(point.type)) return@forEach
                        jsonBuilder.put("houseNumber", point.frameNum)
                        jsonBuilder.put("houseProvId", point.proId)//省份ID
                        jsonBuilder.put("houseCityId", point.cityId)//城市ID
                        jsonBuilder.put("houseDistrictId", point.districtId)//区ID
                        jsonBuilder.put("houseAddress", point.detailAddress)/*详细地址*/
                        jsonBuilder.put("houseType", point.type)
                        array.put(jsonBuilder.build())
                        typeList = "$typeList${it.type},"
                        return@forEach
                    }
                    "auto_licence", "driver_licence" -> {
                        val point = JSON.parseObject(userMsg, AuthPointExtraMsgBean::class.java)
                                ?: return@forEach
                        // Only the holder's two names are required; flgHolder is sent even when it
                        // is empty.
                        if (TextUtils.isEmpty(point.holderFirst) || TextUtils.isEmpty(point.holderLast))
                            return@forEach
                        jsonBuilder.put("holderFirstName", point.holderFirst)/*持证人名*/
                        jsonBuilder.put("holderLastName", point.holderLast)/*持证人姓*/
                        jsonBuilder.put("flgHolder", point.isHolder)
                        array.put(jsonBuilder.build())
                        typeList = "$typeList${it.type},"
                    }
                    "life" -> {
                        val point = JSON.parseObject(userMsg, AuthPointExtraMsgBean::class.java)
                                ?: return@forEach
                        if (TextUtils.isEmpty(point.startTime) || TextUtils.isEmpty(point.endTime))
                            return@forEach
                        jsonBuilder.put("datInsuranceSign", point.startTime)/*保险签订日期*/
                        jsonBuilder.put("datInsuranceMaturity", point.endTime)/*保险到期日*/
                        array.put(jsonBuilder.build())
                        typeList = "$typeList${it.type},"
                    }
                    "passport" -> {
                        val point = JSON.parseObject(userMsg, AuthPointExtraMsgBean::class.java)
                                ?: return@forEach
                        // The passport number, both names and the expiry date must all be present.
                        if (TextUtils.isEmpty(point.frameNum) || TextUtils.isEmpty(point.holderFirst) || TextUtils.isEmpty(point.holderLast) || TextUtils.isEmpty(point.endTime))
                            return@forEach
                        jsonBuilder.put("passportNumber", point.frameNum)/*护照号码*/
                        jsonBuilder.put("passportFirstName", point.holderFirst)/*护照名*/
                        jsonBuilder.put("passportLastName", point.holderLast)/*护照姓*/
                        jsonBuilder.put("datPassportMaturity", point.endTime)/*护照到期日*/
                        array.put(jsonBuilder.build())
                        typeList = "$typeList${it.type},"
                    }
                    "house" -> {
                        val point = JSON.parseObject(userMsg, AuthPointExtraMsgBean::class.java)
                                ?: return@forEach
                        // Unlike family, house requires the owner's names instead of a detail
                        // address or type.
                        if (TextUtils.isEmpty(point.frameNum) || TextUtils.isEmpty(point.proId) || TextUtils.isEmpty(point.cityId)
                                || TextUtils.isEmpty(point.districtId) || TextUtils.isEmpty(point.holderFirst) || TextUtils.isEmpty(point.holderLast)
                        )
                            return@forEach
                        jsonBuilder.put("propertyNumber", point.frameNum)/*产权编号*/
                        jsonBuilder.put("propertyProvId", point.proId)//省份ID
                        jsonBuilder.put("propertyCityId", point.cityId)//城市ID
                        jsonBuilder.put("propertyDistrictId", point.districtId)//区ID
                        jsonBuilder.put("propertyFirstName", point.holderFirst)/*产权人名*/
                        jsonBuilder.put("propertyLastName", point.holderLast)/*产权人姓*/
                        array.put(jsonBuilder.build())
                        typeList = "$typeList${it.type},"
                    }
                    "part-time" -> {
                        val point = JSON.parseObject(userMsg, AuthPointExtraMsgBean::class.java)
                                ?: return@forEach
                        // part-time needs only its type; the value goes out as partTime.
                        if (TextUtils.isEmpty(point.type)) return@forEach
                        jsonBuilder.put("partTime", point.type)
                        array.put(jsonBuilder.build())
                        typeList = "$typeList${it.type},"
                    }
                    "society" -> {
                        val point = JSON.parseObject(userMsg, AuthPointExtraMsgBean::class.java)
                                ?: return@forEach
                        if (TextUtils.isEmpty(point.type)) return@forEach
                        // For society, the selected type is sent under the key schoodFaculty,
                        // spelled exactly as the loading code reads it.
                        jsonBuilder.put("schoodFaculty", point.type)
                        array.put(jsonBuilder.build())
                        typeList = "$typeList${it.type},"
                    }
                    "month" -> {
                        val point = JSON.parseObject(userMsg, AuthPointExtraMsgBean::class.java)
                                ?: return@forEach
                        // Only type, sent as avgIncome, is checked. The job and work time are sent
                        // even when they are empty.
                        if (TextUtils.isEmpty(point.type)) return@forEach
                        jsonBuilder.put("workJob", point.office)/*工作职位*/
                        jsonBuilder.put("workTime", point.workTime)
                        jsonBuilder.put("avgIncome", point.type)/*常规收入*/
                        array.put(jsonBuilder.build())
                        typeList = "$typeList${it.type},"
                    }
                    else -> {
                        array.put(jsonBuilder.build())
                        typeList = "$typeList${it.type},"
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // Only the starting "," is left, so no item was accepted; a notice is shown and no request
        // is made.
        if (typeList == ",") {//提交的列表为空
            activity?.run {
                TipsDialog(this
                        , getLanguageString(R.string.profile_apply_blank_tips, "identity\$improve_points\$cant_apply_when_blank")).show()
            }
            return
        }
        showProgressDialog()
        // One request carries every accepted item, the password and getApplyType(). Registering it
        // through addHttpHandler ties it to the fragment's handler handling.
        addHttpHandler(HttpManager.getInstance().post(AuthRequests
                .submitLimitChange(array, password, getApplyType()), object : ResultListener<ResponseHandler<Any>> {
            override fun onFailure(e: HttpException, msg: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any>) {
                dismissProgressDialog()
                // Items are marked only when handleServerError() returns true. Items that were
                // left out keep their state.
                if (resultData.handleServerError()) {
                    adapter?.data?.forEach {
                        // The comma-bounded match ensures that only the exact types submitted in
                        // this call become STATE_ING.
                        if (typeList.contains(",${it.type},")) {
                            it.state = AuthPointBean.STATE_ING
                        }
                    }
                    // After a successful submit the list behaves as "under review", so further
                    // taps only show the notice.
                    applyStatus2 = "2"
                    adapter?.notifyDataSetChanged()
                    when (activity) {
                        is AuthOtherMsgActivity -> {
                            (activity as AuthOtherMsgActivity).showUnderReview()
                        }
                    }
                }

            }
        }))
    }

    /**
     * Read by the item click listener and written by loadData, by onSubmit's success path, and by
     * buildPointListAsync on its background thread.
     */
    private var applyStatus2 = "0"//临时的申请状态，0没申请过，2申请审核中

    /**
     * Queries the server for the point states of getApplyType(). On network failure or a server
     * error, a dialog that cannot be cancelled is shown, and dismissing it finishes the host
     * activity. A successful response with null data only dismisses the progress dialog.
     */
    private fun loadPointMsg() {
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(AuthRequests.queryLimitChangeInfo("", getApplyType())
                , object : ResultListener<ResponseHandler<AuthPointMsgBean>> {
            override fun onFailure(e: HttpException, msg: String?) {
                dismissProgressDialog()
                showNetFailure(e)
                activity?.run {
                    val tipsDialog = TipsDialog(this, getLanguageString(R.string.profile_request_failed_tips, "identity\$improve_points\$request_failed"))
                    tipsDialog.setOnDismissListener { activity?.finish() }
                    tipsDialog.setCancelable(false)
                    tipsDialog.show()
                }

            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<AuthPointMsgBean>) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    // Inside run, flgStatusApply, applyId and the flags are read from the response
                    // data. The host activity is updated first, and then the list is rebuilt in
                    // the background.
                    resultData.data?.run {
                        when (activity) {
                            is AuthOtherMsgActivity -> {
                                (activity as AuthOtherMsgActivity).updateStatus(flgStatusApply, applyId)
                                (activity as AuthOtherMsgActivity).toggleErrorStatus(flgStatusApply)
                            }
                        }
                        // Only the exact string "y" turns a flag on; null or any other value
                        // leaves it off.
                        setAvgIncomeFlag(flgAvgIncome == "y")
                        setDiplomaFlag(flgDiploma == "y")
                        processMsgAsync(this)
                        return
                    }
                } else {
                    activity?.run {
                        // This reply code selects the "operate frequently" message; every other
                        // server error gets the generic failure message.
                        val tipsDialog = if (resultData.status.replyCode == "990108") {//操作频繁请稍后再试
                            TipsDialog(this, getLanguageString(R.string.operate_frequently_tips, "common\$error\$repeat_operation"))
                        } else {
                            TipsDialog(this, getLanguageString(R.string.profile_request_failed_tips, "identity\$improve_points\$request_failed"))
                        }
                        tipsDialog.setOnDismissListener { activity?.finish() }
                        tipsDialog.setCancelable(false)
                        tipsDialog.show()
                    }
                }
            }

        }))
    }

    /**
     * Called both by initViews and by buildPointListAsync. The states of the returned beans are
     * overwritten on every query result.
     */
    abstract fun getPointList(): ArrayList<AuthPointBean>

    /**
     * Sent with both the query and the submit request, so both refer to the same application type.
     */
    open fun getApplyType(): Int {
        return 8
    }

    /**
     * The profile writes and reads run on a new thread; every adapter update from there is posted
     * back through runOnUiThread.
     */
    private fun processMsgAsync(bean: AuthPointMsgBean) {
        Thread { this.buildPointListAsync(bean) }.start()
    }

    /**
     * First, each waitDataList entry with a non-empty type is saved as the user's cached profile.
     * Its data ids are wrapped as {dataCode} objects, and its fields go into the
     * AuthPointExtraMsgBean JSON in the same shape onSubmit reads back. Then each item's state is
     * computed from flgStatusApply and the bit masks. Items the server holds as waiting now have a
     * cached profile, so the cache checks below count them as edited.
     */
    private fun buildPointListAsync(authAssetMsgBean: AuthPointMsgBean) {
        authAssetMsgBean.waitDataList?.forEach { bean ->
            if (bean == null) {
                return@forEach
            }
            if (!TextUtils.isEmpty(bean.type)) {
                val profileEntity = ProfileEntity().apply {
                    type = bean.type
                }
                // Each id is serialised through AuthPointDataBean so that onSubmit can parse it
                // back into the same class. An id that fails is dropped, and the others are kept.
                val dataCodes = JSONArray()
                bean.dataId?.forEach {
                    try {
                        val info = AuthPointDataBean().apply {
                            dataCode = it
                        }
                        dataCodes.put(JSONObject(JSON.toJSONString(info)))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                profileEntity.dataCodes = dataCodes.toString()
                var userMsg = ""
                // Types without a branch are saved with an empty userMsg and only their data
                // codes.
                when (bean.type) {
                    "month" -> {
                        val point = AuthPointExtraMsgBean().apply {
                            office = bean.workJob
                            officeName = bean.workJobName
                            workTime = bean.workTime
                            type = bean.avgIncome
                            typeName = bean.avgIncomeName
                        }
                        userMsg = JSON.toJSONString(point)
                    }
                    "passport" -> {
                        val point = AuthPointExtraMsgBean().apply {
                            frameNum = bean.passportNumber
                            holderFirst = bean.passportFirstName
                            holderLast = bean.passportLastName
                            endTime = bean.datPassportMaturity
                        }
                        userMsg = JSON.toJSONString(point)
                    }
                    "life" -> {
                        val point = AuthPointExtraMsgBean().apply {
                            startTime = bean.datInsuranceSign
                            endTime = bean.datInsuranceMaturity
                        }
                        userMsg = JSON.toJSONString(point)
                    }
                    "driver_licence", "auto_licence" -> {
                        val point = AuthPointExtraMsgBean().apply {
                            holderFirst = bean.holderFirstName
                            holderLast = bean.holderLastName
                            isHolder = bean.flgHolder
                            isHolderName = bean.flgHolderName
                        }
                        userMsg = JSON.toJSONString(point)
                    }
                    "family" -> {
                        val point = AuthPointExtraMsgBean().apply {
                            frameNum = bean.houseNumber
                            proId = bean.houseProvId
                            cityId = bean.houseCityId
                            districtId = bean.houseDistrictId
                            // The province, city and district display names are joined with two
                            // spaces between them and kept only for display. onSubmit sends the
                            // ids, not this text.
                            address = "${TextHelper.nullToEmpty(bean.houseProvName)}  ${TextHelper.nullToEmpty(bean.houseCityName)}  ${TextHelper.nullToEmpty(bean.houseDistrictName)}"
                            detailAddress = bean.houseAddress
                            type = bean.houseType
                            typeName = bean.houseTypeName
                        }
                        userMsg = JSON.toJSONString(point)
                    }
                    "society" -> {
                        val point = AuthPointExtraMsgBean().apply {
                            type = bean.schoodFaculty
                            typeName = bean.schoodFacultyName
                        }
                        userMsg = JSON.toJSONString(point)
                    }
                    "part-time" -> {
                        val point = AuthPointExtraMsgBean().apply {
                            type = bean.partTime
                            typeName = bean.partTimeName
                        }
                        userMsg = JSON.toJSONString(point)
                    }
                    "house" -> {
                        val point = AuthPointExtraMsgBean().apply {
                            frameNum = bean.propertyNumber
                            proId = bean.propertyProvId
                            cityId = bean.propertyCityId
                            districtId = bean.propertyDistrictId
                            address = "${TextHelper.nullToEmpty(bean.propertyProvName)}  ${TextHelper.nullToEmpty(bean.propertyCityName)}  ${TextHelper.nullToEmpty(bean.propertyDistrictName)}"
                            holderFirst = bean.propertyFirstName
                            holderLast = bean.propertyLastName
                        }
                        userMsg = JSON.toJSONString(point)
                    }
                    "student" -> {
                        val point = AuthPointExtraMsgBean().apply {
                            frameNum = bean.schoolIdcard
                            education = bean.educationID
                            educationName = bean.educationName
                            grade = bean.gradeID
                            gradeName = bean.gradeName
                            startTime = bean.schoolIdcardEffective
                            endTime = bean.schoolIdcardMaturity
                        }
                        userMsg = JSON.toJSONString(point)
                    }
                }
                profileEntity.userMsg = userMsg
                profileEntity.userId = SettingsStore.getInstance().userAccount
                ProfileManager.getInstance().saveProfile(profileEntity)
            }
        }
        // dataStatus is a bit mask of finished items, tested against each item's typeId. For
        // example, dataStatus 10 (binary 1010) with typeId 8 gives 8 and 10 = 8, which is not
        // zero, so the item is STATE_SUCCESS. With typeId 4 the result is 0, so that item goes on
        // to the other checks.
        val dataStatus = authAssetMsgBean.dataStatus
        val newDataList = arrayListOf<AuthPointBean>()
        val pointList = getPointList()
        when (authAssetMsgBean.flgStatusApply) {
            "0", "64" -> {
                pointList.forEach {
                    if (it.typeId and dataStatus != 0) {
                        // A finished item no longer needs its local draft, so its cached profile
                        // is deleted.
                        ProfileManager.getInstance().deleteProfile(SettingsStore.getInstance().userAccount, it.type)
                        it.state = AuthPointBean.STATE_SUCCESS//已完成
                        newDataList.add(it)
                    } else {
                        // Without a finished bit, the state depends only on whether a cached
                        // profile exists: none gives STATE_BLANK, and one gives STATE_NOT_APPLY.
                        if (ProfileManager.getInstance().getProfile(SettingsStore.getInstance().userAccount, it.type) == null) {
                            it.state = AuthPointBean.STATE_BLANK//未完成
                        } else {
                            it.state = AuthPointBean.STATE_NOT_APPLY//待提交
                        }
                        newDataList.add(it)
                    }
                }
                activity?.runOnUiThread {
                    refreshListStatus0(newDataList)
                }
            }
            "2", "16" -> {
                // Under review: items whose bit is also set in waitDataStatus show as STATE_ING
                // and skip the cache check.
                applyStatus2 = "2"//审核中
                pointList.forEach {
                    if (it.typeId and dataStatus != 0) {
                        ProfileManager.getInstance().deleteProfile(SettingsStore.getInstance().userAccount, it.type)
                        it.state = AuthPointBean.STATE_SUCCESS//已完成
                        newDataList.add(it)
                        return@forEach
                    } else if (it.typeId and authAssetMsgBean.waitDataStatus != 0) {
                        it.state = AuthPointBean.STATE_ING
                        newDataList.add(it)
                        return@forEach
                    } else if (ProfileManager.getInstance().getProfile(SettingsStore.getInstance().userAccount, it.type) == null) {
                        it.state = AuthPointBean.STATE_BLANK//未完成
                    } else {
                        it.state = AuthPointBean.STATE_NOT_APPLY//待提交
                    }
                    newDataList.add(it)
                }
                activity?.runOnUiThread {
                    refreshListStatus2(newDataList)
                }
            }
            "4" -> {
                // The label lets a match in the inner error loop move straight on to the next
                // item.
                childLoop@ for (item in pointList) {
                    if (item.typeId and dataStatus != 0) {
                        ProfileManager.getInstance().deleteProfile(SettingsStore.getInstance().userAccount, item.type)
                        item.state = AuthPointBean.STATE_SUCCESS//已完成
                        newDataList.add(item)
                        continue
                    } else if (item.typeId and authAssetMsgBean.waitDataStatus != 0) {//属于被打回的
                        // A null error list counts as empty. An item in waitDataStatus with no
                        // error entry of its own type falls through to the cache check below.
                        for (errorObject in authAssetMsgBean.errorData?.errorObject ?: emptyList()) {
                            if (errorObject == null) {
                                continue
                            }
                            if (errorObject.type == item.type) {
                                item.state = AuthPointBean.STATE_FAILED//未通过
                                item.type = errorObject.type
                                // The server's error details become the reason list that a tap
                                // passes to the image route.
                                item.reason = errorObject.errorDetails
                                newDataList.add(item)
                                continue@childLoop
                            }
                        }
                    }
                    if (ProfileManager.getInstance().getProfile(SettingsStore.getInstance().userAccount, item.type) == null) {
                        item.state = AuthPointBean.STATE_BLANK//未完成
                    } else {
                        item.state = AuthPointBean.STATE_NOT_APPLY//待提交
                    }
                    newDataList.add(item)
                }
                activity?.runOnUiThread {
                    refreshListStatus4(newDataList)
                }
            }
            "8" -> {
                // This status tests only the finished bits, the same way as "0"/"64".
                pointList.forEach {
                    if (it.typeId and dataStatus != 0) {
                        ProfileManager.getInstance().deleteProfile(SettingsStore.getInstance().userAccount, it.type)
                        it.state = AuthPointBean.STATE_SUCCESS//已完成
                        newDataList.add(it)
                        return@forEach
                    } else if (ProfileManager.getInstance().getProfile(SettingsStore.getInstance().userAccount, it.type) == null) {
                        it.state = AuthPointBean.STATE_BLANK//未完成
                    } else {
                        it.state = AuthPointBean.STATE_NOT_APPLY//待提交
                    }
                    newDataList.add(it)
                }
                activity?.runOnUiThread {
                    refreshListStatus8(newDataList)
                }
            }
            else -> {
                // For unknown statuses the bit masks are ignored, and only the presence of a
                // cached profile decides each item's state.
                pointList.forEach {
                    if (ProfileManager.getInstance().getProfile(SettingsStore.getInstance().userAccount, it.type) == null) {
                        it.state = AuthPointBean.STATE_BLANK//未完成
                    } else {
                        it.state = AuthPointBean.STATE_NOT_APPLY//待提交
                    }
                    newDataList.add(it)
                }
                activity?.runOnUiThread {
                    refreshListUnmatched(newDataList)
                }
            }

        }
        // This checks the same bean objects that were just given states. The bottom layout is
        // hidden only when every item is STATE_SUCCESS.
        if (isAllCompleted(pointList)) {
            activity?.runOnUiThread {
                notifyAllPointsPassed()
            }
        }
    }

    /**
     * A null or empty list never counts as completed, so an empty point list leaves the bottom
     * layout visible.
     */
    private fun isAllCompleted(pointList: ArrayList<AuthPointBean>?): Boolean {
        if (pointList == null || pointList.isEmpty()) {
            return false
        }

        for (item in pointList) {
            if (item.state != AuthPointBean.STATE_SUCCESS) {
                return false
            }
        }
        return true
    }

    /**
     * Each of the five refresh methods replaces the adapter's data with the given list through
     * setNewInstance in the same way.
     */
    private fun refreshListStatus0(dataList: ArrayList<AuthPointBean>) {
        adapter?.setNewInstance(dataList)
    }

    private fun refreshListStatus2(dataList: ArrayList<AuthPointBean>) {
        adapter?.setNewInstance(dataList)
    }

    private fun refreshListStatus4(dataList: ArrayList<AuthPointBean>) {
        adapter?.setNewInstance(dataList)
    }

    private fun refreshListStatus8(dataList: ArrayList<AuthPointBean>) {
        adapter?.setNewInstance(dataList)
    }

    private fun refreshListUnmatched(dataList: ArrayList<AuthPointBean>) {
        adapter?.setNewInstance(dataList)
    }

    /**
     * Has an effect only when the host is AuthOtherMsgActivity; any other host is left unchanged.
     */
    private fun notifyAllPointsPassed() {
        when (activity) {
            is AuthOtherMsgActivity -> {
                (activity as AuthOtherMsgActivity).hideBottomLayout()
            }
        }
    }

    /**
     * For events whose what is 1063 and that carry an AuthBusBean, the first adapter item of the
     * same type is updated. With isCacheFlag set it becomes STATE_NOT_APPLY (a draft is cached);
     * otherwise it becomes STATE_BLANK. Later items of the same type are left alone.
     */
    override fun onOtherEventMsg(eventMsg: EventMsg) {
        if (eventMsg.what == 1063 && eventMsg.any is AuthBusBean) {
            val bean: AuthBusBean = eventMsg.any as AuthBusBean
            val dataList = adapter?.data ?: return
            for ((index, value) in dataList.withIndex()) {
                if (bean.type == value.type) {
                    if (bean.isCacheFlag) {
                        adapter?.getItem(index)?.state = AuthPointBean.STATE_NOT_APPLY
                    } else {
                        adapter?.getItem(index)?.state = AuthPointBean.STATE_BLANK
                    }
                    adapter?.notifyDataSetChanged()
                    break
                }
            }
        }
    }

    override fun releaseResources() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.run {
            getString("msg_days", "90")
        }
    }


}
