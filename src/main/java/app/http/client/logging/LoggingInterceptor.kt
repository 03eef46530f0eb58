/*
 * Logs each HTTP exchange that passes through OkHttp and keeps a structured record of it.
 * intercept tags the call with a generated id, then writes the request line, headers and any
 * readable body to the Logger. It also fills a JsonObject with the method, URL, headers,
 * parameters and times before proceeding down the chain. After the response or a failure, it logs
 * the status, headers and body, copies a summary to DebugLog and passes the JsonObject's string
 * form to FileRecorder. Bodies are read from copies, so the caller still receives the full request
 * and response.
 */
package app.http.client.logging

import android.text.TextUtils
import app.util.DebugLog
import app.util.FileRecorder
import app.util.JsonObject
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Response
import okhttp3.internal.http.promisesBody
import okhttp3.internal.platform.Platform
import okio.Buffer
import okio.GzipSource

class LoggingInterceptor(private val logger: Logger = Logger.DEFAULT) : Interceptor {
    /**
     * Header names in this set have their value replaced by a block mark, both in the log line and
     * in the record; the set starts empty.
     */
    @Volatile
    private var redactedHeaders = emptySet<String>()

    /**
     * Receives each finished log line as a single string; intercept prefixes every line with the
     * request id, except the blank separator lines.
     */
    interface Logger {

        companion object {
            @JvmField
            val DEFAULT: Logger = DefaultLogger()

            /**
             * DEFAULT passes each line to OkHttp's Platform logger.
             */
            private class DefaultLogger : Logger {
                override fun log(message: String) {
                    Platform.get().log(message)
                }
            }
        }

        fun log(message: String)
    }

    private fun isEncoded(headers: Headers): Boolean {
        // Only a Content-Encoding other than identity or gzip counts as encoded, and a missing
        // header means plain; gzip response bodies are unzipped further down.
        val contentEncoding = headers["Content-Encoding"] ?: return false
        return !contentEncoding.equals("identity", true) &&
            !contentEncoding.equals("gzip", true)
    }


    private fun generateRequestId():String{
        // The id is the absolute hash of a random UUID, padded to 15 digits and prefixed with 1.
        // For example, a hash of -12345 becomes 12345, then "000000000012345", then
        // "1000000000012345".
        var requestIdHash = UUID.randomUUID().toString().hashCode()
        requestIdHash = if (requestIdHash < 0) -requestIdHash else requestIdHash
        var requestIdString = String.format("%015d", requestIdHash)
        requestIdString = "1$requestIdString"
        return requestIdString
    }

    /**
     * Each header is logged as its own line under the request id and copied into a nested object.
     * That object is stored as a map under type, such as requestHeaders or responseHeaders.
     */
    private fun logHeaders(requestId:String, messageObject: JsonObject,type:String, headers: Headers) {
        val jsonObject = JsonObject()
        val count = headers.size
        if (count > 0) {
            for (i in 0 until count) {
                val name = headers.name(i)
                val value: String
                if (redactedHeaders.contains(name)) {
                    value = "██"
                } else {
                    value = headers.value(i)
                }
                logger.log("$requestId, ${headers.name(i)}: $value")
                jsonObject[headers.name(i)] = value
            }
        }
        messageObject[type] = jsonObject.toMap()
    }

