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

    // Named so that calls like finish() inside a caller's request block still reach the screen.
    internal var startBlock: () -> Unit = {}
    internal var successBlock: (ByteArray) -> Unit = {}
    internal var failBlock: (VolleyError) -> Unit = {}
    internal var finishBlock: () -> Unit = {}

    fun setUrl(url: String) {
        this.url = url
    }

    fun setRaw(raw: String) {
        this.raw = raw
    }

    fun params(block: Partial<String>.() -> Unit) = params.block()

    fun files(block: Partial<String>.() -> Unit) = files.block()

    fun onStart(block: () -> Unit) {
        startBlock = block
    }

    fun onSuccess(block: (ByteArray) -> Unit) {
        successBlock = block
    }

    fun onFail(block: (VolleyError) -> Unit) {
        failBlock = block
    }

    fun onFinish(block: () -> Unit) {
        finishBlock = block
    }
}
