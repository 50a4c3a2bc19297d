package cn.gartenia.yutaohttp.partial

/**
 * Reified T lets callers write partial<Foo>() without passing a class object.
 */
inline fun <reified T : Any> partial(): Partial<T> = Partial()