    private fun putBody(messageObject: JsonObject,type:String, value:Any?) {
        // A string that parses as a JSON object is stored in parsed form, so the record nests it;
        // otherwise the raw text is kept, as with "a=1&b=2".
        if (value is String) {
            try {
                messageObject[type] = JSON.parseObject(value)
            } catch (e: Exception) {
                messageObject[type] = value
            }
        }else {
            messageObject[type] = value
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBody = request.body

        // connection is null when this runs as an application interceptor, which is how
        // HttpManager adds it; the protocol is then left out of the first line.
        val connection = chain.connection()

        val requestId = generateRequestId()

        var requestStartMessage = String.format("%s, --> %s %s%s",
                requestId,
            request.method,
            request.url,
            if (connection != null) " " + connection.protocol() else "")
        if (requestBody != null) {
            // contentLength is -1 when the length is unknown, and then shows up as "(-1-byte
            // body)".
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)"
        }
        logger.log(requestStartMessage)

        val messageObject = JsonObject()
        messageObject["requestMethod"] = request.method
        messageObject["requestUrl"] = request.url.toString()


        if (requestBody != null) {
            // Request body headers are only present when installed as a network interceptor. Force
            // them to be included (when available) so there values are known.
            val headers = request.headers
            val requestContentType = requestBody.contentType()
            // Each value is logged only when no explicit header of that name exists, so it does
            // not appear twice alongside logHeaders.
            if (requestContentType != null && headers["Content-Type"] == null) {
                logger.log("$requestId, Content-Type: $requestContentType")
                messageObject["contentType"] = requestContentType
            }
            if (requestBody.contentLength() != -1L && headers["Content-Length"] == null) {
                logger.log("$requestId, Content-Length: ${requestBody.contentLength()}")
                messageObject["contentLength"] = requestBody.contentLength()
            }
        }


        logHeaders(requestId,messageObject, "requestHeaders",request.headers)
        // The first matching case wins. Null, encoded, duplex and one-shot bodies are never
        // written to a buffer, because a one-shot or duplex body that was read here could not be
        // sent again.
        when {
            requestBody == null -> {
                logger.log("$requestId, --> END ${request.method}")
            }
            isEncoded(request.headers) -> {
                logger.log("$requestId, --> END ${request.method} (encoded body omitted)")
            }
            requestBody.isDuplex() -> {
                logger.log("$requestId, --> END ${request.method} (duplex request body omitted)")
            }
            requestBody.isOneShot() ->{
                logger.log("$requestId, --> END ${request.method} (one-shot body omitted)")
            }
            requestBody is MultipartBody -> {
                val bodyParts = requestBody.parts
                val bodyJsonArray = JSONArray()
                // A part without headers gives an empty map and is left out of the array. A part's
                // body is written into a buffer only when its declared length is under 500 bytes,
                // and an unknown length of -1 also passes this check.
                for (part in bodyParts) {
                    val headers = part.headers
                    val bodyJsonObject = JsonObject()
                    if (headers != null){
                        val partHeadersCount = headers.size
                        if (partHeadersCount > 0) {
                            for (partHeadersIndex in 0 until partHeadersCount) {
                                val partHeadersName = headers.name(partHeadersIndex)
                                val partHeadersValue = headers.value(partHeadersIndex)
                                bodyJsonObject[partHeadersName] = partHeadersValue
                            }
                        }
                    }

                    val bodyMap = bodyJsonObject.toMap()
                    if (bodyMap.isEmpty()){
                        continue
                    }
                    if (part.body.contentLength() < 500) {
                        val buffer = Buffer()
                        part.body.writeTo(buffer)
                        bodyJsonObject["part.body"] = buffer.toString()
                        bodyJsonArray.add(bodyMap)
                    } else{
                        bodyJsonArray.add(bodyMap)
                    }
                }
                val jsonString = bodyJsonArray.toString()
                logger.log("$requestId, $jsonString")
                logger.log("$requestId, --> END ${request.method} (${requestBody.contentLength()}-byte body)")
                putBody(messageObject,"requestParams",jsonString)
            }
            else -> {
                val buffer = Buffer()
                // writeTo writes the body into a local buffer; the request passed to proceed later
                // writes its own body again.
                requestBody.writeTo(buffer)

                val contentType = requestBody.contentType()
                val charset: Charset = contentType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
                logger.log("")
                // readString consumes only this local buffer, and the text is stored as
                // requestParams.
                if (buffer.isPlaintext()) {
                    val requestParamsString = buffer.readString(charset)
                    logger.log("$requestId, $requestParamsString")
                    logger.log("$requestId, --> END ${request.method} (${requestBody.contentLength()}-byte body)")
                    putBody(messageObject,"requestParams",requestParamsString)
                } else {
                    logger.log("$requestId, --> END ${request.method} (binary ${requestBody.contentLength()}-byte body omitted)")
                }
            }
        }

        // tookMs covers only the proceed call, while requestTime and responseTime are wall-clock
        // stamps taken around it.
        val startNs = System.nanoTime()
        messageObject["requestTime"] = System.currentTimeMillis()
        val response: Response
        try {
            response = chain.proceed(request)
        } catch (e: Exception) {
            // A failed call is still recorded, with requestFailed set, and the exception is then
            // rethrown so the caller sees the same failure.
            logger.log("$requestId, <-- HTTP FAILED: $e")
            DebugLog.error("HttpRequest",
                "$requestId, [requestUrl] = "+ request.url +" || [requestParams] = ${messageObject.getString("requestParams")}" +
                        " || [requestFailed] = ${e.message}")
            messageObject["requestFailed"] = e.message
            FileRecorder.getInstance().record(messageObject.toString())
            throw e
        }

        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)

