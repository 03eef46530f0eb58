/*
 * Routes a share request to one target chosen by an int type code: the Facebook share dialog, LINE
 * or Messenger deep links, an image chooser for Instagram, or the clipboard. share() is the entry
 * point. For image content it calls loadShareImage, which fetches the image through Glide and
 * hands either the bitmap or a temp-file path to a callback. getContentUri then turns such a path
 * into a Uri for ACTION_SEND. The singleton keeps two pieces of state: the dismiss listener set
 * through setDismissAction, which share fires after each recognised type, and the CallbackManager
 * created for each Facebook share, which is readable from outside. setDismissAction has to be
 * called before share for any dismissal to happen.
 */
package com.belvitro.obridex.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ObridexApp
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.format.DeviceInfo
import com.belvitro.obridex.weight.dialog.ShareDistributionHomeDialog
import com.belvitro.obridex.weight.dialog.ShareLiveDialog
import com.belvitro.obridex.weight.dialog.SharePhotoCommunityDialog
import com.belvitro.obridex.weight.dialog.SharePhotoDialog
import com.belvitro.obridex.weight.dialog.SharePhotoShopDialog
import com.belvitro.obridex.weight.dialog.SharePhotoUserDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.ToastManagerUtils
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.URLEncoder

object ShareManager {

    /**
     * Shared by every share call. It stays null until setDismissAction runs, and each later call
     * replaces it. share fires it with a null view after the facebook, line, instagram, messenger
     * and copy branches; a type code matching none of them does not fire it.
     */
    private var dismissAction: View.OnClickListener? = null

    /**
     * Type codes matched by the when in share. lineType is 0, so any value outside 0..4 does
     * nothing at all, not even dismissal.
     */
    val facebookType = 1
    val instagramType = 2
    val messengerType = 3
    val copyType = 4
    val lineType = 0

    /**
     * Replaced with a fresh instance on every Facebook share, so only the newest ShareDialog's
     * callbacks can be reached through it. It is null until the first Facebook share and can only
     * be assigned inside this object.
     */
    var callbackManager: CallbackManager? = null
        private set

