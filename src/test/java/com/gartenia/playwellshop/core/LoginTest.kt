/*
 * Drives the Enter screen against the server: openLogin sets the first-run flag and waits for the
 * captcha image, and logIn fills the three fields, by default with the code the server holds for
 * the screen's captchaId, then taps the button. Tests check where each kind of account lands, the
 * saved token, and that refusals show the server's text and save nothing.
 */
package com.gartenia.playwellshop.core

import android.widget.EditText
import android.widget.ImageView
import com.gartenia.playwellshop.MainActivity
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.ShopTest
import com.gartenia.playwellshop.TabActivity
import com.gartenia.playwellshop.activity.enter.Enter
import com.gartenia.playwellshop.activity.management.StoreMessage
import com.gartenia.playwellshop.utils.FPublic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Login: the captcha, the form sent to the server, and where each kind of account goes. */
class LoginTest : ShopTest() {

    private fun openLogin(): Enter {
        FPublic.saveData("isfrist", "1", app)
        val enter = start(Enter::class.java)
        waitUntil("captcha image") { enter.findViewById<ImageView>(R.id.img_code).drawable != null }
        return enter
    }

    private fun Enter.logIn(username: String, password: String, captcha: String = server.captchaCode(captchaId.toString())) {
        findViewById<EditText>(R.id.username).setText(username)
        findViewById<EditText>(R.id.userpassword).setText(password)
        findViewById<EditText>(R.id.usercode).setText(captcha)
        findViewById<android.view.View>(R.id.btn_enter).performClick()
    }

    @Test
    fun bossWithStoreReachesTheTabsAndTheNextStartSkipsTheLogin() {
        val enter = openLogin()
        val first = server.captchaCode(enter.captchaId.toString())
        // Tapping the image requests a new captcha; the wait proves the code for captchaId changed
        // on the server before logging in with the new one.
        enter.findViewById<ImageView>(R.id.img_code).performClick()
        waitUntil("a new captcha") { server.captchaCode(enter.captchaId.toString()) != first }
        enter.logIn("boss", "123456")
        val next = waitForStart("login")
        assertEquals(TabActivity::class.java.name, next.component!!.className)
        assertEquals("boss", next.getStringExtra("identify"))
        val token = FPublic.getData("LOCALTOKEN", app)
        // The saved token must equal the one the server stored for account 1.
        assertEquals(token, row("accounts", 1)["token"].asString)

        // With the token saved, the next start goes straight to the tabs.
        start(MainActivity::class.java)
        assertEquals(TabActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun staffGoesToTheTabsAsStaffAndABossWithoutStoreToStoreCreation() {
        var enter = openLogin()
        enter.logIn("staff", "123456")
        assertEquals("staff", waitForStart("staff login").getStringExtra("identify"))

        enter = openLogin()
        enter.logIn("newboss", "123456")
        val next = waitForStart("newboss login")
        assertEquals(StoreMessage::class.java.name, next.component!!.className)
        // The store-creation screen receives point 1; the store tab's message entry sends point 2.
        assertEquals(1, next.getIntExtra("point", 0))
    }

    @Test
    fun wrongPasswordOrCaptchaShowsTheServersMessageAndStays() {
        val enter = openLogin()
        enter.logIn("boss", "wrong")
        waitUntil("refusal") { lastToast() != null }
        assertEquals("用户名或密码错误", lastToast())
        // The right password with one extra digit on the right code isolates the captcha refusal.
        enter.logIn("boss", "123456", server.captchaCode(enter.captchaId.toString()) + "9")
        waitUntil("captcha refusal") { lastToast() == "验证码错误" }
        assertNull(nextStarted())
        // Neither refusal left a token behind.
        assertEquals("", FPublic.getData("LOCALTOKEN", app))
    }
}
