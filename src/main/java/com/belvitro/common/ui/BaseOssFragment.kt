/*
 * Uploads image files to OSS for a fragment. Callers pass one image or a list with a certificate
 * and bucket name. dispatchUpload then either reports success at once, when every key was uploaded
 * before, or uploads with a cached signing credential, fetching one from the server first when
 * none is held. Uploads run on a background thread that sets up the OSS client and starts one
 * async put per pending image; each callback, and each skipped image, calls checkAllFinished,
 * which reports the batch through onUploadResult on the UI thread once the counters meet.
 * signBean, the upload lists and the counters are shared between the caller thread, the worker
 * thread and OSS callbacks, and the entry points, the completion check and the batch loop lock on
 * the fragment. A posted runnable drops the credential after a delay, and releaseResources cancels
 * that timer and pending tasks and forgets which keys were uploaded.
 */
package com.belvitro.common.ui

import android.os.Handler
import android.text.TextUtils
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.belvitro.common.bean.OssSignBean
import com.belvitro.common.bean.OtherAccountBean
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.RequestFactory
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.AppPrefs
import com.belvitro.common.utils.OssManager
import com.belvitro.obridex.ObridexApp
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.BuildConfig
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import app.util.DebugLog
import kotlin.jvm.internal.Ref
import java.util.concurrent.ConcurrentHashMap

/**
 * Description: OSS通讯页面基类(Fragment类型)
 *
 */
abstract class BaseOssFragment : BaseFragment() {

    /**
     * 签名授权对象信息
     */
    private var signBean: OssSignBean? = null

    /**
     * Created lazily in scheduleTimeout on the calling thread's looper and dropped again by
     * cancelTimeout.
     */
    private var handler: Handler? = null

    /**
     * One runnable is reused across schedules so that cancelTimeout can remove it by identity.
     */
    private var timeoutTask: ClearSignTask? = null

    /**
     * Batch size set in startAsyncUpload, including skipped images; checkAllFinished compares
     * finishedUploadCount against it, so a batch of 3 is checked from the third completion on.
     */
    private var totalUploadCount = 0
    private var finishedUploadCount = 0

    /**
     * Certificate and bucket of the last request; a change in either discards signBean so a
     * credential is fetched for the new pair.
     */
    private var certificate = ""
    private var bucketName = ""

    /**
     * 需要上传的图片列表
     */
    private val uploadImages = ArrayList<UploadImageBean>()

    /**
     * 已经上传的图片列表
     */
    private val uploadedKeys = ConcurrentHashMap<String, Boolean>()

    /**
     * 上传的异步任务列表
     */
    private val uploadTasks = ArrayList<OSSAsyncTask<PutObjectResult>?>()


    /**
     * 从服务端获取上传图片的签名授权信息
     */
    private fun requestOssSign(certificate: String, bucketName: String) {
        // Users holding a token use buildCosWriteToken and others use buildCosWriteTokenAssign;
        // both take the same certificate and bucket.
        val params = if (SettingsStore.getInstance().hasUserToken()) RequestFactory.buildCosWriteToken(certificate, bucketName) else RequestFactory.buildCosWriteTokenAssign(certificate, bucketName)
        addHttpHandler(HttpManager.getInstance().post(params, object : ResultListener<ResponseHandler<OssSignBean>> {
            override fun onFailure(exception: HttpException, errorMsg: String?) {
                signBean = null
                showNetFailure(exception)
                // true marks a network failure, as opposed to the false passed when the server
                // reply is rejected or empty.
                onUploadFailed(true)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<OssSignBean>) {
                // Only a reply that passes handleServerError and carries data starts the upload;
                // any other case falls through to clear signBean and call onUploadFailed(false).
                if (resultData.handleServerError()) {
                    signBean = resultData.data
                    if (signBean != null) {
                        // The expiry timer is armed before uploading, so the fetched credential is
                        // dropped after the delay even while uploads are still running.
                        scheduleTimeout()
                        startAsyncUpload(signBean, bucketName)
                        return
                    }
                }
                signBean = null
                onUploadFailed(false)
            }
        }))
    }

    /**
     * 异步上传图片
     */
    private fun startAsyncUpload(bean: OssSignBean?, bucketName: String) {
        // The loop holds the fragment lock, so callbacks entering the synchronized
        // checkAllFinished wait until every task of the batch has been started and counted.
        Thread {
            if (bean != null) {
                OssManager.initClient(ObridexApp.app, NetConfig.ossEndpoint, bean.accessKeyId, bean.accessKeySecret, bean.securityToken)
            }
            synchronized(this@BaseOssFragment) {
                // Counts restart for every batch, so totals from an earlier batch do not carry
                // over.
                totalUploadCount = uploadImages.size
                finishedUploadCount = 0
                for (image in uploadImages) {
                    // Images already uploaded or lacking either path count as finished without a task.
                    // Each one goes through checkAllFinished, so a batch of only skipped images is
                    // still reported.
                    if (image.isUploadFlag || TextUtils.isEmpty(image.urlFilePath) || TextUtils.isEmpty(image.filePath)) {
                        image.isUploadTaskFlag = true
                        checkAllFinished()
                        continue
                    }
                    uploadImage(bucketName, image)
                }
            }
        }.start()
    }

