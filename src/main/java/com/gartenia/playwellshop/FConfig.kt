package com.gartenia.playwellshop

import android.content.Context
import com.github.salomonbrys.kotson.fromJson
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.BusinessMessageModel
import com.gartenia.playwellshop.utils.FPublic

/**
 * App-wide settings: WeChat ids, the saved login, and the URLs built from it.
 */
object FConfig {

    // WeChat AppID and mini-program original id of the shop
    const val WXShareID = "YOUR_WX_APP_ID"
    const val xcxSourceID = "YOUR_MINI_PROGRAM_ID"
    // 正式版:0，测试版:1，体验版:2
    const val miniprogramType = 0

    private const val HOST = "https://wdlxcx.gartenia.com"

    fun getUserToken(context: Context) = FPublic.getData("LOCALTOKEN", context)

    fun getUserId(context: Context) = FPublic.getData("LOCALID", context)

    /**
     * The store info TabActivity saves; a blank model until one is saved.
     */
    fun getBusinessInfo(context: Context): BusinessMessageModel.data {
        val data = FPublic.getData("BusinessInfo", context)
        return if (data == "") BusinessMessageModel.data() else StringNullAdapter.gson.fromJson(data)
    }

    fun getBusinessStore(token: String) = "$HOST/api/store?token=$token"

    fun isBusiness(userId: String, token: String) = "$HOST/api/store/isBusiness?userId=$userId&token=$token"

    fun getPictureCode(captchaId: String, timestamp: String) = "$HOST/api/captcha?captchaId=$captchaId&timestamp=$timestamp"
}
