package com.gartenia.playwellshop.products

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.gartenia.playwellshop.ShopTest
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.lang.reflect.Proxy

/** Helpers for the product screens' tests: taps, rows, the picture picker and screen results. */
abstract class ProductTest : ShopTest() {

    /** The texts of each row the list's adapter makes, one string a row. */
    fun rows(list: ListView): List<String> =
        (0 until list.adapter.count).map { texts(list.adapter.getView(it, null, list)).joinToString(" ") }

    fun rows(screen: Activity, id: Int) = rows(screen.findViewById<ListView>(id))

    /** The next started screen, checked to be [type]. */
    fun next(type: Class<*>): Intent = nextStarted()!!.also { assertEquals(type.name, it.component!!.className) }

    /** Hands [caller] what [callee] finished with, as Android does for startActivityForResult. */
    fun handBack(caller: Activity, started: Intent, callee: Activity) {
        assertTrue(callee.isFinishing)
        shadowOf(caller).receiveResult(started, shadowOf(callee).resultCode, shadowOf(callee).resultIntent)
    }

}

/**
 * Hands the app an IWXAPI that records the requests it is given and sends none, as the SDK does
 * without WeChat installed (the SDK's own classes don't load instrumented).
 */
@Implements(value = WXAPIFactory::class, isInAndroidSdk = false)
class ShadowWeChat {
    companion object {
        val handed = ArrayList<BaseReq>()

        @JvmStatic
        @Implementation
        fun createWXAPI(context: Context, appId: String): IWXAPI =
            Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, method, args ->
                if (method.name == "sendReq") handed.add(args[0] as BaseReq)
                if (method.returnType == Boolean::class.javaPrimitiveType) false else null
            } as IWXAPI
    }
}