    /**
     * 延迟30分钟自动清除授权，常量30*60*1000
     */
    private fun scheduleTimeout() {
        // Handler and runnable are reused, so a second schedule before cancelTimeout posts the
        // same runnable again instead of replacing the first post.
        if (handler == null) {
            handler = Handler()
        }
        if (timeoutTask == null) {
            timeoutTask = ClearSignTask()
        }
        // 延迟指定的时间（毫秒）再执行
        handler?.postDelayed(timeoutTask!!, 30 * 60 * 1000L)
    }

    /**
     * 取消授权定时
     */
    private fun cancelTimeout() {
        // Both references are cleared after removal so the next scheduleTimeout creates fresh
        // ones.
        if (handler != null && timeoutTask != null) {
            handler?.removeCallbacks(timeoutTask!!)
            //            引用销毁
            handler = null
            timeoutTask = null
        }
    }

    /**
     * 生成OSS上传文件名, as BaseOssActivity.buildUrlFileName: "c" gives "c/<32 hex chars>.jpg".
     */
    fun buildUrlFileName(certificate: String, suffix: String? = null): String =
        "$certificate/${java.util.UUID.randomUUID().toString().replace("-", "")}${suffix ?: ".jpg"}"

    /**
     * 上传单个图片
     * @param urlFileName 上传到oss的路径
     * @param filePath 文件所在位置
     * @param certificate 签名时提供的certificate字段
     * @param bucketName OSS空间名字
     */
    @Synchronized
    fun uploadImageOperate(urlFileName: String, filePath: String, certificate: String, bucketName: String, dataType: String = "", bean: OtherAccountBean? = null) {
        // A different certificate or bucket invalidates the cached credential, which makes
        // dispatchUpload call requestOssSign.
        if (certificate != this.certificate || bucketName != this.bucketName) {
            signBean = null
            this.certificate = certificate
            this.bucketName = bucketName
        }
        // The single image replaces any earlier list; unlike uploadImageList, this does not cancel
        // running tasks.
        uploadImages.clear()
        // The key joins the upload path and the local path, the same form the success callback
        // stores, e.g. "c/ab.jpg" + "/sd/x.jpg".
        val uploadKey = urlFileName + filePath
        uploadImages.add(UploadImageBean(urlFileName, filePath, dataType, bean))
        // A key already present reports success right away without a new upload.
        uploadedKeys.containsKey(uploadKey).apply {
            if (this) {
                dispatchUpload(true, certificate, bucketName)
            } else {
                dispatchUpload(false, certificate, bucketName)
            }
        }
    }

    /**
     * 执行上传指定文件到OSS中
     */
    private fun uploadImage(bucketName: String, bean: UploadImageBean) {
        DebugLog.debug("BaseOssActivity", "asyncUploadImg filePath：${bean.filePath}")
        val put = PutObjectRequest(bucketName, bean.urlFilePath, bean.filePath)
        // fileType is "1" only when the text after the first dot is exactly "jpg": "c/ab.jpg"
        // gives "1", while "c/ab.png", a name with no dot, or "c.v/ab.jpg" (first dot in the
        // folder) give "2".
        val dotPosition = bean.urlFilePath.indexOf('.')
        val fileType = if (dotPosition > 0) {
            if (bean.urlFilePath.substring(dotPosition + 1) == "jpg") "1" else "2"
        } else {
            "2"
        }

        val buildType = AppPrefs.getInstance().getBuildType()
        // The server-side callback to the API host is attached only for release or beta builds,
        // taken from either the compiled build type or the one stored in AppPrefs.
        if (BuildConfig.BUILD_TYPE == "release" || buildType == "release" || buildType == "beta") {
            put.callbackParam = hashMapOf(
                    "callbackUrl" to "${NetConfig.apiHost}forward/report/file/data/record/add",
                    "callbackBody" to "channel=android&bucket=$bucketName&path=${bean.urlFilePath}&fileType=$fileType")
        }

        // Reset before the put so that checkAllFinished sees this image as pending until its
        // callback sets the flag.
        bean.isUploadTaskFlag = false
        val task = OssManager.client?.asyncPutObject(put, UploadResultCallback(bean, this))
        // Tasks are kept so that uploadImageList and releaseResources can cancel unfinished ones.
        uploadTasks.add(task)
    }

    /**
     * 上传结果回调
     */
    private class UploadResultCallback(private val bean: UploadImageBean, private val fragment: BaseOssFragment) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        override fun onFailure(request: PutObjectRequest?, clientExcepion: ClientException?, serviceException: ServiceException?) {
            // A service status of 203 counts as a successful upload, but unlike onSuccess the key
            // is not added to uploadedKeys, so a later batch uploads this image again.
            if (serviceException?.statusCode == 203) {
                DebugLog.debug("BaseOssActivity", "asyncUploadImg filePath：${bean.filePath}  result: true")
                bean.isUploadTaskFlag = true
                bean.isUploadFlag = true
                fragment.checkAllFinished()
            } else {
                DebugLog.debug("BaseOssActivity", "asyncUploadImg filePath：${bean.filePath}  result: false")
                // Any other failure completes the image as failed; the batch still finishes, with
                // success false.
                bean.isUploadTaskFlag = true
                bean.isUploadFlag = false
                fragment.checkAllFinished()
            }
            // 请求异常
            DebugLog.error("CommunityPublishService", "asyncUploadImg onFailure：${clientExcepion?.message}, ErrorCode：${serviceException?.errorCode}, RequestId：${serviceException?.requestId}, HostId：${serviceException?.hostId}, RawMessage：${serviceException?.rawMessage}")
        }

