/*
 * Base for Volley requests that keep headers and form parameters in their own mutable maps and
 * pass each parsed result to an optional listener; errors go to an error listener that defaults to
 * a no-op.
 */
package cn.gartenia.yutaohttp.request

import com.android.volley.Request
import com.android.volley.Response.ErrorListener
import com.android.volley.Response.Listener
import com.android.volley.VolleyError

abstract class BaseRequest<D>(
        method: Int,
        url: String,
        errorListener: ErrorListener? = object : ErrorListener {
            override fun onErrorResponse(error: VolleyError) = Unit
        }
) : Request<D>(method, url, errorListener) {

    internal var _listener: Listener<D>? = null

    protected val DEFAULT_CHARSET = "UTF-8"

    protected val _heads: MutableMap<String, String> = mutableMapOf<String, String>()
    protected val _params: MutableMap<String, String> = mutableMapOf<String, String>()

    // Volley reads these same maps when it builds the request, so values given to setParams and
    // setHeaders must be added before sending; putAll replaces values for keys already present.
    override fun getParams(): MutableMap<String, String> = _params

    override fun getHeaders(): MutableMap<String, String> = _heads

    /**
     * 设置请求头
     */
    fun setHeaders(heads: Map<String, String>) {
        this._heads.putAll(heads)
    }

    fun setParams(params: Map<String, String>) {
        this._params.putAll(params)
    }

    override fun deliverResponse(response: D) {
        // If no _listener was set, the parsed response is dropped.
        this._listener?.onResponse(response)
    }

}
