/*
 * Uploads local image files to an OSS bucket in batches, after fetching temporary write
 * credentials from the app server, and reports the outcome to subclasses. An upload call fills
 * uploadImages, marks the items already recorded in uploadResults, and then dispatchUpload does
 * one of three things: reports at once, fetches credentials through fetchSignBean, or reuses the
 * cached signBean. The credentials go to applyCredentialsAndUpload on a background thread, which
 * sends each pending item with asyncUploadImage. Every completion passes through
 * checkUploadResult, which counts against uploadTotal and posts finishUploadCheck to the UI thread
 * once all items are settled. Cached credentials are dropped thirty minutes after each fetch, or
 * when the certificate or bucket changes.
 */
package com.belvitro.common.ui

import android.os.Handler
import android.text.TextUtils
import app.util.DebugLog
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
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * OSS 图片上传基类，封装凭证申请与批量上传
 */
abstract class BaseOssActivity : BaseActivity() {

    /**
     * Credentials from the last successful fetch. Null makes dispatchUpload request new ones; it
     * is cleared on fetch failure, by ClearSignTask, or when the certificate or bucket changes.
     */
    private var signBean: OssSignBean? = null
    private var handler: Handler? = null
    private var signClearTask: ClearSignTask? = null
    /**
     * uploadTotal is set to the batch size before sending, and uploadDone rises by one per
     * checkUploadResult call, so the final scan runs when the two meet.
     */
    private var uploadTotal = 0
    private var uploadDone = 0
    /**
     * The certificate and bucket that signBean was fetched for.
     */
    private var lastCertificate = ""
    private var lastBucketName = ""
    /**
     * The current batch. This same list is handed to onUploadsFinished, so its flags show each
     * item's outcome.
     */
    private val uploadImages = ArrayList<UploadImageBean>()
    /**
     * Keys are urlFilePath followed by filePath, e.g. "cert/ab.jpg" plus "/sdcard/x.jpg". An entry
     * means that pair was already uploaded, so later batches skip it until releaseResources clears
     * the map.
     */
    private val uploadResults = ConcurrentHashMap<String, Boolean>()
    /**
     * Handles of started puts, kept so that a new batch or releaseResources can cancel those not
     * yet completed.
     */
    private val uploadTasks = ArrayList<OSSAsyncTask<PutObjectResult>?>()

    /**
     * 启动凭证申请并在回调中触发上传
     */
    fun uploadImage(
        urlFileName: String,
        filePath: String,
        certificate: String,
        bucketName: String,
        dataType: String = "",
        bean: OtherAccountBean? = null
    ) {
        // Credentials are bound to a certificate and bucket pair, so a different pair discards the
        // cached ones.
        if (lastCertificate != certificate || lastBucketName != bucketName) {
            signBean = null
            lastCertificate = certificate
            lastBucketName = bucketName
        }
        // The single item becomes the whole batch; if its key is already in uploadResults,
        // dispatchUpload reports success without any network call.
        uploadImages.clear()
        val key = "$urlFileName$filePath"
        uploadImages.add(UploadImageBean(urlFileName, filePath, dataType, bean))
        val hasUploaded = uploadResults.containsKey(key)
        dispatchUpload(hasUploaded, certificate, bucketName)
    }

    fun uploadImages(tempList: List<UploadImageBean>, certificate: String, bucketName: String) {
        if (lastCertificate != certificate || lastBucketName != bucketName) {
            signBean = null
            lastCertificate = certificate
            lastBucketName = bucketName
        }
        // Locks the same monitor as the upload loop and checkUploadResult, so swapping the batch
        // and cancelling the old puts cannot interleave with them.
        synchronized(this) {
            uploadImages.clear()

            uploadTasks.forEach { task ->
                if (task != null && !task.isCompleted) {
                    task.cancel()
                }
            }
            uploadTasks.clear()

            // The caller's bean objects themselves are stored, so flags set during the upload are
            // also visible through the caller's list.
            uploadImages.addAll(tempList)
        }
        // Stays true only if every item's key is already in uploadResults; an empty list also
        // leaves it true, so dispatchUpload reports success at once.
        var hasUploaded = true
        uploadImages.forEach { uploadImageBean ->
            val uKey = uploadImageBean.urlFilePath + uploadImageBean.filePath
            uploadImageBean.isUploadFlag = uploadResults.containsKey(uKey)
            if (!uploadImageBean.isUploadFlag) {
                hasUploaded = false
            }
        }

        dispatchUpload(hasUploaded, certificate, bucketName)
    }

    /**
     * 生成OSS上传文件名
     */
    fun buildUrlFileName(certificate: String, suffix: String? = null): String {
        val uuid = if (suffix != null) {
            UUID.randomUUID().toString()
        } else {
            UUID.randomUUID().toString()
        }
        val extension = suffix ?: ".jpg"
        // The suffix is appended as given, so it must carry its own dot. With no suffix, "cert"
        // yields "cert/" plus the 32 hex digits of a UUID stripped of its four hyphens, plus
        // ".jpg".
        return "$certificate/${uuid.replace("-", "")}$extension"
    }

