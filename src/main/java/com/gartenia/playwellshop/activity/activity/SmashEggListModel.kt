/*
 * Nested data classes model a paged result: data wraps a status code, a message and a payload
 * whose list holds entries, each with its own settingPO.
 */
package com.gartenia.playwellshop.activity.activity

import java.util.ArrayList

class SmashEggListModel {
    data class data(
        var code: Int = 0,
        var message: String = "",
        var payload: payload,
    )

    data class payload(
        var pageSize: Int = 0,
        var pageNum: Int = 0,
        var list: ArrayList<list> = ArrayList<list>(),
    )

    data class list(
        var ticketName: String = "",
        var activityName: String = "",
        var img: String = "",
        var startTime: String = "",
        var endTime: String = "",
        var probability: String = "",
        var winningNumber: String = "",
        var del: String = "",
        var activityState: String = "",
        var id: String = "",
        var count: String = "",
        var explain: String = "",
        var ticketId: String = "",
        var settingPO: settingPO = settingPO()
    )

    data class settingPO(
        var dayMax: String = "",
        var probability: String = "",
    )
}
