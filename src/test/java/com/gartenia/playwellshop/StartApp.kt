package com.gartenia.playwellshop

import android.app.Activity
import org.junit.Test
import org.robolectric.Robolectric

/**
 * The program run the way its host runs it (README's start command, not part of the test run):
 * the launcher MainActivity starts against the stand-in backend, the screen it hands on to is
 * started, and that screen's name and texts are printed.
 */
class StartApp : ShopTest() {

    @Test
    fun start() {
        start(MainActivity::class.java)
        val next = nextStarted()!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(next.component!!.className) as Class<Activity>
        val screen = Robolectric.buildActivity(type, next).setup().get()
        settle(2000)
        println("Screen: " + type.simpleName)
        println("Texts: " + texts(screen.window.decorView).joinToString(" | "))
    }
}
