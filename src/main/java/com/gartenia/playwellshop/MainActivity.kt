package com.gartenia.playwellshop

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.github.salomonbrys.kotson.fromJson
import com.gartenia.playwellshop.activity.enter.Enter
import com.gartenia.playwellshop.activity.start.GuidePage
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.HttpModel
import com.gartenia.playwellshop.utils.FPublic

/**
 * The launcher: a first run goes to the guide, no saved login to Enter, else to the tabs.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = if (FPublic.getData("isfrist", this) != "1") {
            Intent(this, GuidePage::class.java)
        } else if (FConfig.getUserToken(this) == "") {
            Intent(this, Enter::class.java)
        } else {
            // Enter saves the login answer with the token; parentShopId 0 marks a boss.
            val login = StringNullAdapter.gson.fromJson<HttpModel.Sign>(FPublic.getData("UserLogin", this))
            Intent(this, TabActivity::class.java)
                .putExtra("identify", if (login.payload.parentShopId.toString() == "0") "boss" else "staff")
        }
        startActivity(intent)
        finish()
    }
}
