/*
 * Holds a response wrapper (a numeric code, a message and a list of room entries) as mutable data
 * classes whose defaults allow construction with no arguments.
 */
package com.gartenia.playwellshop.model

class BroadCastSystemModel {
    /**
     * The payload list defaults to an empty list, not null.
     */
    data class
    data(
        var code: Int = 0,
        var message: String = "",
        var payload: ArrayList<BroadCastSystemModel.payload> = arrayListOf()
    )

    /**
     * Times, status flags and the product ids are all kept as single strings with empty defaults.
     */
    data class payload(
        var id: String = "",
        var roomId: String = "",
        var businessId: String = "",
        var storeId: String = "",
        var productIds: String = "",
        var roomImage: String = "",
        var title: String = "",
        var createTime: String = "",
        var startLiveTime: String = "",
        var playUrlRtmp: String = "",
        var playUrlFlv: String = "",
        var playUrlHls: String = "",
        var pushUrl: String = "",
        var status: String = "",
        var wxNumber: String = "",
        var wxStatus: String = ""
    )
}
