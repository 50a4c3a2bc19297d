/*
 * Volley request whose result is the raw response body as a byte array, not decoded, with a cache
 * entry taken from the response headers.
 */
package cn.gartenia.yutaohttp.request

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.Response.ErrorListener
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser

open class ByteRequest(
        method: Int,
        url: String,
        errorListener: ErrorListener? = object : ErrorListener {
            override fun onErrorResponse(error: VolleyError?) = Unit
        }
) : BaseRequest<ByteArray>(method, url, errorListener) {

    override fun parseNetworkResponse(response: NetworkResponse?): Response<ByteArray>? {

        // The body bytes pass through unchanged; a null response gives null data.
        return Response.success(response?.data, HttpHeaderParser.parseCacheHeaders(response))
    }
}