        val responseBody = response.body!!
        val contentLength = responseBody.contentLength()
        val bodySize = if (contentLength != -1L) "$contentLength-byte" else "unknown-length"


        logger.log("$requestId, <-- ${response.code}${if (response.message.isEmpty()) "" else " " + response.message} ${response.request.url} " +
            "(${tookMs}ms, $bodySize body)")

        val responseHeaders = response.headers

        messageObject["responseTime"] = System.currentTimeMillis()
        logHeaders(requestId,messageObject,"responseHeaders",responseHeaders)
        messageObject["responseCode"] = response.code

        // promisesBody is false for cases such as HEAD requests and 204 or 304 responses, so no
        // body is read for them.
        if (!response.promisesBody()) {
            logger.log("$requestId, <-- END HTTP")
        } else if (isEncoded(response.headers)) {
            logger.log("$requestId, <-- END HTTP (encoded body omitted)")
        } else {
            val source = responseBody.source()
            // Requesting Long.MAX_VALUE bytes pulls the whole body into the source's buffer. Since
            // only clones of that buffer are read, the bytes stay there for the caller.
            source.request(Long.MAX_VALUE) // Buffer the entire body.
            var buffer = source.buffer

            var gzippedLength: Long? = null
            // The compressed size is saved and a clone is decompressed into a new buffer. For
            // example, 300 gzipped bytes that expand to 1200 are logged as "1200-byte,
            // 300-gzipped-byte body".
            if ("gzip".equals(responseHeaders["Content-Encoding"], ignoreCase = true)) {
                gzippedLength = buffer.size
                GzipSource(buffer.clone()).use { gzippedResponseBody ->
                    buffer = Buffer()
                    buffer.writeAll(gzippedResponseBody)
                }
            }

            val contentType = responseBody.contentType()
            val charset: Charset = contentType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8

            // A non-text body omits its content from the log. The info lines and the FileRecorder
            // record below are still written for this call.
            if (!buffer.isPlaintext()) {
                logger.log("")
                logger.log("$requestId, <-- END HTTP (binary ${buffer.size}-byte body omitted)")
            } else {
                // Only a declared length of 0 skips the body text; an unknown length of -1 still
                // has its body logged and stored as response.
                if (contentLength != 0L) {
                    val responseString = buffer.clone().readString(charset)
                    logger.log("")
                    logger.log("$requestId, $responseString")
                    putBody(messageObject,"response",responseString)
                }

                if (gzippedLength != null) {
                    logger.log("$requestId, <-- END HTTP (${buffer.size}-byte, $gzippedLength-gzipped-byte body)")
                } else {
                    logger.log("$requestId, <-- END HTTP (${buffer.size}-byte body)")
                }
            }
        }
        // requestParams is set only for multipart or plain-text request bodies, so other requests
        // log no parameter line.
        val requestParams = messageObject.getString("requestParams")
        if (!TextUtils.isEmpty(requestParams)){
            DebugLog.info("HttpRequest", "$requestId, [requestParams] = $requestParams")
        }
        // Any code other than 200, including other 2xx codes, is reported through DebugLog.error
        // together with the status message.
        if (response.code == 200) {
            DebugLog.info("HttpRequest",
                "$requestId, [requestUrl] = "+ request.url +" || [response] = ${messageObject.getString("response")}")
        } else {
            DebugLog.error("HttpRequest",
                "$requestId, [requestUrl] = "+ request.url +" || [responseCode] = ${response.code} || [requestFailed] = ${response.message}")
        }
        // The record is written after the response has been read, so it holds the response
        // headers, code, times and, when one was logged, the parsed body.
        FileRecorder.getInstance().record(messageObject.toString())
        return response
    }
}
