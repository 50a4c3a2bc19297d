package com.gartenia.playwellshop.utils

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Times as the server sends them: epoch milliseconds, as text.
 */
object TimeTool {

    fun getTimeStamp(): String = System.currentTimeMillis().toString()

    fun getStrTime(time: String): String = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(time.toLong()))

    fun getStrDate(time: String): String = SimpleDateFormat("yyyy-MM-dd").format(Date(time.toLong()))
}
