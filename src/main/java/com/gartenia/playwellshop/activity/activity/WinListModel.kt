/*
 * Nested data classes shape a paged response: a code and message around a payload whose list holds
 * win entries.
 */
package com.gartenia.playwellshop.activity.activity

import java.util.ArrayList

class WinListModel {
    data class data(
        var code: Int = 0,
        var message: String = "",
        var payload: payload
    )
    data class payload(
        var pageSize: Int = 0,
        var pageNum: Int = 0,
        var list: ArrayList<list> = ArrayList()
    )
    data class list(
        var userId: String = "",
        var activityId: String = "",
        var tickerId: String = "",
        var winTime: String = "",
        var count: String = "",
        var tel: String = "",
        var userName: String = "",
        var id: String = ""
    )
}
