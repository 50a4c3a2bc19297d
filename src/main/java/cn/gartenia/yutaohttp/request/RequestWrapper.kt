package cn.gartenia.yutaohttp.request

import cn.gartenia.yutaohttp.partial.Partial
import cn.gartenia.yutaohttp.partial.partial
import com.android.volley.VolleyError

/**
 * One request as its caller describes it inside Http.get { } and the like: the url, a raw JSON
 * body or params, files for an upload, and the callbacks.
 */
class RequestWrapper {

    @set:JvmName("assignUrl")
    var url: String = ""

    @set:JvmName("assignRaw")
    var raw: String? = null

    val params: Partial<String> = partial()
    val files: Partial<String> = partial()

    internal var start: () -> Unit = {}
    internal var success: (ByteArray) -> Unit = {}
    internal var fail: (VolleyError) -> Unit = {}
    internal var finish: () -> Unit = {}

    fun setUrl(url: String) {
        this.url = url
    }

    fun setRaw(raw: String) {
        this.raw = raw
    }

    fun params(block: Partial<String>.() -> Unit) = params.block()

    fun files(block: Partial<String>.() -> Unit) = files.block()

    fun onStart(block: () -> Unit) {
        start = block
    }

    fun onSuccess(block: (ByteArray) -> Unit) {
        success = block
    }

    fun onFail(block: (VolleyError) -> Unit) {
        fail = block
    }

    fun onFinish(block: () -> Unit) {
        finish = block
    }
}
