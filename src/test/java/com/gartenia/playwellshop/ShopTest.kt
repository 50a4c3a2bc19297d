package com.gartenia.playwellshop

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.gartenia.yutaohttp.request.Http
import com.gartenia.playwellshop.utils.FPublic
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/**
 * Base of the job tests: a fresh stand-in backend per test, the app pointed at it through Http's
 * base-URL setting, and small helpers to wait for answers and read what a screen shows.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ShopTest {

    lateinit var server: StubServer
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = StubServer(0)
        server.start()
        System.setProperty(Http.BASE_URL_PROPERTY, server.baseUrl())
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty(Http.BASE_URL_PROPERTY)
    }

    /**
     * Runs the main looper until [done] holds (answers arrive there), or fails after 10 s; the
     * looper's clock moves on with real time, so posted frames and delays run too.
     */
    fun waitUntil(what: String = "condition", done: () -> Boolean) {
        val end = realTime() + 10000
        while (true) {
            step()
            if (done()) return
            assertTrue("timed out waiting for $what", realTime() < end)
        }
    }

    /** Lets the requests in flight answer: runs the main looper for [millis]. */
    fun settle(millis: Long = 700) {
        val end = realTime() + millis
        while (realTime() < end) step()
    }

    private fun step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }

    private fun realTime() = System.nanoTime() / 1000000

    /** Logs in on the server the way Enter does and saves what Enter saves; returns the token. */
    fun loginAs(username: String, password: String = "123456"): String {
        val captchaId = "test-" + username
        call("GET", "/api/captcha?captchaId=$captchaId&timestamp=1", null)
        val form = listOf("username" to username, "password" to password, "captchaId" to captchaId,
            "captcha" to server.captchaCode(captchaId)).joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }
        val body = call("POST", "/api/business/login", form)
        val payload = JsonParser.parseString(body).asJsonObject["payload"].asJsonObject
        FPublic.saveData("isfrist", "1", app)
        FPublic.saveData("UserLogin", body, app)
        FPublic.saveData("LOCALTOKEN", payload["token"].asString, app)
        FPublic.saveData("LOCALID", payload["id"].asString, app)
        return payload["token"].asString
    }

    /** Saves the store info the way TabActivity does. */
    fun saveStoreInfo(token: String) {
        FPublic.saveData("BusinessInfo", call("GET", "/api/store?token=$token", null), app)
    }

    private fun call(method: String, path: String, form: String?): String {
        val connection = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (form != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(form.toByteArray()) }
        }
        return connection.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
    }

    /** Starts a screen and keeps its controller, to leave it and come back (pause, resume). */
    fun <T : Activity> controller(type: Class<T>, intent: Intent = Intent(app, type)): ActivityController<T> =
        Robolectric.buildActivity(type, intent.setClass(app, type)).setup()

    fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(app, type)): T = controller(type, intent).get()

    fun click(screen: Activity, id: Int) = assertTrue("click on $id", screen.findViewById<View>(id).performClick())

    fun type(screen: Activity, id: Int, value: String) = screen.findViewById<EditText>(id).setText(value)

    fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /** The next Activity the app started (each is handed out once). */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** Waits until the app starts another Activity, and returns its Intent. */
    fun waitForStart(what: String): Intent {
        var next: Intent? = null
        waitUntil(what) { next = nextStarted(); next != null }
        return next!!
    }

    /**
     * Picks pictures as a person does in FPublic.photoSelect's sheet (opened by [opener], or
     * already open): grants storage, taps "相册", and hands the gallery's callback files made here.
     */
    fun pickPictures(opener: View?, vararg names: String) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        PictureSelectionConfig.listener = null
        // A person picks more slowly than the picker's 800 ms guard against double clicks.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        opener?.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertEquals("the gallery", PictureSelectorActivity::class.java.name, nextStarted()?.component?.className)
        PictureSelectionConfig.listener.onResult(names.map { name ->
            val file = File(app.cacheDir, name).apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }
            LocalMedia().apply { path = file.path; androidQToPath = file.path }
        }.toMutableList())
    }

    /** Pulls the list down to refresh. */
    fun pull(smart: SwipeRefreshLayout) {
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(smart) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** The texts of the visible TextViews under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun table(name: String): MutableList<JsonObject> = server.table(name)

    fun row(name: String, id: Long): JsonObject = table(name).first { it["id"].asLong == id }
}
