/*
 * Runs each caller block against a fresh RequestWrapper. send then fixes the url and places the
 * params: in the query for GET and DELETE, or handed to the request for POST and PUT. It picks a
 * multipart, JSON or default body and adds the request to one shared queue. onStart runs before
 * queueing, and each request then ends in onSuccess or onFail, both followed by onFinish. upload
 * is a POST whose body multipartBody builds from the params and the file bytes.
 */
package cn.gartenia.yutaohttp.request

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.NoCache
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URLEncoder
import java.util.UUID

/**
 * Sends the requests that callers describe with a RequestWrapper; the callbacks arrive on the
 * main thread. When the system property "playwellshop.baseUrl" is set, the scheme and host of
 * every url are replaced by it.
 */
object Http {

    const val BASE_URL_PROPERTY = "playwellshop.baseUrl"

    /**
     * Built and started on the first send; with NoCache no response is stored.
     */
    private val queue: RequestQueue by lazy {
        RequestQueue(NoCache(), BasicNetwork(HurlStack())).apply { start() }
    }

    fun get(block: RequestWrapper.() -> Unit) = send(Request.Method.GET, block)

    fun post(block: RequestWrapper.() -> Unit) = send(Request.Method.POST, block)

    fun put(block: RequestWrapper.() -> Unit) = send(Request.Method.PUT, block)

    fun delete(block: RequestWrapper.() -> Unit) = send(Request.Method.DELETE, block)

    fun upload(block: RequestWrapper.() -> Unit) = send(Request.Method.POST, block, true)

    private fun send(method: Int, block: RequestWrapper.() -> Unit, multipart: Boolean = false) {
        val wrapper = RequestWrapper().apply(block)
        var url = wrapper.url
        // Only the leading scheme and host, port included, are replaced and the path is kept.
        // trimEnd stops a trailing slash in the property from doubling the path's own slash. A url
        // with no scheme is left unchanged.
        System.getProperty(BASE_URL_PROPERTY)?.let { url = url.replaceFirst(Regex("^[a-zA-Z]+://[^/]+"), it.trimEnd('/')) }
        val params = wrapper.params.entries
        if ((method == Request.Method.GET || method == Request.Method.DELETE) && params.isNotEmpty()) {
            // Keys and values are form-encoded: a url holding "?page=1" plus param a = "x y"
            // becomes "...?page=1&a=x+y".
            url += (if (url.contains('?')) "&" else "?") + params.entries.joinToString("&") {
                URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
            }
        }
        val request = object : ByteRequest(method, url, Response.ErrorListener {
            wrapper.failBlock(it)
            wrapper.finishBlock()
        }) {
            // One boundary per request, shared by the content type and the body so the parts can
            // be split.
            private val boundary = UUID.randomUUID().toString()

            // Multipart wins over raw, and raw JSON wins over ByteRequest's default.
            override fun getBodyContentType(): String = when {
                multipart -> "multipart/form-data; boundary=$boundary"
                wrapper.raw != null -> "application/json; charset=UTF-8"
                else -> super.getBodyContentType()
            }

            override fun getBody(): ByteArray? = when {
                multipart -> multipartBody(boundary, params, wrapper.files.entries)
                wrapper.raw != null -> wrapper.raw!!.toByteArray(Charsets.UTF_8)
                else -> super.getBody()
            }
        }
        if (method == Request.Method.POST || method == Request.Method.PUT) request.setParams(params)
        // A null response reaches onSuccess as an empty array, so callbacks need no null check.
        request._listener = Response.Listener {
            wrapper.successBlock(it ?: ByteArray(0))
            wrapper.finishBlock()
        }
        request.setShouldCache(false)
        // 20-second timeout and zero retries: each request is tried once.
        request.retryPolicy = DefaultRetryPolicy(20000, 0, 1f)
        wrapper.startBlock()
        queue.add(request)
    }

    /**
     * Each part opens with "--boundary", CRLF-ended headers and a blank line. Files are read whole
     * into memory, so a missing path makes readBytes throw.
     */
    private fun multipartBody(boundary: String, params: Map<String, String>, files: Map<String, String>): ByteArray {
        val out = ByteArrayOutputStream()
        fun line(text: String) = out.write("$text\r\n".toByteArray(Charsets.UTF_8))
        params.forEach { (name, value) ->
            line("--$boundary")
            line("Content-Disposition: form-data; name=\"$name\"")
            line("")
            line(value)
        }
        files.forEach { (name, path) ->
            val file = File(path)
            line("--$boundary")
            line("Content-Disposition: form-data; name=\"$name\"; filename=\"${file.name}\"")
            line("Content-Type: application/octet-stream")
            line("")
            out.write(file.readBytes())
            line("")
        }
        line("--$boundary--")
        return out.toByteArray()
    }
}