    /**
     * 上传流程完成回调（由子类实现）
     */
    open fun onUploadsFinished(beanList: List<UploadImageBean>, success: Boolean) {
    }

    /**
     * 凭证拉取失败回调（可选）
     */
    open fun onSignRequestDone(success: Boolean) {
    }

    /**
     * Stops the credential timer, cancels unfinished puts and forgets past results, so a later
     * batch re-sends every item.
     */
    override fun releaseResources() {
        cancelSignReset()
        synchronized(this) {
            uploadTasks.forEach { task ->
                if (task != null && !task.isCompleted) {
                    task.cancel()
                }
            }
            uploadTasks.clear()
            uploadImages.clear()
            uploadResults.clear()
        }
    }

    /**
     * The monitor is the activity, so completion callbacks arriving on other threads wait in
     * checkUploadResult until this loop has dispatched every item. Nothing happens when bean is
     * null.
     */
    @Synchronized
    private fun applyCredentialsAndUpload(bean: OssSignBean?, bucketName: String) {
        if (bean != null) {
            // OssManager.initClient receives the fetched key id, secret and security token before
            // any put of the batch is created.
            OssManager.initClient(
                applicationContext,
                NetConfig.ossEndpoint,
                bean.accessKeyId,
                bean.accessKeySecret,
                bean.securityToken
            )
            // Example: in a batch of 3 with one item already uploaded, uploadTotal is 3, the
            // skipped item brings uploadDone to 1, and the two puts bring it to 3.
            uploadTotal = uploadImages.size
            uploadDone = 0
            for (uploadImageBean in uploadImages) {
                // Items that are already uploaded, or that have an empty path, count as done
                // without being sent, through checkUploadResult so a batch of only such items is
                // still reported.
                if (uploadImageBean.isUploadFlag || TextUtils.isEmpty(uploadImageBean.urlFilePath) || TextUtils.isEmpty(uploadImageBean.filePath)) {
                    checkUploadResult(uploadImageBean, uploadImageBean.isUploadFlag)
                } else {
                    asyncUploadImage(bucketName, uploadImageBean)
                }
            }
        }
    }

    /**
     * With everything already uploaded, success is reported on the caller's thread without
     * fetching credentials.
     */
    private fun dispatchUpload(hasUploaded: Boolean, certificate: String, bucketName: String) {
        if (hasUploaded) {
            onUploadsFinished(uploadImages, true)
        } else if (signBean == null) {
            fetchSignBean(certificate, bucketName)
        } else {
            startUploadThread(signBean!!, bucketName)
        }
    }

    private fun fetchSignBean(certificate: String, bucketName: String) {
        val httpParams: RequestParams
        // Signed-in users and guests use different credential requests, built from the same
        // certificate and bucket.
        if (SettingsStore.getInstance().hasUserToken()) {
            httpParams = RequestFactory.buildCosWriteToken(certificate, bucketName)
        } else {
            httpParams = RequestFactory.buildCosWriteTokenAssign(certificate, bucketName)
        }

        addHttpHandler(HttpManager.getInstance().post(httpParams, object :
                ResultListener<ResponseHandler<OssSignBean>> {
            override fun onFailure(exp: HttpException, errorMsg: String?) {
                signBean = null
                showNetFailure(exp)
                // A transport failure here and a server-side rejection below both pass
                // false.
                onSignRequestDone(false)
            }

            override fun onSuccess(
                responseInfo: ResponseInfo,
                resultData: ResponseHandler<OssSignBean>
            ) {
                // Credentials are kept only when handleServerError returns true and data is
                // present. The reset timer then starts and uploading begins, and onSignRequestDone
                // is not called on this path.
                val handle = resultData.handleServerError()
                if (handle) {
                    signBean = resultData.data
                    if (signBean != null) {
                        scheduleSignReset()
                        startUploadThread(signBean!!, bucketName)
                        return
                    }
                }
                signBean = null
                onSignRequestDone(false)
            }

        }))
    }

    private fun scheduleSignReset() {
        if (handler == null) {
            handler = Handler()
        }
        if (signClearTask == null) {
            signClearTask = ClearSignTask()
        }
        // 30 * 60 * 1000 = 1,800,000 ms, or thirty minutes; after that, ClearSignTask nulls
        // signBean so the next batch fetches fresh credentials.
        handler!!.postDelayed(signClearTask!!, (30 * 60 * 1000).toLong())
    }

    private fun cancelSignReset() {
        if (handler != null && signClearTask != null) {
            handler!!.removeCallbacks(signClearTask!!)
            // Both references are nulled, so the next scheduleSignReset creates a new Handler and
            // task.
            handler = null
            signClearTask = null
        }
    }

    private fun startUploadThread(bean: OssSignBean, bucketName: String) {
        // Runs the upload loop off the calling thread.
        Thread { applyCredentialsAndUpload(bean, bucketName) }.start()
    }