    private fun getFileUri(activity: FragmentActivity, file: File, uriFlag: Boolean = true): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                activity,
                activity.packageName + ".fileprovider", file
            )
        } else {
            if (uriFlag) {
                Uri.fromFile(file)
            } else {
                Uri.parse(file.path)
            }
        }
    }

    // Falls back to a path-based uri when the file cannot be opened
    private fun getContentUri(act: FragmentActivity, filePath: String): Uri {
        // Opens the built Uri once, only to check that the content resolver can read it. If
        // building or opening throws, the result is rebuilt with uriFlag false instead.
        val contentUri: Uri
        val inputStream: InputStream?
        try {
            contentUri = getFileUri(act, File(filePath))
            // A null stream from the resolver counts as success: the content Uri is returned and
            // there is nothing to close.
            inputStream = act.contentResolver.openInputStream(contentUri) ?: return contentUri
        } catch (e: Exception) {
            return getFileUri(act, File(filePath), false)
        }
        // The stream served only as a probe. Closing it here keeps the probe from holding the file
        // open, and a failed close is logged without changing the returned Uri.
        try {
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return contentUri
    }

    /**
     * 执行Action
     */
    private fun invokeAction(action: () -> Unit, buttonView: View) {
        // Reached only through the listener built in setDismissAction, which share triggers with a
        // null view.
        action.invoke()
    }

    /**
     * 设置点击消失事件
     */
    fun setDismissAction(action: () -> Unit) {
        // Wraps the lambda in a click listener so share can trigger it with onClick(null); the
        // view argument never reaches the lambda.
        val listener = View.OnClickListener { view ->
            invokeAction(action, view)
        }
        // Overwrites any earlier action. Because this is a singleton, the last action set applies
        // to every later share from any screen.
        dismissAction = listener
    }

    fun share(mActivity: FragmentActivity, type: Int, shareBean: ShareBean?) {
        // Any exception thrown while this method runs is printed and swallowed. Image-load
        // callbacks and dialog share actions run later, outside this try. A null shareBean skips
        // all content, but dismissAction still fires for known types.
        try {
            when (type) {
                facebookType -> {
                    // A new manager is created and registered with this dialog before it is shown,
                    // so results routed into it reach the toasts below.
                    callbackManager = CallbackManager.Factory.create()
                    val shareDialog = ShareDialog(mActivity)
                    shareDialog.registerCallback(
                        callbackManager!!,
                        object : FacebookCallback<Sharer.Result> {
                            // Cancelling shows no toast.
                            override fun onCancel() {
                            }

                            override fun onError(error: FacebookException) {
                                ToastManagerUtils.showToast(LocalizedStrings.getString2(R.string.share_fail,"common\$share\$facebook_share_fail"))
                            }

                            override fun onSuccess(result: Sharer.Result) {
                                ToastManagerUtils.showToast(LocalizedStrings.getString2(R.string.share_success,"common\$share\$FaceBook_share_success"))
                            }
                        })

                    // shareContentType 1 with a non-empty imageStr shares a photo. Every other
                    // case, including type 1 with no image, shares addLangToLinks as a link.
                    shareBean?.run {
                        if (shareContentType == 1) {
                            if (!TextUtils.isEmpty(imageStr)) {
                                // With isBitMap true the callback receives the decoded bitmap and
                                // a null path. The dialog opens once loading finishes, so the
                                // dismissAction call below may run before it appears.
                                loadShareImage(this.imageStr, true) { bitmap: Bitmap?, filePath: String? ->
                                    val photo = SharePhoto.Builder()
                                        .setBitmap(bitmap)
                                        .build()
                                    val photoContent = SharePhotoContent.Builder()
                                        .addPhoto(photo)
                                        .build()

                                    // If the dialog cannot present photo content, nothing is shown
                                    // and no toast appears.
                                    if (ShareDialog.canShow(
                                            SharePhotoContent::class.java
                                        )
                                    ) {
                                        shareDialog.show(photoContent)
                                    }
                                }
                            } else {
                                val content = ShareLinkContent.Builder()
                                    .setContentUrl(Uri.parse(addLangToLinks))
                                    .build()

                                // Link branch for type 1 without an image. Its content is built
                                // the same way as the non-type-1 branch below.
                                if (ShareDialog.canShow(
                                        ShareLinkContent::class.java
                                    )
                                ) {
                                    shareDialog.show(content)
                                }
                            }
                        } else {
                            val content = ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(addLangToLinks))
                                .build()

                            if (ShareDialog.canShow(
                                    ShareLinkContent::class.java
                                )
                            ) {
                                shareDialog.show(content)
                            }
                        }
                    }
                    // Fires whether or not anything was shown.
                    dismissAction?.onClick(null)
                }
                lineType -> {
                    // Checked by package name. If LINE is missing, a toast replaces the share and
                    // dismissal still follows.
                    var isInstalledLine = DeviceInfo.isAppInstalled(mActivity, "jp.naver.line.android")
                    if (isInstalledLine) {
                        shareBean?.run {
                            if (shareContentType == 1) {
                                if (!TextUtils.isEmpty(imageStr)) {
                                    loadShareImage(this.imageStr, false) { bitmap: Bitmap?, filePath: String? ->
                                        val lineIntent = Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("line://msg/image$filePath")
                                        )
                                        mActivity.startActivity(lineIntent)
                                    }
                                } else {
                                    // The link is URL-encoded as UTF-8 and a null link becomes
                                    // empty. For example, "a b&c" becomes "a+b%26c".
                                    val lineIntent = Intent(
                                        Intent.ACTION_VIEW, Uri.parse(
                                            "line://msg/text/" + URLEncoder.encode(addLangToLinks ?: "", "UTF-8")
                                        )
                                    )
                                    mActivity.startActivity(lineIntent)
                                }
                            } else {
                                val lineIntent = Intent(
                                    Intent.ACTION_VIEW, Uri.parse(
                                        "line://msg/text/" + URLEncoder.encode(addLangToLinks ?: "", "UTF-8")
                                    )
                                )
                                mActivity.startActivity(lineIntent)
                            }
                        }
                    } else {
                        ToastManagerUtils.showToast(LocalizedStrings.getString2(R.string.share_uninstall_tip,"common_share_uninstallTip"))
                    }

                    dismissAction?.onClick(null)
                }
                instagramType -> {
                    // Same install check as LINE, using the Instagram package name.
                    val isInstalledInstagram = DeviceInfo.isAppInstalled(mActivity, "com.instagram.android")
                    if (isInstalledInstagram) {
                        shareBean?.run {
                            // When sharePhotoBean is present, a dialog chosen by its shareType
                            // renders the share image. The photo path that dialog returns goes
                            // into a general ACTION_SEND chooser rather than straight to
                            // Instagram.
                            if (shareBean?.sharePhotoBean != null) {
                                val bean = shareBean?.sharePhotoBean
                                // Mapping: 1 shop, 2–3 community, 4–5 user, 6 distribution home,
                                // 7–8 live, and any other value the generic SharePhotoDialog.
                                when (bean?.shareType) {
                                    1 -> {
                                        val sharePhotoDialog = SharePhotoShopDialog()
                                        val bundleNavigations = Bundle()
                                        bundleNavigations.putParcelable("sharePhotoBean", bean)
                                        sharePhotoDialog.arguments = bundleNavigations
                                        sharePhotoDialog.showFromActivity(mActivity, "sharePhotoBean")
                                        // Attached after showFromActivity. The handler starts the
                                        // chooser and then closes the dialog itself.
                                        sharePhotoDialog.setShareAction { _, photoPath ->
                                            val intent = Intent(Intent.ACTION_SEND)
                                            intent.type = "image/*"
                                            // Apps picked in the chooser read the image through
                                            // this Uri. On API 24 and up it is a FileProvider
                                            // content Uri.
                                            val uri = getContentUri(mActivity, photoPath)
                                            intent.putExtra(Intent.EXTRA_STREAM, uri)
                                            mActivity.startActivity(Intent.createChooser(intent, "Share to"))
                                            sharePhotoDialog.dismiss()
                                        }
                                    }
                                    2, 3 -> {
                                        // Same flow as the shop branch, but the callback is
                                        // registered with setOnShareListener.
                                        val sharePhotoDialog = SharePhotoCommunityDialog()
                                        val bundleNavigations = Bundle()
                                        bundleNavigations.putParcelable("sharePhotoBean", bean)
                                        sharePhotoDialog.arguments = bundleNavigations
                                        sharePhotoDialog.showFromActivity(mActivity, "sharePhotoBean")
                                        sharePhotoDialog.setOnShareListener { _, photoPath ->
                                            val intent = Intent(Intent.ACTION_SEND)
                                            intent.type = "image/*"
                                            val uri = getContentUri(mActivity, photoPath)
                                            intent.putExtra(Intent.EXTRA_STREAM, uri)
                                            mActivity.startActivity(Intent.createChooser(intent, "Share to"))
                                            sharePhotoDialog.dismiss()
                                        }
                                    }
                                    4, 5 -> {
                                        // User-profile variant. It passes the same
                                        // "sharePhotoBean" argument and uses the same chooser
                                        // handling.
                                        val sharePhotoDialog = SharePhotoUserDialog()
                                        val bundleNavigations = Bundle()
                                        bundleNavigations.putParcelable("sharePhotoBean", bean)
                                        sharePhotoDialog.arguments = bundleNavigations
                                        sharePhotoDialog.showFromActivity(mActivity, "sharePhotoBean")
                                        sharePhotoDialog.setShareAction { _, photoPath ->
                                            val intent = Intent(Intent.ACTION_SEND)
                                            intent.type = "image/*"
                                            val uri = getContentUri(mActivity, photoPath)
                                            intent.putExtra(Intent.EXTRA_STREAM, uri)
                                            mActivity.startActivity(Intent.createChooser(intent, "Share to"))
                                            sharePhotoDialog.dismiss()
                                        }
                                    }
                                    6 -> {
                                        // Distribution-home variant. It shares the same argument
                                        // key, tag and chooser handling as the branches above.
                                        val sharePhotoDialog = ShareDistributionHomeDialog()
                                        val bundleNavigations = Bundle()
                                        bundleNavigations.putParcelable("sharePhotoBean", bean)
                                        sharePhotoDialog.arguments = bundleNavigations
                                        sharePhotoDialog.showFromActivity(mActivity, "sharePhotoBean")
                                        sharePhotoDialog.setOnShareListener { _, photoPath ->
                                            val intent = Intent(Intent.ACTION_SEND)
                                            intent.type = "image/*"
                                            val uri = getContentUri(mActivity, photoPath)
                                            intent.putExtra(Intent.EXTRA_STREAM, uri)
                                            mActivity.startActivity(Intent.createChooser(intent, "Share to"))
                                            sharePhotoDialog.dismiss()
                                        }
                                    }
                                    7, 8 -> {
                                        // Live variant, for shareType 7 or 8.
                                        val sharePhotoDialog = ShareLiveDialog()
                                        val bundleNavigations = Bundle()
                                        bundleNavigations.putParcelable("sharePhotoBean", bean)
                                        sharePhotoDialog.arguments = bundleNavigations
                                        sharePhotoDialog.showFromActivity(mActivity, "sharePhotoBean")
                                        sharePhotoDialog.setOnShareListener { _, photoPath ->
                                            val intent = Intent(Intent.ACTION_SEND)
                                            intent.type = "image/*"
                                            val uri = getContentUri(mActivity, photoPath)
                                            intent.putExtra(Intent.EXTRA_STREAM, uri)
                                            mActivity.startActivity(Intent.createChooser(intent, "Share to"))
                                            sharePhotoDialog.dismiss()
                                        }
                                    }
                                    else -> {
                                        // Unlike the other branches, this passes the whole
                                        // ShareBean under key "shareBean" and shows with tag
                                        // "sharePhoto".
                                        val sharePhotoDialog = SharePhotoDialog()
                                        val bundleNavigations = Bundle()
                                        bundleNavigations.putParcelable("shareBean", this)
                                        sharePhotoDialog.arguments = bundleNavigations
                                        sharePhotoDialog.showFromActivity(mActivity, "sharePhoto")
                                        sharePhotoDialog.setShareAction { _, photoPath ->
                                            val intent = Intent(Intent.ACTION_SEND)
                                            intent.type = "image/*"
                                            val uri = getContentUri(mActivity, photoPath)
                                            intent.putExtra(Intent.EXTRA_STREAM, uri)
                                            mActivity.startActivity(Intent.createChooser(intent, "Share to"))
                                            sharePhotoDialog.dismiss()
                                        }
                                    }
                                }
                            } else if (!TextUtils.isEmpty(imageStr)) {

                                // Without sharePhotoBean, downloads imageStr and shares the saved
                                // file. A null path ends the callback silently. If imageStr is
                                // also empty, nothing is shared, but dismissal still runs.
                                loadShareImage(this.imageStr, false) { bitmap: Bitmap?, filePath: String? ->
                                    if (filePath == null) {
                                        return@loadShareImage
                                    }
                                    val act = mActivity
                                    val intent = Intent(Intent.ACTION_SEND)
                                    intent.type = "image/*"
                                    val uri = getContentUri(act, filePath)
                                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                                    act.startActivity(Intent.createChooser(intent, "Share to"))
                                }
                            }
                        }
                    } else {
                        ToastManagerUtils.showToast(LocalizedStrings.getString2(R.string.share_uninstall_tip,"common_share_uninstallTip"))
                    }
                    // Runs right after a dialog is shown or a load starts, so dismissal does not
                    // wait for the user's choice in the photo dialog.
                    dismissAction?.onClick(null)
                }
                messengerType -> {
                    var isInstalledMessenger = DeviceInfo.isAppInstalled(mActivity, "com.facebook.orca")
                    if (isInstalledMessenger) {

                        shareBean?.run {

                            // Only the encoded link is sent. shareContentType and imageStr are not
                            // consulted, and a null link becomes empty.
                            val sharingIntent = Intent(
                                Intent.ACTION_VIEW, Uri.parse(
                                    "fb-messenger://share/?link=" + URLEncoder.encode(addLangToLinks ?: "", "UTF-8")
                                )
                            )
                            mActivity.startActivity(sharingIntent)
                        }
                    } else {
                        ToastManagerUtils.showToast(LocalizedStrings.getString2(R.string.share_uninstall_tip,"common_share_uninstallTip"))
                    }
                    dismissAction?.onClick(null)
                }
                copyType -> {
                    shareBean?.run {
                        // An empty or null link copies nothing and shows no toast, but
                        // dismissAction still fires.
                        if (!TextUtils.isEmpty(addLangToLinks)) {
                            var myClipboard = mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            var myClip = ClipData.newPlainText("", addLangToLinks)
                            // Replaces the current primary clip, which is what the success toast
                            // reports.
                            myClipboard.setPrimaryClip(myClip)
                            ToastManagerUtils.showToast(LocalizedStrings.getString2(R.string.copy_success,"common\$share\$copy_success"))
                        }
                    }
                    dismissAction?.onClick(null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing for a null or empty url, and the action is never called. The request uses the
     * application context, so the load is not tied to the activity's lifecycle. The safe-call
     * chain means a null request manager skips the load silently. No failure callback is
     * overridden, so a failed load never calls the action either.
     */
    fun loadShareImage(url: String?, isBitMap: Boolean, action: (bitmap: Bitmap?, filePath: String?) -> Unit) {

        if (!TextUtils.isEmpty(url)) {
            // DiskCacheStrategy.ALL caches both the source data and the decoded result, so repeat
            // shares of the same url can be served from disk.
            ImageLoader.requestManagerFor(ObridexApp.app)?.asBitmap()?.load(url)?.diskCacheStrategy(DiskCacheStrategy.ALL)?.into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The flag picks the output. Facebook gets the bitmap itself, while LINE and
                    // Instagram need a file path they can turn into a Uri.
                    if (isBitMap) {
                        action(resource, null)
                    } else {
                        // Writes the bitmap to a temp file. An empty or null path means the action
                        // is not called, so callers get no signal in that case.
                        val thumbPath = BitmapUtils.saveToTempFile(resource)
                        if (!TextUtils.isEmpty(thumbPath)) {
                            action(null, thumbPath)
                        }
                    }
                }
            })
        }
    }
}