        override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
            bean.isUploadTaskFlag = true
            bean.isUploadFlag = true
            // Recording the key lets later calls with the same paths skip this image.
            fragment.uploadedKeys.put(bean.urlFilePath + bean.filePath, true)
            DebugLog.debug("BaseOssActivity", "asyncUploadImg filePath：${bean.filePath}  result: true")
            fragment.checkAllFinished()
        }
    }

    @Synchronized
    private fun checkAllFinished() {
        // Runs once per image, whether it was uploaded, failed or skipped.
        finishedUploadCount++
        if (finishedUploadCount >= totalUploadCount) {
            // A Ref holder carries the result computed under the lock into the UI lambda.
            val resultRef = Ref.BooleanRef()
            resultRef.element = true
            finished@ for (key in uploadImages) {
                // An image still waiting on its task ends the check without reporting; a later
                // completion runs the check again with a higher count.
                if (!key.isUploadTaskFlag) {
                    return
                }
                // The first failed image settles the result as false and ends the scan, e.g. flags
                // [ok, failed, ok] give false.
                if (!key.isUploadFlag) {
                    resultRef.element = false
                    break@finished
                }
            }
            // With no attached activity, nothing is reported.
            activity?.runOnUiThread {
                if (!resultRef.element) {
                    // The failure toast comes before the result callback, and the callback is
                    // skipped when the activity is finishing.
                    showToastIfActive(getLanguageString(R.string.upload_image_failed, "common\$common\$image_upload_failed"))
                }
                val activity = activity
                if (activity != null && !activity.isFinishing) {
                    onUploadResult(uploadImages, resultRef.element)
                }
            }
        }
    }


    /**
     * 异步批量上传图片（已封装）
     * @param bucketName OSS空间名字
     * @param certificate 签名时提供的certificate字段
     */
    @Synchronized
    fun uploadImageList(tempList: List<UploadImageBean>, certificate: String, bucketName: String) {
        if (certificate != this.certificate || bucketName != this.bucketName) {
            signBean = null
            this.certificate = certificate
            this.bucketName = bucketName
        }
        uploadImages.clear()
        // Unfinished puts from the earlier batch are cancelled before the list is replaced.
        for (task in uploadTasks) {
            if (task != null && !task.isCompleted) {
                task.cancel()
            }
        }
        uploadTasks.clear()
        uploadImages.addAll(tempList)
        var isAllUploaded = true
        for (item in uploadImages) {
            val uploadKey = item.urlFilePath + item.filePath
            // Each item's flag is set from uploadedKeys, so a list of [uploaded, new] uploads only
            // the new one, and a fully uploaded list reports success without network work.
            item.isUploadFlag = uploadedKeys.containsKey(uploadKey)
            if (!item.isUploadFlag) {
                isAllUploaded = false
            }
        }
        dispatchUpload(isAllUploaded, certificate, bucketName)
    }

    /**
     * 分发上传
     * @param isAllUploaded 图片已经全部上传标记
     */
    private fun dispatchUpload(isAllUploaded: Boolean, certificate: String, bucketName: String) {
        // An already uploaded batch goes straight to onUploadResult on the calling thread, not
        // through runOnUiThread.
        if (isAllUploaded) {
            onUploadResult(uploadImages, true)
        } else {
            // A held credential is reused until ClearSignTask or a certificate or bucket change
            // clears it.
            if (signBean == null) {
                requestOssSign(certificate, bucketName)
            } else {
                startAsyncUpload(signBean, bucketName)
            }
        }
    }

    /**
     * Subclasses override this to receive the batch list and whether every image uploaded.
     */
    open fun onUploadResult(beanList: List<UploadImageBean>, success: Boolean) {

    }

    /**
     * Called when the credential request fails: true for a network error, false for a rejected or
     * empty reply.
     */
    open fun onUploadFailed(isNetError: Boolean) {

    }

    @Synchronized
    override fun releaseResources() {
        // Clearing uploadedKeys means images uploaded before this call are uploaded again on the
        // next request.
        cancelTimeout()
        for (task in uploadTasks) {
            if (task != null && !task.isCompleted) {
                task.cancel()
            }
        }
        uploadTasks.clear()
        uploadImages.clear()
        uploadedKeys.clear()
    }

    // 到期清除签名授权的任务
    private inner class ClearSignTask : Runnable {
        /**
         * Runs on the handler's thread after the delay; the next dispatch then fetches a new
         * credential.
         */
        override fun run() {
            signBean = null
        }
    }
}
