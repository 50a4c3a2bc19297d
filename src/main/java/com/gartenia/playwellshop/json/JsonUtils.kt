/*
 * Parses a server JSON reply into a PublicModel and reacts to its code before handing the model
 * back. The raw text is logged first, then decoded with the shared StringNullAdapter Gson
 * instance. The model is returned from every branch, so callers still check the code and read the
 * data themselves.
 */
package com.gartenia.playwellshop.json

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.github.salomonbrys.kotson.fromJson
import com.orhanobut.logger.Logger
import com.gartenia.playwellshop.MainActivity
import com.gartenia.playwellshop.model.PublicModel
import com.gartenia.playwellshop.utils.FPublic

class JsonUtils {
    companion object {
        fun myjson(data:String, context: Context): PublicModel {
            Logger.json(data)
            val publicModel: PublicModel = StringNullAdapter.gson.fromJson(data)

            // Code 200 does nothing here. Any code other than 200 or 202 only shows the server
            // message in a toast.
            when (publicModel.code) {
                200 -> {
                }
                202 -> {
                    Toast.makeText(context, publicModel.message, Toast.LENGTH_LONG).show()
                    FPublic.saveData("LOCALID", "", context)
                    FPublic.saveData("LOCALTOKEN", "", context)
                    FPublic.saveData("BusinessInfo", "", context)
                    var intent = Intent(context, MainActivity::class.java)
                    context.startActivity(intent)
                }
                else -> {
                    Toast.makeText(context, publicModel.message, Toast.LENGTH_LONG).show()
                }
            }
            return publicModel
        }
    }
}
