/*
 * Runnable that only forwards run to the wrapped runnable.
 */
package com.gartenia.playwellshop.activity.head

internal class WrappedRunnable(
    private val runnable:Runnable
):Runnable {
    override fun run() {
        runnable.run()
    }

}
