/*
 * Opens the Matisse media picker from an activity or a fragment in a range of preset
 * configurations. Most of them launch CommunityImageVideoActivity under request code 16; the
 * filter preview instead opens CommunityImageDealActivity under request code 23. Several entry
 * points first refuse a blacklisted user when allowBlackUser is false, then return silently on a
 * non-positive count, and build the picker only when the permission check passes. Black-user and
 * senior-user state lives in AppHolder. The fetchUserThenPick methods refresh that state from the
 * server through the two callback classes, which then call pickMediaWithExtra or its fragment
 * form, so the gate and the recording limit see current values.
 */
package com.belvitro.obridex.utils

import android.content.Intent
import android.text.TextUtils
import com.belvitro.obridex.AppHolder
import com.belvitro.obridex.ObridexApp
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.model.CommunityFilterBean
import com.belvitro.obridex.model.MatisseExtraBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.community.matisse.CommunityImageDealActivity
import com.belvitro.obridex.ui.community.matisse.CommunityImageVideoActivity
import com.belvitro.obridex.ui.community.matisse.ImImageVideoFilter
import com.belvitro.obridex.ui.community.matisse.ImageVideoFilter
import com.thaifintech.obridex.R
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import app.http.client.HttpManager
import java.util.EnumSet

/**
 * Holds no state of its own; user flags come from AppHolder and everything else comes from the
 * arguments of each call.
 */
object CommunityImagePicker {

    // The size is always read from the application resources; a failing activity lookup is only logged.
    private fun dimenForActivity(activity: BaseActivity, id: Int): Int {
        try {
            activity.resources.getDimensionPixelSize(id)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ObridexApp.app.resources.getDimensionPixelSize(id)
    }

    /**
     * The fragment counterpart of dimenForActivity. Its result comes from the application
     * resources, so a size is still returned when fragment.resources throws because the fragment
     * is not attached.
     */
    private fun dimenForFragment(fragment: BaseFragment, id: Int): Int {
        try {
            fragment.resources.getDimensionPixelSize(id)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ObridexApp.app.resources.getDimensionPixelSize(id)
    }

    /**
     * Builds the authority handed to every activity-based CaptureStrategy from the activity's
     * package name, e.g. package a.b gives "a.b.fileprovider". Camera captures are shared through
     * this authority, so it has to agree with the provider the app declares.
     */
    private fun getFileProviderAuthority(activity: BaseActivity): String {
        return activity.packageName + ".fileprovider"
    }

    // Falls back to the application's package when the fragment is detached.
    private fun getFileProviderAuthorityForFragment(fragment: BaseFragment): String {
        val packageName = fragment.context?.packageName
        if (TextUtils.isEmpty(packageName)) {
            return ObridexApp.app.packageName + ".fileprovider"
        }
        return packageName + ".fileprovider"
    }

    /**
     * Image-only multi-select. The checks run in a fixed order: a blacklisted user with
     * allowBlackUser false gets the toast even when maxCount is 0, while anyone else with maxCount
     * 0 or less returns with no feedback. When checkPermission(6666) returns false, nothing is
     * opened here.
     */
    fun pickImages(activity: BaseActivity, maxCount: Int = 9, allowBlackUser: Boolean = true, selectionMode: Int = 0, enableEdit: Boolean = false) {
        if (!allowBlackUser && AppHolder.isBlackUser()) {
            activity.showToast(activity.getLanguageString(R.string.community_publish_black, "community_blackListUser_tip"))
            return
        }
        if (maxCount <= 0) return
        if (activity.checkPermission(6666)) {
            val creator = Matisse.from(activity)
                .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP))
            creator.captureStrategy(CaptureStrategy(true, getFileProviderAuthority(activity)))
            creator.theme(R.style.Matisse_Black)
            creator.countable(true)
            // maxCount defaults to 9 and reaches the picker unchanged; the guard above keeps it at
            // 1 or more.
            creator.maxSelectable(maxCount)
            creator.addFilter(ImageVideoFilter())
            creator.gridExpectedSize(dimenForActivity(activity, R.dimen.dp_120))
            creator.thumbnailScale(0.85f)
            creator.imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
            creator.showPreview(true)
            creator.autoHideToolbarOnSingleTap(true)
            creator.maxOriginalSize(10)
            creator.capture(true)
            // tips takes the four localized messages in a fixed order: image-count limit,
            // video-count limit, mixed-file notice and file-type notice. Every builder in this
            // object repeats the same order.
            creator.tips(activity.getLanguageString(R.string.community_select_image_num_limit, "cm_selectPhoto_passMaxPhotoCount"), activity.getLanguageString(R.string.community_select_video_num_limit, "cm_selectPhoto_passMaxVideoCount"), activity.getLanguageString(R.string.community_select_file_not_same, "cm_selectPhoto_fileNotSameTips"), activity.getLanguageString(R.string.community_select_file_type_limit, "cm_selectPhoto_fileTypeTips"))
            // pickForResult receives the same allowBlackUser flag the gate above used.
            creator.pickForResult(allowBlackUser)
            creator.tabMode(1)
            creator.viewStyleType(selectionMode)
            creator.filterEnabled(enableEdit)
            // forResult launches the picker under request code 16, so the caller's
            // onActivityResult must match 16. overridePendingTransition comes right after it
            // because Android applies the animation only to the activity start just issued.
            creator.forResult(16, CommunityImageVideoActivity::class.java)
            activity.overridePendingTransition(R.anim.activity_enter, R.anim.activity_origin)
        }
    }

