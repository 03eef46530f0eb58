/*
 * Base class for community post detail screens. It sends follow, pin, delete, read-marking,
 * detail-loading, coupon and comment-guide requests through HttpManager and registers each one
 * with addHttpHandler. Results go back to subclasses through open no-op hooks: onTopResult,
 * onFollowResult, dealData and showFollowCard. For editing, loadEditData fetches the post's linked
 * products and then editToPublish turns the detail into a CommunityDraftBean, saves it and routes
 * to the publish page. The followCard field links the calls: checkEjectLayer stores a card, and a
 * later successful follow with iAutoDis 1 uses it up once in showCouponDialog.
 */
package com.belvitro.obridex.ui.community.detail

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.CoinsTaskBean
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.bean.CommunityDetailBean
import com.belvitro.obridex.bean.CommunityDetailProductBean
import com.belvitro.obridex.bean.CommunityTagsBean
import com.belvitro.obridex.bean.ShopFollowCardBean
import com.belvitro.obridex.model.CommunityDraftBean
import com.belvitro.obridex.model.CommunityFilterBean
import com.belvitro.obridex.model.CommunityLinkBean
import com.belvitro.obridex.model.CommunityProductBean
import com.belvitro.obridex.model.ShopCouponInfo
import com.belvitro.obridex.model.TypedItem
import com.belvitro.obridex.model.VideoCoverBean
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.dialog.CustomBottomSheetDialog
import com.belvitro.obridex.weight.dialog.ShopCouponDialog
import com.obridex.baselib.utils.SpanTextFormatter
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import lib.view.tag.ChangeTagItem
import org.json.JSONArray
import java.util.regex.Pattern

abstract class CommunityDetailBaseFragment : CommunityBaseFragment() {
    /**
     * Set only by checkEjectLayer when the server returns bolEjectLayer "y". showCouponDialog
     * clears it as soon as it builds a non-empty card list, so one stored card produces at most
     * one coupon dialog.
     */
    private var followCard: ShopFollowCardBean? = null

    /**
     * Called by TopOperateCallback on every outcome. The callers here pass operateType 0 for pin
     * or unpin and 1 for delete, and setTop is true only when the request sent "y".
     */
    open fun onTopResult(
        isSuccess: Boolean,
        operateType: Int,
        setTop: Boolean
    ) {
    }

    /**
     * Called by FollowCallback after a follow or unfollow request. position is passed through
     * unchanged from followOperate and is -1 by default.
     */
    open fun onFollowResult(
        isSuccess: Boolean,
        isFollow: Boolean,
        position: Int
    ) {
    }

    /**
     * Called by queryData. b is the result of handleServerError on success, and b1 is the response
     * data, which may be null. After a network failure it is called with false, null and the
     * default flags.
     */
    open fun dealData(
        b: Boolean,
        b1: CommunityDetailBean?,
        isFree: Boolean = true,
        isFreeTrialSkip: Boolean = true
    ) {
    }

