/*
 * Robolectric tests of the Http request builders against a local HttpServer that echoes each
 * request back as method, URI, Content-Type and body. Each test points Http.BASE_URL_PROPERTY at
 * the server, builds a request in the block or setter style, records its callbacks into events and
 * waits on the main looper for finish; the assertions check both what went over the wire and the
 * callback order.
 */
package cn.gartenia.yutaohttp.request

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress

/**
 * Http against an echo server on 127.0.0.1: it answers "METHOD path?query|content-type|body".
 */
@RunWith(RobolectricTestRunner::class)
class HttpTest {

    private lateinit var server: HttpServer
    private val events = mutableListOf<String>()

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val answer = "${exchange.requestMethod} ${exchange.requestURI}|${exchange.requestHeaders.getFirst("Content-Type")}|$body"
                .toByteArray(Charsets.UTF_8)
            // Only the path /missing answers 404, which is how the failure test reaches onFail.
            exchange.sendResponseHeaders(if (exchange.requestURI.path == "/missing") 404 else 200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        // Set after start so the chosen port is known; the test URLs name other hosts, and the
        // expected answers show their path and query arriving at this server.
        System.setProperty(Http.BASE_URL_PROPERTY, "http://127.0.0.1:${server.address.port}")
    }

    @After
    fun stopServer() {
        server.stop(0)
        System.clearProperty(Http.BASE_URL_PROPERTY)
    }

    /**
     * Each callback appends one entry, so a normal call leaves start, the echoed body, finish, and
     * events[1] is the echoed answer.
     */
    private fun RequestWrapper.record() {
        onStart { events.add("start") }
        onSuccess { events.add(String(it, Charsets.UTF_8)) }
        onFail { events.add("fail") }
        onFinish { events.add("finish") }
    }

    /**
     * Callbacks arrive on the main looper, which Robolectric runs only when idled, so the loop
     * idles it until finish appears or 10 s pass.
     */
    private fun await() {
        val end = System.currentTimeMillis() + 10000
        while (!events.contains("finish") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("no answer: $events", events.contains("finish"))
    }

    @Test
    fun getPutsParamsIntoTheQueryOfTheRewrittenUrl() {
        Http.get {
            url = "https://shop.example/api/store/storeFreight?a=1"
            // The space in "t 1" is form-encoded as +, and token is appended after the existing
            // a=1.
            params { "token" - "t 1" }
            record()
        }
        await()
        assertEquals(listOf("start", "GET /api/store/storeFreight?a=1&token=t+1|null|", "finish"), events)
    }

    @Test
    fun postSendsRawJsonOrFormParams() {
        Http.post {
            setUrl("https://api.shop.example/api/vile/list")
            setRaw("{\"token\":\"x\"}")
            record()
        }
        await()
        assertEquals("POST /api/vile/list|application/json; charset=UTF-8|{\"token\":\"x\"}", events[1])
        events.clear()
        Http.post {
            url = "https://wdlxcx.gartenia.com/api/business/login"
            params {
                "username" - "boss"
                "captcha" -= "12 34"
                // The expected body shows -, -= and a direct minus call each adding one pair, in
                // call order, with & encoded as %26 and a trailing &.
                minus("password", "p&w")
            }
            record()
        }
        await()
        assertEquals("POST /api/business/login|application/x-www-form-urlencoded; charset=UTF-8|" +
                "username=boss&captcha=12+34&password=p%26w&", events[1])
    }

    @Test
    fun uploadSendsParamsAndFilesAsMultipart() {
        val file = File.createTempFile("pic", ".png").apply { writeText("PNGDATA") }
        Http.upload {
            url = "https://shop.example/api/common/file/upload"
            params { "fileType" - "IMAGE" }
            files { "file" - file.path }
            record()
        }
        await()
        val answer = events[1]
        assertTrue(answer, answer.startsWith("POST /api/common/file/upload|multipart/form-data; boundary="))
        assertTrue(answer, answer.contains("name=\"fileType\"\r\n\r\nIMAGE\r\n"))
        assertTrue(answer, answer.contains("name=\"file\"; filename=\"${file.name}\"") && answer.contains("PNGDATA"))
    }

    @Test
    fun failingCallReachesOnFailThenOnFinish() {
        Http.delete {
            url = "https://shop-api.example/missing"
            record()
        }
        await()
        assertEquals(listOf("start", "fail", "finish"), events)
    }
}
