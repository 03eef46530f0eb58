/*
 * Builds one shared OkHttpClient and turns RequestParams into OkHttp requests that run
 * asynchronously. Callers get the singleton and call post or execute. These build a Request from
 * the URL, the headers and an optional text body. enqueue then picks either the shared client or a
 * copy with a per-call timeout, and passes the result to a ResponseCallback. The HttpCall it
 * returns wraps the same OkHttp call that the callback reports on.
 */
package app.http.client

import android.text.TextUtils
import app.http.client.logging.LoggingInterceptor
import app.text.EmptyTextSource
import app.text.TextSource
import app.util.DebugLog
import com.taltetec.eframe.net.http.HttpCall
import com.taltetec.eframe.net.http.HttpMethod
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.d.ResponseCallback
import com.taltetec.eframe.net.http.d.ResultListener
import java.security.KeyStore
import java.util.Arrays
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.tls.OkHostnameVerifier

class HttpManager private constructor() {

    companion object {

        private var instance: HttpManager? = null

        /**
         * Double-checked lock: the first caller creates the instance under the class lock, and
         * later callers return it without locking.
         */
        fun getInstance(): HttpManager {
            if (instance == null) {
                synchronized(HttpManager::class.java) {
                    if (instance == null) {
                        instance = HttpManager()
                    }
                }
            }
            return instance!!
        }

    }

    /**
     * Built once in init; every call whose timeout is 20000 ms runs on this client, and any other
     * timeout runs on a copy derived from it.
     */
    private val client: OkHttpClient

    init {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(20000, TimeUnit.MILLISECONDS)
        builder.readTimeout(20000, TimeUnit.MILLISECONDS)
        builder.writeTimeout(20000, TimeUnit.MILLISECONDS)
        // The flag is read only once, while the singleton is built, so whether calls are logged
        // depends on its value at first use.
        if (DebugLog.enabled){
            builder.addInterceptor(LoggingInterceptor())
        }
        builder.followRedirects(true)
        // Host names are checked by OkHttp's own verifier against the certificate presented in the
        // session.
        builder.hostnameVerifier { s, sslSession -> this.verifyHostname(s, sslSession) }
        try {
            // Passing a null KeyStore makes the factory use the platform's default trusted
            // certificates. Exactly one X509TrustManager is required so that it can be handed to
            // sslSocketFactory along with the socket factory it backs.
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers = trustManagerFactory.trustManagers
            if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
                throw IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers))
            }
            val trustManager = trustManagers[0] as X509TrustManager
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, arrayOf(trustManager), null)
            val sslSocketFactory = sslContext.socketFactory
            builder.sslSocketFactory(sslSocketFactory, trustManager)
        } catch (e: Exception) {
            // If any step fails, the stack trace is printed and the builder keeps OkHttp's default
            // TLS setup.
            e.printStackTrace()
        }

        client = builder.build()
    }

    private fun verifyHostname(s: String, sslSession: SSLSession): Boolean {
        return OkHostnameVerifier.verify(s, sslSession)
    }

    fun <T> post(requestParams: RequestParams, requestListener: ResultListener<T>): HttpCall {
        return execute(HttpMethod.POST, requestParams, requestListener)
    }

    fun <T> execute(httpMethod: HttpMethod, requestParams: RequestParams, requestListener: ResultListener<T>): HttpCall {
        // The URL must be set; a null url throws here, before anything is enqueued.
        val builder = Request.Builder().url(requestParams.url!!)

        val headers = requestParams.headers
        if (headers != null) {
            for ((key, value) in headers) {
                builder.addHeader(key, value)
            }
        }
        // GET requests never carry a body; for other methods a body is attached only when params
        // is present.
        if (httpMethod != HttpMethod.GET) {
            val textSource = requestParams.params
            if (textSource != null) {
                var contentType:MediaType? = null
                try {
                    // Missing parts fall back to defaults. For example, contentType
                    // "application/json" with a null charset gives "application/json;
                    // charset=utf-8", and a string that cannot be parsed gives a null media type.
                    contentType = ((requestParams.contentType ?: "text/plain") + "; charset=" + (textSource.charset ?: "utf-8")).toMediaTypeOrNull()
                } catch (e: Exception) {
                    contentType = "text/plain; charset=utf-8".toMediaTypeOrNull()
                }
                if (TextUtils.isEmpty(textSource.charset)) {
                    // The body is attached through builder.post, so the request is sent with the
                    // POST method.
                    builder.post(textSource.params.toRequestBody(contentType))
                } else {
                    builder.post(textSource.params.toRequestBody(contentType))
                }
            }
        }
        return enqueue(builder.build(), requestParams.baseParser, requestParams.timeout, requestListener)
    }

    fun <T> enqueue(request: Request, baseParser: TextSource?, timeout: Long, requestListener: ResultListener<T>): HttpCall {
        val client: OkHttpClient
        // Only a timeout other than the default 20000 ms creates a new client. For example, 5000
        // gives a copy with 5-second connect, read and write limits; newBuilder makes it share the
        // connection pool and dispatcher of the shared client.
        if (timeout != 20000L) {
            val clientBuilder = this.client.newBuilder()
            clientBuilder.connectTimeout(timeout, TimeUnit.MILLISECONDS)
            clientBuilder.readTimeout(timeout, TimeUnit.MILLISECONDS)
            clientBuilder.writeTimeout(timeout, TimeUnit.MILLISECONDS)
            val httpClient = clientBuilder.build()
            client = httpClient
        } else {
            client = this.client
        }
        // enqueue returns at once, and the ResponseCallback receives the outcome later on an
        // OkHttp worker thread. A missing parser is replaced by an EmptyTextSource.
        val httpCall = client.newCall(request)
        val call = HttpCall(httpCall)
        httpCall.enqueue(ResponseCallback(requestListener, baseParser ?: EmptyTextSource(), call))
        return call
    }

}