    /**
     * Differs from pickImages only in the permission argument 6767, a fixed limit of 1, tabMode 4,
     * and having no count to check. The result still arrives under request code 16.
     */
    fun pickImagesRequest6767(activity: BaseActivity, allowBlackUser: Boolean = true, selectionMode: Int = 0, enableEdit: Boolean = false) {
        if (!allowBlackUser && AppHolder.isBlackUser()) {
            activity.showToast(activity.getLanguageString(R.string.community_publish_black, "community_blackListUser_tip"))
            return
        }
        if (activity.checkPermission(6767)) {
            val creator = Matisse.from(activity)
                .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP))
            creator.captureStrategy(CaptureStrategy(true, getFileProviderAuthority(activity)))
            creator.theme(R.style.Matisse_Black)
            creator.countable(true)
            creator.maxSelectable(1)
            creator.addFilter(ImageVideoFilter())
            creator.gridExpectedSize(dimenForActivity(activity, R.dimen.dp_120))
            creator.thumbnailScale(0.85f)
            creator.imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
            creator.showPreview(true)
            creator.autoHideToolbarOnSingleTap(true)
            creator.maxOriginalSize(10)
            creator.capture(true)
            creator.tips(activity.getLanguageString(R.string.community_select_image_num_limit, "cm_selectPhoto_passMaxPhotoCount"), activity.getLanguageString(R.string.community_select_video_num_limit, "cm_selectPhoto_passMaxVideoCount"), activity.getLanguageString(R.string.community_select_file_not_same, "cm_selectPhoto_fileNotSameTips"), activity.getLanguageString(R.string.community_select_file_type_limit, "cm_selectPhoto_fileTypeTips"))
            creator.pickForResult(allowBlackUser)
            creator.tabMode(4)
            creator.viewStyleType(selectionMode)
            creator.filterEnabled(enableEdit)
            creator.forResult(16, CommunityImageVideoActivity::class.java)
            activity.overridePendingTransition(R.anim.activity_enter, R.anim.activity_origin)
        }
    }

    /**
     * A single image with the original option set by showOriginal. Unlike pickImages, choose gets
     * false as its second argument and showSingleMediaType is on. There is no black-user gate, and
     * pickForResult always receives true.
     */
    fun pickImagesWithOrigin(activity: BaseActivity, showOriginal: Boolean) {
        if (activity.checkPermission(6666)) {
            val creator = Matisse.from(activity)
                .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP), false)
            creator.originalEnable(showOriginal)
            creator.showSingleMediaType(true)
            creator.captureStrategy(CaptureStrategy(true, getFileProviderAuthority(activity)))
            creator.theme(R.style.Matisse_Black)
            creator.countable(true)
            creator.maxSelectable(1)
            creator.addFilter(ImageVideoFilter())
            creator.gridExpectedSize(dimenForActivity(activity, R.dimen.dp_120))
            creator.thumbnailScale(0.85f)
            creator.imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
            creator.showPreview(true)
            creator.autoHideToolbarOnSingleTap(true)
            creator.maxOriginalSize(10)
            creator.capture(true)
            creator.tips(activity.getLanguageString(R.string.community_select_image_num_limit, "cm_selectPhoto_passMaxPhotoCount"), activity.getLanguageString(R.string.community_select_video_num_limit, "cm_selectPhoto_passMaxVideoCount"), activity.getLanguageString(R.string.community_select_file_not_same, "cm_selectPhoto_fileNotSameTips"), activity.getLanguageString(R.string.community_select_file_type_limit, "cm_selectPhoto_fileTypeTips"))
            creator.pickForResult(true)
            creator.tabMode(1)
            creator.viewStyleType(3)
            creator.forResult(16, CommunityImageVideoActivity::class.java)
            activity.overridePendingTransition(R.anim.activity_enter, R.anim.activity_origin)
        }
    }

    /**
     * Identical to pickImagesWithOrigin except for viewStyleType 4 instead of 3, so a caller
     * chooses between the two only by that view style.
     */
    fun pickSingleImage(activity: BaseActivity, showOriginal: Boolean) {
        if (activity.checkPermission(6666)) {
            val creator = Matisse.from(activity)
                .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP), false)
            creator.originalEnable(showOriginal)
            creator.showSingleMediaType(true)
            creator.captureStrategy(CaptureStrategy(true, getFileProviderAuthority(activity)))
            creator.theme(R.style.Matisse_Black)
            creator.countable(true)
            creator.maxSelectable(1)
            creator.addFilter(ImageVideoFilter())
            creator.gridExpectedSize(dimenForActivity(activity, R.dimen.dp_120))
            creator.thumbnailScale(0.85f)
            creator.imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
            creator.showPreview(true)
            creator.autoHideToolbarOnSingleTap(true)
            creator.maxOriginalSize(10)
            creator.capture(true)
            creator.tips(activity.getLanguageString(R.string.community_select_image_num_limit, "cm_selectPhoto_passMaxPhotoCount"), activity.getLanguageString(R.string.community_select_video_num_limit, "cm_selectPhoto_passMaxVideoCount"), activity.getLanguageString(R.string.community_select_file_not_same, "cm_selectPhoto_fileNotSameTips"), activity.getLanguageString(R.string.community_select_file_type_limit, "cm_selectPhoto_fileTypeTips"))
            creator.pickForResult(true)
            creator.tabMode(1)
            creator.viewStyleType(4)
            creator.forResult(16, CommunityImageVideoActivity::class.java)
            activity.overridePendingTransition(R.anim.activity_enter, R.anim.activity_origin)
        }
    }

    /**
     * MP4-only picker whose filter and recording limit depend on the senior flag that AppHolder
     * holds at call time.
     */
    fun pickVideo(activity: BaseActivity, maxCount: Int, allowBlackUser: Boolean, selectionMode: Int) {
        if (!allowBlackUser && AppHolder.isBlackUser()) {
            activity.showToast(activity.getLanguageString(R.string.community_publish_black, "community_blackListUser_tip"))
            return
        }
        if (maxCount <= 0) return
        if (activity.checkPermission(6666)) {
            // anchor is true only for a senior user when allowBlackUser is false. Example: a
            // senior user with allowBlackUser false gets maxTime 300; the same user with
            // allowBlackUser true, or any non-senior user, gets 60. anchor also goes into
            // ImageVideoFilter, so the filter and the recording limit always change together.
            val anchor = AppHolder.isSeniorUser() && !allowBlackUser
            val maxTime = if (anchor) 300 else 60
            val creator = Matisse.from(activity)
                .choose(EnumSet.of(MimeType.MP4))
            creator.theme(R.style.Matisse_Black)
            creator.countable(true)
            creator.maxSelectable(maxCount)
            creator.captureStrategy(CaptureStrategy(true, getFileProviderAuthority(activity)))
            creator.addFilter(ImageVideoFilter(anchor))
            creator.gridExpectedSize(dimenForActivity(activity, R.dimen.dp_120))
            creator.thumbnailScale(0.85f)
            creator.imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
            creator.showPreview(true)
            creator.autoHideToolbarOnSingleTap(true)
            creator.maxOriginalSize(10)
            creator.capture(true)
            creator.tips(activity.getLanguageString(R.string.community_select_image_num_limit, "cm_selectPhoto_passMaxPhotoCount"), activity.getLanguageString(R.string.community_select_video_num_limit, "cm_selectPhoto_passMaxVideoCount"), activity.getLanguageString(R.string.community_select_file_not_same, "cm_selectPhoto_fileNotSameTips"), activity.getLanguageString(R.string.community_select_file_type_limit, "cm_selectPhoto_fileTypeTips"))
            creator.pickForResult(allowBlackUser)
            creator.tabMode(5)
            // recordVideo gets false here, while pickMediaLimited passes true. This method never
            // calls filterEnabled, so it sets no edit option.
            creator.recordVideo(maxTime, false)
            creator.viewStyleType(selectionMode)
            creator.forResult(16, CommunityImageVideoActivity::class.java)
            activity.overridePendingTransition(R.anim.activity_enter, R.anim.activity_origin)
        }
    }

    /**
     * Images plus MP4, with true as choose's second argument and maxSelectablePerMediaType(1, 1).
     * It uses ImImageVideoFilter rather than ImageVideoFilter and has no gate, no count check and
     * no recording setup.
     */
    fun pickImageOrVideoMixed(activity: BaseActivity) {
        if (activity.checkPermission(6666)) {
            val creator = Matisse.from(activity)
                .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP, MimeType.MP4), true)
            creator.captureStrategy(CaptureStrategy(true, getFileProviderAuthority(activity)))
            creator.theme(R.style.Matisse_Black)
            creator.countable(true)
            creator.maxSelectablePerMediaType(1, 1)
            creator.addFilter(ImImageVideoFilter())
            creator.gridExpectedSize(dimenForActivity(activity, R.dimen.dp_120))
            creator.thumbnailScale(0.85f)
            creator.imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
            creator.showPreview(true)
            creator.autoHideToolbarOnSingleTap(true)
            creator.maxOriginalSize(10)
            creator.capture(true)
            creator.tips(activity.getLanguageString(R.string.community_select_image_num_limit, "cm_selectPhoto_passMaxPhotoCount"), activity.getLanguageString(R.string.community_select_video_num_limit, "cm_selectPhoto_passMaxVideoCount"), activity.getLanguageString(R.string.community_select_file_not_same, "cm_selectPhoto_fileNotSameTips"), activity.getLanguageString(R.string.community_select_file_type_limit, "cm_selectPhoto_fileTypeTips"))
            creator.pickForResult(true)
            creator.tabMode(1)
            creator.viewStyleType(1)
            creator.forResult(16, CommunityImageVideoActivity::class.java)
            activity.overridePendingTransition(R.anim.activity_enter, R.anim.activity_origin)
        }
    }

    /**
     * A single image whose ratio travels as an extra forResult argument. originalEnable is fixed
     * on, and viewStyleType 2 sets this method apart from the other single-image variants.
     */
    fun pickImageWithRatio(activity: BaseActivity, ratio: Float) {
        if (activity.checkPermission(6666)) {
            val creator = Matisse.from(activity)
                .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP), false)
            creator.originalEnable(true)
            creator.showSingleMediaType(true)
            creator.captureStrategy(CaptureStrategy(true, getFileProviderAuthority(activity)))
            creator.theme(R.style.Matisse_Black)
            creator.countable(true)
            creator.maxSelectable(1)
            creator.addFilter(ImageVideoFilter())
            creator.gridExpectedSize(dimenForActivity(activity, R.dimen.dp_120))
            creator.thumbnailScale(0.85f)
            creator.imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
            creator.showPreview(true)
            creator.autoHideToolbarOnSingleTap(true)
            creator.maxOriginalSize(10)
            creator.capture(true)
            creator.tips(activity.getLanguageString(R.string.community_select_image_num_limit, "cm_selectPhoto_passMaxPhotoCount"), activity.getLanguageString(R.string.community_select_video_num_limit, "cm_selectPhoto_passMaxVideoCount"), activity.getLanguageString(R.string.community_select_file_not_same, "cm_selectPhoto_fileNotSameTips"), activity.getLanguageString(R.string.community_select_file_type_limit, "cm_selectPhoto_fileTypeTips"))
            creator.pickForResult(true)
            creator.tabMode(1)
            creator.viewStyleType(2)
            creator.forResult(16, CommunityImageVideoActivity::class.java, ratio)
            activity.overridePendingTransition(R.anim.activity_enter, R.anim.activity_origin)
        }
    }

    /**
     * Starts the filter preview directly with startActivityForResult, not through Matisse. A null
     * or empty list returns without starting anything, and index is passed on without a range
     * check. The result comes back under request code 23, not 16.
     */
    fun openFilterPreview(activity: BaseActivity, list: ArrayList<CommunityFilterBean>?, index: Int) {
        if (list.isNullOrEmpty()) return
        val intent = Intent(activity, CommunityImageDealActivity::class.java)
        // The three extra keys are plain strings matched by name with the receiving activity, so
        // nothing here checks them at compile time.
        intent.putParcelableArrayListExtra("filter_path_list", list)
        intent.putExtra("data_call_flag", true)
        intent.putExtra("select_index", index)
        activity.startActivityForResult(intent, 23)
    }

    /**
     * Fragment form of pickImages. The toast goes through showToastIfActive, permission goes
     * through hasPermission, and Matisse.from(fragment) routes the result to the fragment under
     * request code 16.
     */
    fun pickImagesForFragment(fragment: BaseFragment, maxCount: Int = 9, allowBlackUser: Boolean = true, selectionMode: Int = 0, enableEdit: Boolean = false) {
        if (!allowBlackUser && AppHolder.isBlackUser()) {
            fragment.showToastIfActive(fragment.getLanguageString(R.string.community_publish_black, "community_blackListUser_tip"))
            return
        }
        if (maxCount <= 0) return
        if (fragment.hasPermission(6666)) {
            val creator = Matisse.from(fragment)
                .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP))
            // Uses the fragment helpers for the authority and the grid size, because
            // fragment.context and fragment.resources depend on whether the fragment is attached.
            creator.captureStrategy(CaptureStrategy(true, getFileProviderAuthorityForFragment(fragment)))
            creator.theme(R.style.Matisse_Black)
            creator.countable(true)
            creator.maxSelectable(maxCount)
            creator.addFilter(ImageVideoFilter())
            creator.gridExpectedSize(dimenForFragment(fragment, R.dimen.dp_120))
            creator.thumbnailScale(0.85f)
            creator.imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
            creator.showPreview(true)
            creator.autoHideToolbarOnSingleTap(true)
            creator.maxOriginalSize(10)
            creator.capture(true)
            creator.tips(
                fragment.getLanguageString(R.string.community_select_image_num_limit, "cm_selectPhoto_passMaxPhotoCount"),
                fragment.getLanguageString(R.string.community_select_video_num_limit, "cm_selectPhoto_passMaxVideoCount"),
                fragment.getLanguageString(R.string.community_select_file_not_same, "cm_selectPhoto_fileNotSameTips"),
                fragment.getLanguageString(R.string.community_select_file_type_limit, "cm_selectPhoto_fileTypeTips")
            )
            creator.pickForResult(allowBlackUser)
            creator.tabMode(1)
            creator.viewStyleType(selectionMode)
            creator.filterEnabled(enableEdit)
            creator.forResult(16, CommunityImageVideoActivity::class.java)
            // fragment.activity is null once the fragment is detached; the transition is then
            // skipped, though the launch call above has already run.
            fragment.activity?.overridePendingTransition(R.anim.activity_enter, R.anim.activity_origin)
        }
    }

    /**
     * Mixed image and MP4 picker that ActivityUserCheckCallback opens after a status refresh. Both
     * counts must be positive, so a minCount of 0 returns silently. extra goes to forResult
     * unchanged, null included.
     */
    fun pickMediaWithExtra(activity: BaseActivity, maxCount: Int = 9, minCount: Int = 1, allowBlackUser: Boolean = true, selectionMode: Int = 0, enableEdit: Boolean = false, extra: MatisseExtraBean? = null) {
        if (!allowBlackUser && AppHolder.isBlackUser()) {
            activity.showToast(activity.getLanguageString(R.string.community_publish_black, "community_blackListUser_tip"))
            return
        }
        // This runs after the gate, so a blacklisted user with allowBlackUser false sees the toast
        // even with a zero count.
        if (maxCount <= 0 || minCount <= 0) return
        if (activity.checkPermission(6666)) {
            val anchor = AppHolder.isSeniorUser() && !allowBlackUser
            // Same rule as pickVideo: e.g. a non-senior user gets 60 whatever allowBlackUser is,
            // and only a senior user with allowBlackUser false gets 300.
            val maxTime = if (anchor) 300 else 60
            val creator = Matisse.from(activity)
                .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP, MimeType.MP4), true)
            creator.captureStrategy(CaptureStrategy(true, getFileProviderAuthority(activity)))
            creator.theme(R.style.Matisse_Black)
            creator.countable(true)
            // maxCount and minCount are passed in that order, each already checked to be at least
            // 1.
            creator.maxSelectablePerMediaType(maxCount, minCount)
            creator.addFilter(ImageVideoFilter(anchor))
            creator.gridExpectedSize(dimenForActivity(activity, R.dimen.dp_120))
            creator.thumbnailScale(0.85f)
            creator.imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
            creator.showPreview(true)
            creator.autoHideToolbarOnSingleTap(true)
            creator.maxOriginalSize(10)
            creator.capture(true)
            creator.tips(activity.getLanguageString(R.string.community_select_image_num_limit, "cm_selectPhoto_passMaxPhotoCount"), activity.getLanguageString(R.string.community_select_video_num_limit, "cm_selectPhoto_passMaxVideoCount"), activity.getLanguageString(R.string.community_select_file_not_same, "cm_selectPhoto_fileNotSameTips"), activity.getLanguageString(R.string.community_select_file_type_limit, "cm_selectPhoto_fileTypeTips"))
            creator.pickForResult(allowBlackUser)
            creator.tabMode(3)
            creator.recordVideo(maxTime, false)
            creator.viewStyleType(selectionMode)
            creator.filterEnabled(enableEdit)
            creator.forResult(16, CommunityImageVideoActivity::class.java, extra)
            activity.overridePendingTransition(R.anim.activity_enter, R.anim.activity_origin)
        }
    }

    /**
     * Fragment form of pickMediaWithExtra with the same checks and settings, opened from
     * FragmentUserCheckCallback. Only the toast, permission, authority, size and transition calls
     * switch to their fragment versions.
     */
    fun pickMediaWithExtraForFragment(fragment: BaseFragment, maxCount: Int = 9, minCount: Int = 1, allowBlackUser: Boolean = true, selectionMode: Int = 0, enableEdit: Boolean = false, extra: MatisseExtraBean? = null) {
        if (!allowBlackUser && AppHolder.isBlackUser()) {
            fragment.showToastIfActive(fragment.getLanguageString(R.string.community_publish_black, "community_blackListUser_tip"))
            return
        }
        if (maxCount <= 0 || minCount <= 0) return
        if (fragment.hasPermission(6666)) {
            val anchor = AppHolder.isSeniorUser() && !allowBlackUser
            // The anchor rule matches pickMediaWithExtra, using AppHolder's senior flag as
            // FragmentUserCheckCallback just stored it.
            val maxTime = if (anchor) 300 else 60
            val creator = Matisse.from(fragment)
                .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP, MimeType.MP4), true)
            creator.captureStrategy(CaptureStrategy(true, getFileProviderAuthorityForFragment(fragment)))
            creator.theme(R.style.Matisse_Black)
            creator.countable(true)
            creator.maxSelectablePerMediaType(maxCount, minCount)
            creator.addFilter(ImageVideoFilter(anchor))
            creator.gridExpectedSize(dimenForFragment(fragment, R.dimen.dp_120))
            creator.thumbnailScale(0.85f)
            creator.imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
            creator.showPreview(true)
            creator.autoHideToolbarOnSingleTap(true)
            creator.maxOriginalSize(10)
            creator.capture(true)
            creator.tips(fragment.getLanguageString(R.string.community_select_image_num_limit, "cm_selectPhoto_passMaxPhotoCount"), fragment.getLanguageString(R.string.community_select_video_num_limit, "cm_selectPhoto_passMaxVideoCount"), fragment.getLanguageString(R.string.community_select_file_not_same, "cm_selectPhoto_fileNotSameTips"), fragment.getLanguageString(R.string.community_select_file_type_limit, "cm_selectPhoto_fileTypeTips"))
            creator.pickForResult(allowBlackUser)
            creator.tabMode(3)
            creator.recordVideo(maxTime, false)
            creator.viewStyleType(selectionMode)
            creator.filterEnabled(enableEdit)
            creator.forResult(16, CommunityImageVideoActivity::class.java, extra)
            fragment.activity?.overridePendingTransition(R.anim.activity_enter, R.anim.activity_origin)
        }
    }

    /**
     * Mixed image and MP4 picker with no black-user gate. pickForResult is always true and
     * recordVideo is fixed at 15 with true, so AppHolder's senior flag has no effect here. Only
     * maxCount is checked.
     */
    fun pickMediaLimited(activity: BaseActivity, maxCount: Int = 9, selectionMode: Int = 0, enableEdit: Boolean = false) {
        if (maxCount <= 0) return
        if (activity.checkPermission(6666)) {
            val creator = Matisse.from(activity)
                .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP, MimeType.MP4), true)
            creator.captureStrategy(CaptureStrategy(true, getFileProviderAuthority(activity)))
            creator.theme(R.style.Matisse_Black)
            creator.countable(true)
            creator.maxSelectable(maxCount)
            creator.addFilter(ImageVideoFilter())
            creator.gridExpectedSize(dimenForActivity(activity, R.dimen.dp_120))
            creator.thumbnailScale(0.85f)
            creator.imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
            creator.showPreview(true)
            creator.autoHideToolbarOnSingleTap(true)
            creator.maxOriginalSize(10)
            creator.capture(true)
            creator.tips(activity.getLanguageString(R.string.community_select_image_num_limit, "cm_selectPhoto_passMaxPhotoCount"), activity.getLanguageString(R.string.community_select_video_num_limit, "cm_selectPhoto_passMaxVideoCount"), activity.getLanguageString(R.string.community_select_file_not_same, "cm_selectPhoto_fileNotSameTips"), activity.getLanguageString(R.string.community_select_file_type_limit, "cm_selectPhoto_fileTypeTips"))
            creator.pickForResult(true)
            creator.tabMode(3)
            creator.recordVideo(15, true)
            creator.viewStyleType(selectionMode)
            creator.filterEnabled(enableEdit)
            creator.forResult(16, CommunityImageVideoActivity::class.java)
            activity.overridePendingTransition(R.anim.activity_enter, R.anim.activity_origin)
        }
    }

    // Refreshes the user's community status first, then opens the picker.
    fun fetchUserThenPickMedia(activity: BaseActivity, maxCount: Int, minCount: Int, allowBlackUser: Boolean, selectionMode: Int, enableEdit: Boolean, extra: MatisseExtraBean?) {
        // The dialog shown here is dismissed by ActivityUserCheckCallback on both success and
        // failure. The picker opens only from that callback's success path, so a failed request
        // leaves the screen as it was apart from the failure notice.
        activity.showProgressDialog()
        // The seven picker arguments are copied into the callback now, so the picker uses the
        // values from the time of this call, not from when the response arrives.
        activity.addHttpHandler(HttpManager.getInstance().post(CommunityRequest.checkBlackUser(1), ActivityUserCheckCallback(activity, maxCount, minCount, allowBlackUser, selectionMode, enableEdit, extra)))
    }

    /**
     * Fragment counterpart of fetchUserThenPickMedia, with defaults matching
     * pickMediaWithExtraForFragment. FragmentUserCheckCallback dismisses the dialog and, on
     * success, opens that picker.
     */
    fun fetchUserThenPickMediaForFragment(fragment: BaseFragment, maxCount: Int = 9, minCount: Int = 1, allowBlackUser: Boolean = true, selectionMode: Int = 0, enableEdit: Boolean = false, extra: MatisseExtraBean? = null) {
        fragment.showProgressDialog()
        fragment.addHttpHandler(HttpManager.getInstance().post(CommunityRequest.checkBlackUser(1), FragmentUserCheckCallback(fragment, maxCount, minCount, allowBlackUser, selectionMode, enableEdit, extra)))
    }

    /**
     * Same as pickImages except for tabMode 2; the gate, the count check, the limit and request
     * code 16 are unchanged.
     */
    fun pickImagesSelect(activity: BaseActivity, maxCount: Int = 9, allowBlackUser: Boolean = true, selectionMode: Int = 0, enableEdit: Boolean = false) {
        if (!allowBlackUser && AppHolder.isBlackUser()) {
            activity.showToast(activity.getLanguageString(R.string.community_publish_black, "community_blackListUser_tip"))
            return
        }
        if (maxCount <= 0) return
        if (activity.checkPermission(6666)) {
            val creator = Matisse.from(activity)
                .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP))
            creator.captureStrategy(CaptureStrategy(true, getFileProviderAuthority(activity)))
            creator.theme(R.style.Matisse_Black)
            creator.countable(true)
            creator.maxSelectable(maxCount)
            creator.addFilter(ImageVideoFilter())
            creator.gridExpectedSize(dimenForActivity(activity, R.dimen.dp_120))
            creator.thumbnailScale(0.85f)
            creator.imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
            creator.showPreview(true)
            creator.autoHideToolbarOnSingleTap(true)
            creator.maxOriginalSize(10)
            creator.capture(true)
            creator.tips(activity.getLanguageString(R.string.community_select_image_num_limit, "cm_selectPhoto_passMaxPhotoCount"), activity.getLanguageString(R.string.community_select_video_num_limit, "cm_selectPhoto_passMaxVideoCount"), activity.getLanguageString(R.string.community_select_file_not_same, "cm_selectPhoto_fileNotSameTips"), activity.getLanguageString(R.string.community_select_file_type_limit, "cm_selectPhoto_fileTypeTips"))
            creator.pickForResult(allowBlackUser)
            creator.tabMode(2)
            creator.viewStyleType(selectionMode)
            creator.filterEnabled(enableEdit)
            creator.forResult(16, CommunityImageVideoActivity::class.java)
            activity.overridePendingTransition(R.anim.activity_enter, R.anim.activity_origin)
        }
    }
}