    private fun asyncUploadImage(bucketName: String, uploadImageBean: UploadImageBean) {
        DebugLog.info("BaseOssActivity", "asyncUploadImg filePath：" + uploadImageBean.filePath)

        // The object key is urlFilePath, and the body is read from the local filePath.
        val put = PutObjectRequest(bucketName, uploadImageBean.urlFilePath, uploadImageBean.filePath)
        // 添加callback
        var fileType = ""
        // The type is the text after the first dot, if that dot is not at index 0. "cert/ab.jpg"
        // gives "jpg" and code "1"; "cert/a.b.png" gives "b.png" and code "2"; a key with no dot
        // gives "" and code "2".
        val i = uploadImageBean.urlFilePath.indexOf('.')
        if (i > 0) {
            fileType = uploadImageBean.urlFilePath.substring(i + 1)
        }

        fileType = if (fileType == "jpg" || fileType == "png") "1" else "2"
        val flavor = AppPrefs.getInstance().getBuildType()
        if ("release" == "release" || flavor == "release" || flavor == "beta") {
            // These callback parameters ask OSS to notify the app server's record endpoint with
            // the bucket, object key and type code after the put.
            val callbackParams = HashMap<String, String>()
            callbackParams["callbackUrl"] = NetConfig.apiHost + "forward/report/file/data/record/add"

            callbackParams["callbackBody"] = "channel=android&bucket=" + bucketName + "&path=" +
                    uploadImageBean.urlFilePath + "&fileType=" + fileType
            put.callbackParam = callbackParams
        }
        // Cleared here and set true only in checkUploadResult, so the final scan can tell which
        // puts are still pending.
        uploadImageBean.isUploadTaskFlag = false

        val task = OssManager.client?.asyncPutObject(
            put,
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    checkUploadResult(uploadImageBean, true)
                }

                override fun onFailure(
                    request: PutObjectRequest?,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    // 请求异常
                    if (serviceException != null && serviceException.statusCode == 203) {
                        // Status 203 from the service is counted as success, the same as
                        // onSuccess.
                        checkUploadResult(uploadImageBean, true)
                    } else {
                        checkUploadResult(uploadImageBean, false)
                    }
                    DebugLog.error("CommunityPublishService", "asyncUploadImg onFailure：" + clientException?.message
                                    + ", ErrorCode：" + serviceException?.errorCode
                                    + ", RequestId：" + serviceException?.requestId
                                    + ", HostId：" + serviceException?.hostId
                                    + ", RawMessage：" + serviceException?.rawMessage
                    )
                }
            })
        // The handle is null when OssManager.client is null; the list accepts nulls for that
        // reason.
        uploadTasks.add(task)
    }

    /**
     * Each call settles one item. Success sets both flags and records the key in uploadResults.
     * Failure marks the item settled but not uploaded and adds no entry, so a later batch retries
     * it.
     */
    @Synchronized
    private fun checkUploadResult(uploadImageBean: UploadImageBean, result: Boolean) {
        if (result) {
            DebugLog.info("BaseOssActivity", "checkUploadResult filePath：" + uploadImageBean.filePath + "  result: true")
            uploadImageBean.isUploadTaskFlag = true
            uploadImageBean.isUploadFlag = true
            val uKey = uploadImageBean.urlFilePath + uploadImageBean.filePath
            uploadResults.put(uKey, true)
        } else {
            DebugLog.info("BaseOssActivity", "checkUploadResult filePath：" + uploadImageBean.filePath + "  result: false")
            uploadImageBean.isUploadTaskFlag = true
            uploadImageBean.isUploadFlag = false
        }

        // Calls for skipped items count too, so the final scan starts when uploadDone reaches
        // uploadTotal.
        uploadDone++
        if (uploadDone >= uploadTotal) {
            var uploadResult = true
            // 遇到未完成的任务则不回调，遇到失败的任务则以失败回调
            var allFinished = true
            for (bean in uploadImages) {
                if (!bean.isUploadTaskFlag) {
                    allFinished = false
                    break
                }
                if (!bean.isUploadFlag) {
                    uploadResult = false
                    break
                }
            }

            if (allFinished) {
                // finishUploadCheck runs on the UI thread, so the toast and onUploadsFinished
                // happen there.
                runOnUiThread { finishUploadCheck(uploadResult) }
            }

        }
    }

    private fun finishUploadCheck(uploadFlag: Boolean) {
        if (!uploadFlag) {
            toast(getLanguageString(R.string.upload_image_failed, "common\$common\$image_upload_failed"))
        }
        // The failure toast is shown even when the activity is finishing, but the subclass
        // callback is not.
        if (!isFinishing) {
            onUploadsFinished(uploadImages, uploadFlag)
        }
    }


    private inner class ClearSignTask : Runnable {

        /**
         * Clearing signBean makes the next dispatchUpload fetch credentials again.
         */
        override fun run() {
            signBean = null
        }
    }
}
