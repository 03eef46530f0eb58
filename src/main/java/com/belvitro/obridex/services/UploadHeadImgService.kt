/*
 * Uploads a third-party account's profile picture to OSS and then binds that account, all inside
 * one IntentService job. onHandleIntent loads the picture through Glide, finds its cached file and
 * calls enqueueUpload, then blocks in waitForUploads while the shared volatile running flag stays
 * true. enqueueUpload either goes straight to the bind request or first fetches a write token,
 * sets up OssManager with it and starts the puts. OSS callbacks report to checkAllUploaded, which
 * starts the bind once every started item has finished. Failures and the bind response clear
 * running so the worker can return, and onDestroy cancels outstanding OSS and HTTP tasks.
 */
package com.belvitro.obridex.services

import android.app.IntentService
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.TextUtils
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.belvitro.common.bean.OssSignBean
import com.belvitro.common.bean.OtherAccountBean
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.RequestFactory
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.AppPrefs
import com.belvitro.common.utils.OssManager
import com.thaifintech.obridex.BuildConfig
import com.obridex.baselib.utils.ImageCachePathProvider
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.HttpCall
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import app.util.DebugLog
import api.request.CustomerRequestFactory
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

class UploadHeadImgService : IntentService("UploadHeadImgService"){
    /**
     * Set back to null by ClearSignTask thirty minutes after a token is fetched.
     */
    private var ossSignBean: OssSignBean? = null

    /**
     * Created lazily by scheduleTimeout; Handler() binds to the Looper of the thread that first
     * calls it.
     */
    private var handler: Handler? = null
    private var clearSignTask: ClearSignTask? = null

    /**
     * Every HTTP call started here is kept so onDestroy can cancel any still running; the list is
     * created on the first addHttpTask.
     */
    private var httpTasks: ArrayList<HttpCall>? = null

    private fun addHttpTask(task: HttpCall) {
        if (null == httpTasks) {
            httpTasks = ArrayList()
        }
        httpTasks!!.add(task)

    }

    /**
     * Inner class so it can null the service's ossSignBean; scheduleTimeout posts it and
     * cancelTimeout removes it.
     */
    private inner class ClearSignTask : Runnable {
        override fun run() {
            ossSignBean = null
        }
    }

    /**
     * Number of 500 ms polls made by waitForUploads; onDestroy resets it.
     */
    private var waitCount = 0

    /**
     * totalCount is set to the queue size when uploads start; finishedCount grows once per skipped
     * item and once per OSS callback through checkAllUploaded.
     */
    private var totalCount = 0
    private var finishedCount = 0

    /**
     * Certificate path and bucket from the last enqueueUpload call.
     */
    private var certificate = ""
    private var bucketName = ""

    /**
     * Tears down in order: the pending token timeout, unfinished OSS puts, the queue and live HTTP
     * calls, then clears running so no waiter keeps looping.
     */
    override fun onDestroy() {
        super.onDestroy()

        cancelTimeout()

        for (task in asyncTasks) {
            if (task != null && !task.isCompleted) {
                task.cancel()
            }
        }
        asyncTasks.clear()

        uploadList.clear()

        httpTasks?.let {
            for (task in it) {
                if (!task.isCanceled) {
                    task.cancel()
                }
            }
        }

        waitCount = 0
        running = false
    }

    /**
     * The only add is in enqueueUpload, right after a clear, so after each enqueueUpload call the
     * list holds exactly one item.
     */
    private val uploadList = ArrayList<UploadImageBean>()

    /**
     * 上传任务的key，urlFileName+filePath
     */
    private val uploadedKeys = ConcurrentHashMap<String, Boolean>()

    /**
     * OSS put handles kept for cancellation; a null entry is stored when OssManager.client is
     * null, which onDestroy skips.
     */
    private val asyncTasks = ArrayList<OSSAsyncTask<PutObjectResult>?>()

