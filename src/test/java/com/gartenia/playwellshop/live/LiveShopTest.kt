package com.gartenia.playwellshop.live

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.ShopTest
import com.gartenia.playwellshop.activity.head.AllCommodity
import com.gartenia.playwellshop.activity.head.BroadCastHome
import com.gartenia.playwellshop.activity.head.BroadCastSystem
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Steps the live tests share: the boss's login, granted permissions, the hub and its rows. */
abstract class LiveShopTest : ShopTest() {

    fun loginBoss(): String = loginAs("boss").also { saveStoreInfo(it) }

    fun grant(vararg permissions: String = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) =
        shadowOf(app).grantPermissions(*permissions)

    fun hub(rooms: Int, records: Int): BroadCastSystem = start(BroadCastSystem::class.java).also { hub ->
        waitUntil("$rooms rooms and $records records") {
            list(hub, R.id.list_broadcast).count == rooms && list(hub, R.id.gridview).count == records
        }
    }

    fun list(activity: Activity, id: Int): AdapterView<*> = activity.findViewById(id)

    fun row(activity: Activity, id: Int, position: Int): View =
        list(activity, id).let { it.adapter.getView(position, null, it) }

    /** Confirms the dialog a long press opened. */
    fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /** Starts the live room of the hub's first room as its start button does. */
    fun startRoom(hub: BroadCastSystem): BroadCastHome {
        row(hub, R.id.list_broadcast, 0).findViewById<View>(R.id.start).performClick()
        return start(BroadCastHome::class.java, nextStarted()!!)
    }

    /** Picks the goods of [ids] in AllCommodity opened by [caller] and hands the result back. */
    fun pickGoods(caller: Activity, vararg ids: Int) {
        val asked = nextStarted()!!
        val pick = start(AllCommodity::class.java, asked)
        waitUntil("goods") { pick.arrayList.size == 4 }
        pick.arrayList.forEachIndexed { i, row -> if ((row.id in ids) != row.status) shadowOf(list(pick, R.id.list_add_commodity)).performItemClick(i) }
        pick.findViewById<View>(R.id.txt_head1).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(pick).resultCode)
        shadowOf(caller).receiveResult(asked, Activity.RESULT_OK, shadowOf(pick).resultIntent)
    }
}
