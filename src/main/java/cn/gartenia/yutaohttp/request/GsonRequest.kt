/*
 * Volley request that turns a JSON response body into an object of a given type with Gson. The
 * body is read as text, deserialized, and returned with a cache entry from the headers; malformed
 * JSON becomes a ParseError for the error listener instead of a result.
 */
package cn.gartenia.yutaohttp.request

import android.util.Log
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.Response.ErrorListener
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import java.io.UnsupportedEncodingException
import java.lang.reflect.Type
import java.nio.charset.Charset

open class GsonRequest<D>(
        method: Int,
        url: String,
        private val type: Type,
        errorListener: ErrorListener? = object : ErrorListener {
            override fun onErrorResponse(error: VolleyError) = Unit
        }
) : BaseRequest<D>(method, url, errorListener) {

    private val gson: Gson = GsonBuilder().create()

    override fun parseNetworkResponse(response: NetworkResponse): Response<D> {

        try {

            // Decodes with the device's default charset, not the charset named in the response's
            // Content-Type header.
            val json = String(response.data, Charset.defaultCharset())
            return Response.success(gson.fromJson(json, type), HttpHeaderParser.parseCacheHeaders(response))

        } catch (e: UnsupportedEncodingException) {

            Log.e(javaClass.simpleName, e.toString())
            return Response.error(ParseError(e))

        } catch (e: JsonSyntaxException) {

            Log.e(javaClass.simpleName, e.toString())
            return Response.error(ParseError(e))
        }
    }
}
