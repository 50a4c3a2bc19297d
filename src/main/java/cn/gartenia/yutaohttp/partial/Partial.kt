package cn.gartenia.yutaohttp.partial

/**
 * Reified T lets callers write partial<Foo>() without passing a class object.
 */
inline fun <reified T : Any> partial(): Partial<T> = Partial()

/**
 * Key/value pairs of a request, filled inside params { } and files { }:
 * "key" - value, "key" -= value or minus("key", value).
 */
class Partial<T : Any> {

    val entries: MutableMap<String, T> = linkedMapOf()

    operator fun String.minus(value: T) {
        entries[this] = value
    }

    operator fun String.minusAssign(value: T) {
        entries[this] = value
    }

    @JvmName("put")
    fun minus(key: String, value: T) {
        entries[key] = value
    }
}