    override fun onHandleIntent(intent: Intent?) {
        intent?.let {
            val bundle = it.extras
            bundle?.let {
                val userId = it.getString("user_id", null)
                val account = it.getParcelable<OtherAccountBean>("account_bean")

                // A user id and an account with a picture URL are both required; otherwise the
                // intent is dropped without any upload.
                if(!TextUtils.isEmpty(userId) && account != null && !TextUtils.isEmpty(account.picture)){
                    // Set before the async load so waitForUploads below keeps blocking until a
                    // callback or thread clears it.
                    running = true
                    // The bitmap itself is never used; the file is later read back through
                    // ImageCachePathProvider by the same picture URL.
                    ImageLoader.requestManagerFor(this)?.asBitmap()?.load(account.picture)
                        ?.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)?.into(object  : SimpleTarget<Bitmap>(){
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                // Path lookup and enqueueUpload run on a new thread, not on the
                                // Glide callback thread.
                                thread {
                                    //上传头像到OSS后绑定账号
                                    val path = ImageCachePathProvider.getCachedFilePath(this@UploadHeadImgService, account.picture)
                                    DebugLog.d("UploadHeadImgService", "========path=======$path")
                                    if(!TextUtils.isEmpty(path)){
                                        // Example: user 42 gives object key
                                        // shop/customer/head/42/<32 hex chars>.jpg and certificate
                                        // shop/customer/head/42, put into the public bucket.
                                        enqueueUpload(buildObjectKey("shop/customer/head/$userId"), path, "shop/customer/head/$userId", NetConfig.publicBucket, bean= account)
                                    }else{
                                        // No cached file means nothing to upload, so the wait ends
                                        // here.
                                        running = false
                                    }
                                }
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                running = false
                                DebugLog.d("UploadHeadImgService", "========onLoadFailed=======")
                            }
                        })

                    // Blocks the worker thread; IntentService stops itself only after
                    // onHandleIntent returns, so the service stays alive for the callbacks above.
                    waitForUploads()
                }
            }
        }
    }

    /**
     * Arms a one-shot of 30*60*1000 = 1,800,000 ms that nulls ossSignBean; the handler and task
     * are reused across calls.
     */
    private fun scheduleTimeout() {
        if (null == handler) {
            handler = Handler()
        }
        if (null == clearSignTask) {
            clearSignTask = ClearSignTask()
        }
        handler!!.postDelayed(clearSignTask!!, 30 * 60 * 1000L)
    }

    /**
     * Removes any pending clear and drops both references, so the next scheduleTimeout builds
     * fresh ones.
     */
    private fun cancelTimeout() {
        handler?.let {
            clearSignTask?.let {
                handler?.let {
                    it.removeCallbacks(clearSignTask!!)
                    handler = null
                    clearSignTask = null
                }
            }
        }
    }

    /**
     * 清空上传队列后加入新任务，key已存在时直接提交绑定，否则先请求OSS签名
     */
    fun enqueueUpload(urlFileName: String, filePath: String, certificate: String, bucketName: String,
                      dataType: String = "", bean: OtherAccountBean? = null) {

        if (this.certificate != certificate || this.bucketName != bucketName) {
            //不是当前可以使用的session
            this.certificate = certificate
            this.bucketName = bucketName
        }

        //新的上传任务到来，清空
        uploadList.clear()

        // The key joins the object key and local path; a key already in uploadedKeys skips the
        // token request and OSS put and goes straight to binding.
        val key = urlFileName + filePath
        uploadList.add(UploadImageBean(urlFileName, filePath, dataType, bean))

        dispatchUpload(uploadedKeys.containsKey(key), certificate, bucketName)
    }

    private fun dispatchUpload(uploaded: Boolean, certificate: String, bucketName: String) {
        if (uploaded) {
            uploadNext(uploadList, true)
        } else {
            requestOssSign(certificate, bucketName)
        }
    }

    /**
     * Only the first item is bound; an empty list or isSign false (some upload failed) just ends
     * the wait.
     */
    private fun uploadNext(toBeUploadedList: List<UploadImageBean>, isSign: Boolean) {
        if (toBeUploadedList.isEmpty()) {
            running = false
            return
        }

        if (isSign) {
            val obj = toBeUploadedList[0]
            obj.let {
                sendUploadRequest(it.urlFilePath, it.filePath, it.otherAccountBean)
            }
        } else {
            running = false
        }

    }

    /**
     * uploadFilePath is the OSS object key sent to the bind request; fileName is the local path,
     * passed on for the event posted after a successful bind.
     */
    private fun sendUploadRequest(uploadFilePath: String, fileName: String?, accountBean:OtherAccountBean) {
        //请求绑定账号接口
        addHttpTask(HttpManager.getInstance().post(
            CustomerRequestFactory.bindSocialRequest(uploadFilePath, accountBean = accountBean),
            UploadRecordCallback(fileName, this)))
    }

    /**
     * Fetches a temporary write token for the certificate path and bucket; only a successful
     * status with a non-null body goes on to upload, and any other outcome clears running.
     */
    private fun requestOssSign(certificate: String, bucketName: String) {
        addHttpTask(HttpManager.getInstance().post(RequestFactory
            .buildCosWriteToken(certificate, bucketName), object : ResultListener<ResponseHandler<OssSignBean>> {
            override fun onFailure(error: HttpException, content: String?) {
                running = false
            }

            override fun onSuccess(responseInfo: ResponseInfo, data: ResponseHandler<OssSignBean>) {
                data.let {
                    if (it.status.isSuccess) {
                        it.data?.let { bean ->
                            scheduleTimeout()
                            DebugLog.i("UploadHeadImgService", "===Oss Sign complete===")
                            startUploadImages(bean, bucketName)
                            return
                        }
                    }
                }

                running = false
            }
        }))
    }

    /**
     * On a new thread: configures the shared OSS client with the token's key id, secret and
     * security token, resets both counters, then starts a put for each pending item.
     */
    private fun startUploadImages(bean: OssSignBean, bucketName: String) {
        thread {
            bean?.let {
                OssManager.initClient(applicationContext,
                    NetConfig.ossEndpoint,
                    it.accessKeyId,
                    it.accessKeySecret, it.securityToken)

                totalCount = uploadList.size
                finishedCount = 0

                for (item in uploadList) {
                    // Items already uploaded or missing a path are counted as finished here
                    // without a callback; only started puts later reach checkAllUploaded.
                    if (!item.isUploadFlag && !TextUtils.isEmpty(item.urlFilePath) && !TextUtils.isEmpty(item.filePath)) {
                        uploadSingleImage(bucketName, item)
                    } else {
                        finishedCount++
                    }
                }
            }
        }
    }

    private fun uploadSingleImage(bucketName: String, uploadItem: UploadImageBean) {
        DebugLog.d("UploadHeadImgService", "asyncUploadImg filePath：${uploadItem.filePath}")
        val objectKeyFile = uploadItem.urlFilePath
        val put = PutObjectRequest(bucketName, objectKeyFile, uploadItem.filePath)
        // fileType defaults to 2 and becomes 1 only when the text after the first dot is exactly
        // jpg: head/42/ab.jpg gives 1, while a.b.jpg yields b.jpg and stays 2.
        var fileType = "2"
        val dotIndex = uploadItem.urlFilePath.indexOf('.')
        if (dotIndex > 0) {
            val type = uploadItem.urlFilePath.substring(dotIndex + 1)
            if ("jpg" == type) {
                fileType = "1"
            }
        }
        val buildType = AppPrefs.getInstance().getBuildType()
        // The server callback is attached only for a release build type or a stored build type of
        // release or beta; OSS then posts callbackBody to callbackUrl after storing the object.
        if("release" == BuildConfig.BUILD_TYPE || "release" == buildType || "beta" == buildType){
            val extCalback = HashMap<String, String>()
            extCalback["callbackUrl"] = "${NetConfig.apiHost}forward/report/file/data/record/add"
            extCalback["callbackBody"] = "channel=android&bucket=${bucketName}&path=${uploadItem.urlFilePath}&fileType=${fileType}"
            put.setCallbackParam(extCalback)
        }
        // Marks the item as in flight; checkAllUploaded acts only once every item has this set
        // back to true by a callback.
        uploadItem.isUploadTaskFlag = false

        val task = OssManager.client?.asyncPutObject(put, UploadCallback(uploadItem, this))

        asyncTasks.add(task)
    }

    /**
     * build the bucket object key with the prefix [directory]
     */
    private fun buildObjectKey(directory: String, ext: String? = null): String {
        // Appends a 32-character UUID with hyphens removed; ext must carry its own dot, and
        // without ext the name ends in .jpg.
        return if (null != ext) {
            "$directory/${UUID.randomUUID().toString().replace("-", "")}$ext"
        } else {
            "$directory/${UUID.randomUUID().toString().replace("-", "")}.jpg"
        }
    }

    /**
     * Synchronized so callbacks arriving together each get a distinct increment of finishedCount
     * and a consistent scan.
     */
    @Synchronized
    private fun checkAllUploaded() {
        // Example: one item gives totalCount 1; its callback raises finishedCount to 1, so the
        // list is scanned.
        if (++finishedCount >= totalCount) {
            var allOk = true
            var allSuccess = true
            for (it in uploadList) {
                // The scan stops at the first unfinished item (allOk false, nothing happens) or
                // the first failed one (allOk stays true, allSuccess false, so uploadNext ends the
                // wait).
                if (!it.isUploadTaskFlag) {
                    allOk = false
                    break
                }else{
                    if (!it.isUploadFlag) {
                        allSuccess = false
                        break
                    }
                }
            }
            if (allOk) {
                //全部任务结束
                DebugLog.i("UploadHeadImgService", "===uploadList size: ${uploadList.size}===")
                uploadNext(uploadList, allSuccess)
            }
        }
    }

    /**
     * Volatile because callback and spawned threads write it while the worker polls it; it starts
     * true.
     */
    @Volatile
    private var running = true

    /**
     * 阻塞当前线程直到上传流程结束或计数超限
     */
    private fun waitForUploads() {
        while (running) {
            // Counts 500 ms sleeps; after 2*60*1000 passes running is forced false and the loop
            // exits.
            if (++waitCount >= 2 * 60 * 1000) {
                running = false
            }
            Thread.sleep(500)
        }
    }

    /**
     * 单个上传回调
     */
    private class UploadCallback internal constructor(
            private val bean: UploadImageBean,
            private val service: UploadHeadImgService) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

        override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
            DebugLog.d("UploadHeadImgService", "asyncUploadImg filePath：${bean.filePath}  result: true")
            bean.isUploadTaskFlag = true
            bean.isUploadFlag = true
            service.checkAllUploaded()
        }

        override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
            // 请求异常
            val isCallBad = ( null != serviceException &&
                    serviceException.statusCode == 203)
            // A service status of 203 is handled exactly like success; any other failure marks the
            // item finished but not uploaded, which stops the bind.
            if (isCallBad) {
                DebugLog.d("UploadHeadImgService", "asyncUploadImg filePath：${bean.filePath}  result: true")
                bean.isUploadTaskFlag = true
                bean.isUploadFlag = true
                service.checkAllUploaded()
            } else {
                DebugLog.d("UploadHeadImgService", "asyncUploadImg filePath：${bean.filePath}  result: false")
                bean.isUploadTaskFlag = true
                bean.isUploadFlag = false
                service.checkAllUploaded()
            }

            DebugLog.e("UploadHeadImgService", "asyncUploadImg onFailure："+clientException?.message
                    +", ErrorCode："+serviceException?.errorCode
                    +", RequestId："+serviceException?.requestId
                    +", HostId："+serviceException?.hostId
                    +", RawMessage："+serviceException?.rawMessage)
        }
    }

    /**
     * Ends the job either way: a successful status with a non-empty path posts event 1029 carrying
     * the local file path, then running is cleared so waitForUploads returns.
     */
    private class UploadRecordCallback(private val filePath: String?, private val service: UploadHeadImgService) : ResultListener<ResponseHandler<*>> {

        override fun onSuccess(responseInfo: ResponseInfo, data: ResponseHandler<*>) {
            if (data.status.isSuccess && !TextUtils.isEmpty(filePath)) {
                EventPoster.postWhatWithObj(1029, filePath!!)
            }
            service.running = false
        }

        override fun onFailure(error: HttpException, content: String?) {
            service.running = false
        }
    }
}