    /**
     * Called with true right after checkEjectLayer stores a card. It is called with false at the
     * end of every showCouponDialog call, even when no dialog was shown.
     */
    open fun showFollowCard(refreshFollow: Boolean) {}
    /**
     * Builds an editable draft from a loaded post. contentType 2 becomes a type-2 draft with one
     * cover image and a VideoCoverBean. Any other value becomes a type-1 draft with text, rebuilt
     * links, images and tags. Remote files get their local and URL paths both set to the remote
     * address, with the upload flags set to true.
     */
    private fun editToPublish(
        bean: CommunityDetailBean?,
        productList: List<CommunityDetailProductBean>?
    ) {
        val draftBean = CommunityDraftBean()
        draftBean.contentId = bean?.contentId
        draftBean.title = bean?.contentTitle
        draftBean.topicId = bean?.topicId
        draftBean.topicTitle = bean?.topicTitle
        if (bean?.contentType == 2) {
            draftBean.type = 2
            val beanList = ArrayList<UploadImageBean>()
            val uploadImageBean = UploadImageBean()
            uploadImageBean.urlFilePath = bean.videoCoverUrl
            uploadImageBean.filePath = bean.videoCoverUrl
            uploadImageBean.isUploadFlag = true
            uploadImageBean.isUploadTaskFlag = true
            beanList.add(uploadImageBean)
            draftBean.beanList = beanList

            val videoBean = VideoCoverBean()
            videoBean.isNetFlag = true
            videoBean.videoPath = bean.videoUrl
            videoBean.videoUrlPath = bean.videoUrl
            videoBean.coverPath = bean.videoCoverUrl
            videoBean.coverUrlPath = bean.videoCoverUrl
            videoBean.gifPath = bean.videoCoverUrlGif
            videoBean.gifUrlPath = bean.videoCoverUrlGif
            // videoPlayTime is a string, so it is converted to a Long through
            // DecimalUtils.parseLong before being stored as the duration.
            videoBean.duration = DecimalUtils.parseLong(bean.videoPlayTime)
            draftBean.videoCoverBean = videoBean

            val productBeanList = ArrayList<CommunityProductBean>()
            productList?.forEach {
                val productBean = CommunityProductBean()
                productBean.itemId = it.itemId
                productBean.title = it.itemTitle
                productBean.imgUrl = it.mobileImgUrl
                productBeanList.add(productBean)
            }
            draftBean.productList = productBeanList
        } else {
            draftBean.type = 1
            // The plain content is copied as-is. Link pieces are rebuilt separately below from
            // htmlText.
            draftBean.content = bean?.contentDetail
            //解析样式文本的URL
            if (!TextUtils.isEmpty(bean?.htmlText)) {
                // Group 1 is the URL, group 2 the rest of the style attribute, and group 3 the
                // link text. Only anchors with exactly this target and style prefix match. Any
                // other markup stays inside the surrounding text pieces.
                val p =
                    Pattern.compile("<a href=\"(.*?)\" target=\"_blank\" style=\"color:#3777DD;text-decoration: none(.*?)\">(.*?)</a>")
                val matcher = p.matcher(bean?.htmlText!!)
                val urlList = ArrayList<CommunityLinkBean?>()
                while (matcher.find()) {
                    try {
                        val url = matcher.group(1)
                        val urlTxt = matcher.group(3)
                        // A link is dropped only when both the URL and its text are empty.
                        // A null placeholder keeps urlList aligned with the split pieces, so each
                        // later link stays paired with its own text.
                        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(urlTxt)) {
                            urlList.add(null)
                            continue
                        }
                        urlList.add(CommunityLinkBean(urlTxt, url))
                    } catch (e: Exception) {
                    }
                }
                val linkList = ArrayList<CommunityLinkBean>()
                // Each matched anchor is replaced with the marker "[#T#]" and the text is split on
                // it. N anchors therefore give N+1 text pieces. For example "a<link1>b<link2>"
                // splits into "a", "b" and "", and linkList becomes text a, link1, text b, link2,
                // text "". Kotlin's split keeps the trailing empty piece.
                bean.htmlText?.replace(Regex("<a href=\"(.*?)\" target=\"_blank\" style=\"color:#3777DD;text-decoration: none(.*?)\">(.*?)</a>")) {

                    "[#T#]"
                }?.split("[#T#]")?.forEachIndexed { position, it ->
                    linkList.add(CommunityLinkBean(it))
                    // The last text piece has no link after it, so the size check stops at the end
                    // of urlList. A null entry adds only the text piece.
                    if (urlList.isNotEmpty() && position < urlList.size) {
                        urlList[position]?.let { link -> linkList.add(link) }
                    }
                }
                draftBean.linkList = linkList
            }
            // If anything in the image conversion throws, the draft is still saved and opened,
            // just without the image, filter and product lists.
            try {
                // imageInfoList is used first because it carries per-image tags and sizes.
                // imgUrlList is the fallback and carries URLs only.
                if (!bean?.imageInfoList.isNullOrEmpty()) {
                    val beanList = ArrayList<UploadImageBean>()
                    val filterList = ArrayList<CommunityFilterBean>()
                    // imageSize is parsed as a JSON array whose entry i is split on commas into
                    // width and height for image i. A parse failure leaves it null and no sizes
                    // are set.
                    var imageSizeOfArray: JSONArray? = null
                    try {
                        if (!TextUtils.isEmpty(bean?.imageSize)) {
                            imageSizeOfArray = JSONArray(bean?.imageSize!!)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The string starts with a comma and gets "id," appended for each tag of type
                    // 3, giving for example ",12,34,". The contains check later wraps the id in
                    // commas, so item "2" does not match ",12,".
                    var tagId = ","
                    bean?.imageInfoList?.forEachIndexed { index, imageBean ->
                        val uploadImageBean = UploadImageBean()
                        uploadImageBean.urlFilePath = imageBean.imageUrl
                        uploadImageBean.filePath = imageBean.imageUrl
                        uploadImageBean.isUploadFlag = true
                        uploadImageBean.isUploadTaskFlag = true
                        // Entry "1080,1920" sets width 1080 and height 1920. A missing index
                        // returns "", which splits to a single empty piece and is skipped by the
                        // size check.
                        val splits = imageSizeOfArray?.optString(index, "")?.split(",")
                        if (!splits.isNullOrEmpty() && splits.size >= 2) {
                            uploadImageBean.imageWidth = DecimalUtils.parseInt(splits[0])
                            uploadImageBean.imageHeight = DecimalUtils.parseInt(splits[1])
                        }
                        beanList.add(uploadImageBean)

                        val tagList = ArrayList<CommunityTagsBean>()
                        imageBean.tagList?.forEachIndexed { tagIndex, tagBean ->
                            val communityTagsBean = CommunityTagsBean()
                            // This is string concatenation, not addition: the current millisecond
                            // value has the tag index appended as text, so tags in one loop differ
                            // by their suffix.
                            communityTagsBean.unionId =
                                (System.currentTimeMillis().toString() + tagIndex)
                            communityTagsBean.id = tagBean.id
                            communityTagsBean.image = tagBean.image
                            communityTagsBean.tagType = tagBean.tagType
                            communityTagsBean.tagType = tagBean.tagType
                            communityTagsBean.title = tagBean.title
                            communityTagsBean.isRight = tagBean.isRight
                            // The display position is reset to -1, while the server coordinates
                            // are kept in realX and realY.
                            communityTagsBean.posX = -1
                            communityTagsBean.posY = -1
                            communityTagsBean.realX = tagBean.posX
                            communityTagsBean.realY = tagBean.posY
                            tagList.add(communityTagsBean)
                            // Only tags of type 3 add their id to tagId. The product loop below
                            // uses that id list to set isTag.
                            if (tagBean.tagType == 3) {
                                tagId += "${tagBean.id},"
                            }
                        }
                        val filterBean = CommunityFilterBean()
                        filterBean.originPath = imageBean.imageUrl
                        filterBean.isNetFlag = true
                        filterBean.tagList = tagList
                        filterList.add(filterBean)
                    }
                    // One empty UploadImageBean is appended when there are fewer than 9 images.
                    // Three images give four entries, and nine images give no extra entry.
                    if (beanList.size < 9) {
                        beanList.add(UploadImageBean("", ""))
                    }
                    draftBean.beanList = beanList
                    draftBean.filterList = filterList

                    val productBeanList = ArrayList<CommunityProductBean>()
                    productList?.forEach {
                        val productBean = CommunityProductBean()
                        productBean.itemId = it.itemId
                        productBean.title = it.itemTitle
                        productBean.imgUrl = it.mobileImgUrl
                        // With tagId ",12,34,", item 34 gets isTag true and item 3 gets false.
                        productBean.isTag = tagId.contains(",${it.itemId},")
                        productBeanList.add(productBean)
                    }
                    draftBean.productList = productBeanList
                } else {
                    // The URL-only fallback has no sizes or tags, so products here are never
                    // marked as tagged.
                    val beanList = ArrayList<UploadImageBean>()
                    val filterList = ArrayList<CommunityFilterBean>()
                    bean?.imgUrlList?.forEach {
                        val uploadImageBean = UploadImageBean()
                        uploadImageBean.filePath = it
                        uploadImageBean.urlFilePath = it
                        uploadImageBean.isUploadFlag = true
                        uploadImageBean.isUploadTaskFlag = true
                        beanList.add(uploadImageBean)
                        val filterBean = CommunityFilterBean()
                        filterBean.originPath = it
                        filterBean.isNetFlag = true
                        filterList.add(filterBean)
                    }
                    if (beanList.size < 9) {
                        beanList.add(UploadImageBean("", ""))
                    }
                    draftBean.beanList = beanList
                    draftBean.filterList = filterList

                    val productBeanList = ArrayList<CommunityProductBean>()
                    productList?.forEach {
                        val productBean = CommunityProductBean()
                        productBean.itemId = it.itemId
                        productBean.title = it.itemTitle
                        productBean.imgUrl = it.mobileImgUrl
                        productBeanList.add(productBean)
                    }
                    draftBean.productList = productBeanList
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The draft is saved before navigation. The progress dialog opened in loadEditData is
        // closed here, and the publish route is opened with data_type 4.
        SessionCacheHelper.saveDraftPrimary(draftBean)
        dismissProgressDialog()
        ARouter.getInstance().build("/home/main/community/publish")
            .withInt("data_type", 4).navigation()
    }


    /**
     * By default the target is couponId with type 4 and no page info. When iAutoDis is 1, the
     * target becomes followed with type 1, and the page title and id come from PageAnalyzer.
     * FollowCallback receives followed as its couponId, so the coupon receipt after success uses
     * that value.
     */
    fun followOperate(
        actionType: String,
        iAutoDis: Int?,
        followed: String?,
        couponId: String?,
        position: Int = -1
    ) {
        showProgressDialog()
        var targetId = couponId
        var targetType = 4
        var refId: String? = null
        var pageCode: String? = null
        if (iAutoDis != null && iAutoDis == 1) {
            targetId = followed
            targetType = 1
            pageCode = PageAnalyzer.getPageTitle(this)
            refId = PageAnalyzer.getPageId(this)
        }
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.maintainCustBehavior(
                    targetId, actionType, targetType, null, null, pageCode, refId
                ),
                FollowCallback(
                    actionType,
                    iAutoDis,
                    this,
                    followed,
                    position
                )
            )
        )
    }

    /**
     * The fragment is held in the field named activity. actionType "y" counts as a follow and any
     * other value as an unfollow. Every path reports through onFollowResult and closes the
     * progress dialog.
     */
    private class FollowCallback(
        val operateType: String,
        val iAutoDis: Int?,
        val activity: CommunityDetailBaseFragment,
        val couponId: String?,
        val position: Int
    ) : ResultListener<ResponseHandler<*>> {
        override fun onSuccess(
            responseInfo: ResponseInfo,
            resultData: ResponseHandler<*>
        ) {
            if (resultData.handleServerError()) {
                if ("y" == operateType) {
                    // The coupon dialog is shown before the success toast, and only for an
                    // auto-distribution follow.
                    if (iAutoDis != null && iAutoDis == 1) {// 关注成功，直接弹关注卡
                        activity.showCouponDialog(couponId)
                    }
                    activity.showToastIfActive(
                        activity.getLanguageString(
                            R.string.follow_success,
                            "community_userHome_followedSuccess"
                        )
                    )
                } else {
                    activity.showToastIfActive(
                        activity.getLanguageString(
                            R.string.cancel_follow,
                            "store_common_cancelFollowSuccess"
                        )
                    )
                }
                activity.onFollowResult(true, "y" == operateType, position)
            } else {
                activity.onFollowResult(false, "y" == operateType, position)
            }
            activity.dismissProgressDialog()
        }

        override fun onFailure(e: HttpException, msg: String?) {
            activity.dismissProgressDialog()
            activity.showNetFailure(e)
            activity.onFollowResult(false, "y" == operateType, position)
        }
    }

    /**
     * Turns up to five follow cards into adapter rows. 1024 holds one card, 1025 holds a list of
     * two cards, and 1026 has no payload and sits between groups. Three cards give 1024, 1026,
     * 1025(1,2). Four cards give 1025, 1026, 1025. Cards after the fifth are not included, and a
     * null or empty list returns null.
     */
    private fun buildCardItems(list: List<ShopFollowCardBean.ShopFollowCardListBean>?): ArrayList<TypedItem>? {
        if (!list.isNullOrEmpty()) {
            val items = ArrayList<TypedItem>()
            if (list.size == 1) {
                items.add(TypedItem(1024, list[0]))
            } else if (list.size == 2) {
                items.add(TypedItem(1024, list[0]))
                items.add(TypedItem(1026))
                items.add(TypedItem(1024, list[1]))
            } else if (list.size == 3) {
                items.add(TypedItem(1024, list[0]))
                items.add(TypedItem(1026))
                items.add(TypedItem(1025, arrayListOf(list[1], list[2])))
            } else if (list.size == 4) {
                items.add(TypedItem(1025, arrayListOf(list[0], list[1])))
                items.add(TypedItem(1026))
                items.add(TypedItem(1025, arrayListOf(list[2], list[3])))
            } else if (list.size >= 5) {
                items.add(TypedItem(1024, list[0]))
                items.add(TypedItem(1026))
                items.add(TypedItem(1025, arrayListOf(list[1], list[2])))
                items.add(TypedItem(1026))
                items.add(TypedItem(1025, arrayListOf(list[3], list[4])))
            }
            return items
        }
        return null
    }

    /**
     * Only a stored card with at least one row shows the dialog. faceValue is read before
     * followCard is cleared. The coupon receipt request goes out at the same time as the dialog is
     * shown.
     */
    private fun showCouponDialog(couponId: String?) {
        val list = buildCardItems(followCard?.cardList)
        if (!list.isNullOrEmpty()) {
            val faceValue = followCard?.faceValue
            followCard = null
            requestCoupon(couponId)
            ShopCouponDialog().also {
                it.bindCoupon(
                    ShopCouponInfo(
                        faceValue,
                        list
                    ), null, false
                )
            }.showFromFragment(this, "shop_coupon_dialog")
        }
        showFollowCard(false)
    }

    /**
     * Does nothing for a null or empty id. A successful response is only passed to
     * handleServerError, and no success message is shown.
     */
    private fun requestCoupon(couponId: String?) {
        if (TextUtils.isEmpty(couponId)) {
            return
        }
        addHttpHandler(HttpManager.getInstance().post(MmsApi.followCardReceive(couponId),
            object : ResultListener<ResponseHandler<Any>> {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<Any>
                ) {
                    resultData.handleServerError()
                }

                override fun onFailure(e: HttpException, msg: String?) {
                    showNetFailure(e)
                }
            }
        ))
    }

    /**
     * Long image-text posts ("y") are refused with a toast. Other posts continue only when
     * hasPermission(6666) returns true. The progress dialog opened here is closed by editToPublish
     * on success, or by the error and failure branches.
     */
    fun loadEditData(data: CommunityDetailBean?) {
        if (data == null) {
            return
        }
        if ("y" == data.bolLongImageText) {
            showToastIfActive(
                getLanguageString(
                    R.string.community_edit_tips,
                    "community_detail_EditTips"
                )
            )
            return
        }
        if (hasPermission(6666)) {
            showProgressDialog()
            addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getContentRelationItem(data.contentId),
                object : ResultListener<ResponseHandler<List<CommunityDetailProductBean>>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<List<CommunityDetailProductBean>>
                    ) {
                        if (resultData.handleServerError()) {
                            editToPublish(
                                data,
                                resultData.data
                            )
                        } else {
                            dismissProgressDialog()
                        }
                    }

                    override fun onFailure(e: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }
                }
            ))
        }
    }


    /**
     * Builds the more-actions bottom sheet with edit, delete, close and pin items. It returns
     * without showing anything when data or context is null.
     */
    fun showMorePopup(data: CommunityDetailBean?) {
        if (data == null) {
            return
        }
        var sheetDialog: CustomBottomSheetDialog? = null
        val contentView =
            CustomBottomSheetDialog(
                context ?: return,
                R.layout.module_popup_community_more_layout
            )
        contentView.setTextWithClick(
            R.id.tv_edit,
            getLanguageString(R.string.edit, "common\$common\$modify_label")
        ) {
            sheetDialog?.dismiss()
            loadEditData(data)
        }
        contentView.setTextWithClick(
            R.id.tv_delete,
            getLanguageString(R.string.delete, "common\$common\$delete")
        ) {
            sheetDialog?.dismiss()
            // Posts from channel "6" cannot be deleted from here. A warning toast is shown instead
            // of the confirmation dialog.
            if ("6" == data.channel) {
                showToastIfActive(
                    getLanguageString(
                        R.string.community_tag_free_del_warn,
                        "community_freeTrial_DelWarn"
                    )
                )
            } else {
                showDeleteDialog()
            }
        }
        contentView.setTextWithClick(
            R.id.tv_close, getLanguageString(
                R.string.share_close,
                "common\$common\$share_close"
            )
        ) {
            sheetDialog?.dismiss()
        }
        // The click lambdas capture this variable, not its value. Because it is assigned before
        // show, each handler can dismiss the sheet when clicked.
        sheetDialog = contentView
        val stickyTv = contentView.findViewById(R.id.tv_sticky) as TextView
        // The label and icon follow the current flgPersonTop value, so a pinned post offers unpin.
        if ("y" == data.flgPersonTop) {
            stickyTv.text =
                getLanguageString(R.string.cancel_top, "community_cancel_topFlag")
            stickyTv.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.ic_community_unpin, 0, 0
            )
        } else {
            stickyTv.text = getLanguageString(R.string.set_top, "community_set_topFlag")
            stickyTv.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.ic_community_sticky, 0, 0
            )
        }
        stickyTv.setOnClickListener(View.OnClickListener {
            sheetDialog?.dismiss()
            // Sends the opposite of the current flag: "y" becomes "n", and anything else becomes
            // "y". The inherited contentId property is used here, not data.contentId.
            modifyCommunityDetail(
                0, contentId,
                if ("y" == data.flgPersonTop) "n" else "y",
                null
            )
        })
        contentView.show()
    }

    /**
     * Asks for confirmation before deleting. onViewClick sends a type-1 request with delFlag "16".
     * onViewLongClick only closes the dialog. Returns at once when the fragment has no activity.
     */
    fun showDeleteDialog() {
        val dialog = PointsDialog(
            activity ?: return,
            getLanguageString(
                R.string.delete_dynamic_tips,
                "community_delete_dynamic_tips"
            ),
            getLanguageString(R.string.cancel, "common\$common\$cancel"),
            getLanguageString(R.string.delete, "common\$common\$delete")
        )
        dialog.setOperateListener(object : ViewActionListener {
            override fun onViewClick(v: View) {
                dialog.dismiss()
                modifyCommunityDetail(1, contentId, null, "16")
            }

            override fun onViewLongClick(v: View) {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Pin and delete use the same request, with a top flag or a delete flag. type only chooses the
     * toast and is passed on to onTopResult.
     */
    fun modifyCommunityDetail(
        type: Int,
        contentId: String? = null,
        top: String? = null,
        delFlag: String? = null
    ) {
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.modifyCustContent(contentId, top, delFlag),
                TopOperateCallback(
                    type,
                    top,
                    this
                )
            )
        )
    }

    /**
     * type 0 shows a pin or unpin toast depending on topFlag. Any other type shows the delete
     * toast. onTopResult and dismissing the progress dialog happen on every path.
     */
    private class TopOperateCallback(
        val type: Int,
        val topFlag: String?,
        val activity: CommunityDetailBaseFragment
    ) : ResultListener<ResponseHandler<*>> {
        override fun onSuccess(
            responseInfo: ResponseInfo,
            resultData: ResponseHandler<*>
        ) {
            if (resultData.handleServerError()) {
                if (type == 0) {
                    if ("y" == topFlag) {
                        activity.showToastIfActive(
                            activity.getLanguageString(
                                R.string.success_top,
                                "community_success_topFlag"
                            )
                        )
                    } else {
                        activity.showToastIfActive(
                            activity.getLanguageString(
                                R.string.cancel_success,
                                "common_common_cancel_success"
                            )
                        )
                    }
                } else {
                    activity.showToastIfActive(
                        activity.getLanguageString(
                            R.string.del_operation,
                            "order\$order\$delete_success"
                        )
                    )
                }
                activity.onTopResult(true, type, "y" == topFlag)
            } else {
                activity.onTopResult(false, type, "y" == topFlag)
            }
            activity.dismissProgressDialog()
        }

        override fun onFailure(e: HttpException, msg: String?) {
            activity.dismissProgressDialog()
            activity.showNetFailure(e)
            activity.onTopResult(false, type, "y" == topFlag)
        }
    }

    /**
     * Two gates apply: the SettingsStore tip flag must be on and the comment input must be
     * visible. Only then is the points rule for posting a comment requested.
     */
    fun showCommentGuide(
        layMain: FrameLayout?,
        tvComment: TextView?,
        layCommentInputView: ConstraintLayout?
    ) {
        if (SettingsStore.getInstance().isShowCommentTips()) {
            if (layCommentInputView?.visibility == View.VISIBLE) {
                addHttpHandler(
                    HttpManager.getInstance().post(
                        MmsApi.queryIntegralRuleInfo("CMS_POST_COMMENT"),
                        CommentGuideCallback(
                            layMain,
                            tvComment,
                            this
                        )
                    )
                )
            }
        }
    }

    /**
     * layMain is made visible on any response that reaches onSuccess, even an error response. A
     * network failure changes nothing.
     */
    private class CommentGuideCallback(
        val layMain: FrameLayout?,
        val tvComment: TextView?,
        val activity: CommunityDetailBaseFragment
    ) : ResultListener<ResponseHandler<CoinsTaskBean>> {
        override fun onSuccess(
            responseInfo: ResponseInfo,
            resultData: ResponseHandler<CoinsTaskBean>
        ) {
            layMain?.visibility = View.VISIBLE
            if (resultData.handleError(null)) {
                // A nonzero value such as "5" replaces {T} in the detail guide text with a colored
                // "+5".
                if (DecimalUtils.parseInt(resultData.data?.integralValue) != 0) {
                    SpanTextFormatter.setTextWithConfigArray(
                        tvComment,
                        activity.getLanguageString(
                            R.string.community_comment_guide,
                            "community_detail_guide_tips"
                        ),
                        ChangeTagItem(
                            "{T}", "+${resultData.data?.integralValue}",
                            activity.getColorCompat(R.color._FFFEAC2C)
                        )
                    )
                } else {
                    // For a zero value, the home guide text is shown with {T} removed and the
                    // compound drawables cleared. The error branch below does the same.
                    val content: String = activity.getLanguageString(
                        R.string.community_home_guide,
                        "community_home_guideTips"
                    ).replace("{T}", "")
                    tvComment?.text = content
                    tvComment?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            } else {
                val content: String = activity.getLanguageString(
                    R.string.community_home_guide,
                    "community_home_guideTips"
                ).replace("{T}", "")
                tvComment?.text = content
                tvComment?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }

        override fun onFailure(e: HttpException, msg: String?) {
        }
    }

    /**
     * Returns at once for a null or empty list. Otherwise it sends read behavior type 2 for all
     * ids. The coin toast appears only when the returned count is non-null and nonzero. Failures
     * are ignored.
     */
    fun markAsRead(ids: List<String>?) {
        if (ids == null || ids.size == 0) {
            return
        }
        addHttpHandler(
            HttpManager.getInstance()
                .post(CommunityRequest.modifyContentReadBehavior(2, ids), object : ResultListener<ResponseHandler<Int>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<Int>
                    ) {
                        if (resultData.handleError(null)) {
                            val data = resultData.data
                            if (data != null && data != 0) {
                                showTcoinToast(
                                    getLanguageString(
                                        R.string.read_success,
                                        "community_detail_readSuccess"
                                    ), data.toString()
                                )
                            }
                        }
                    }

                    override fun onFailure(e: HttpException, msg: String?) {
                    }
                })
        )
    }

    /**
     * No progress dialog is opened here, but both callbacks dismiss one, so any dialog opened by
     * the caller is closed. The first flag becomes dealData's isFree and the second its
     * isFreeTrialSkip.
     */
    fun queryData(
        contentId: String?,
        isFreeTrialSkip: Boolean = true,
        isFreeTrialSkip1: Boolean = true
    ) {
        addHttpHandler(
            HttpManager.getInstance().post(CommunityRequest.getContentDetail(contentId),
                object : ResultListener<ResponseHandler<CommunityDetailBean>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<CommunityDetailBean>
                    ) {
                        dismissProgressDialog()
                        val handled = resultData.handleServerError()
                        val data = resultData.data
                        // Publisher and merchant are set from the response even when
                        // handleServerError rejected it or the data is null.
                        setPublisherAndMerchant(data?.publisherId,data?.merchantId)
                        dealData(handled, data, isFreeTrialSkip, isFreeTrialSkip1)
                    }

                    override fun onFailure(e: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                        dealData(false, null)
                    }
                })
        )
    }

    /**
     * Does nothing for an empty id. The response is not passed to any error handler: only a
     * non-null body with bolEjectLayer "y" has an effect. Failures are silent.
     */
    fun checkEjectLayer(couponId: String?) {
        if (TextUtils.isEmpty(couponId)) {
            return
        }
        addHttpHandler(HttpManager.getInstance().post(MmsApi.queryFollowCard(couponId),
            object : ResultListener<ResponseHandler<ShopFollowCardBean>> {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<ShopFollowCardBean>
                ) {
                    val data = resultData.data
                    if (data != null && "y" == data.bolEjectLayer) {
                        followCard = data
                        showFollowCard(true)
                    }
                }

                override fun onFailure(e: HttpException, msg: String?) {}
            }
        ))
    }

    fun getVoucher(couponId: String?, topTitle: String?) {
        if (TextUtils.isEmpty(couponId)) {
            return
        }
        val httpClient = HttpManager.getInstance()
        addHttpHandler(httpClient.post(MmsApi.receiveCoupon(couponId!!), object : ResultListener<ResponseHandler<Any>> {
            override fun onSuccess(
                responseInfo: ResponseInfo,
                resultData: ResponseHandler<Any>
            ) {
                // The status is checked directly rather than through handleServerError. That lets
                // reply code "600333" show the same success toast before the generic error
                // handling runs for all other codes.
                if (resultData.status.isSuccess()) {
                    showToastIfActive(
                        getLanguageString(
                            R.string.community_voucher_success_tips,
                            "community_common_GetVoucherTips"
                        ).replace("{T}", topTitle.toString())
                    )
                } else if ("600333" == resultData.status.replyCode) {
                    showToastIfActive(
                        getLanguageString(
                            R.string.community_voucher_success_tips,
                            "community_common_GetVoucherTips"
                        ).replace("{T}", topTitle.toString())
                    )
                } else {
                    resultData.handleServerError()
                }
            }

            override fun onFailure(e: HttpException, msg: String?) {
                showNetFailure(e)
            }
        }))
    }
}
