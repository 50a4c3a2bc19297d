/*
 * Nested data classes model a paged list response: data holds a code, a message and a payload, the
 * payload holds paging numbers and a list of entries, and each entry holds one activity's ticket
 * fields.
 */
package com.gartenia.playwellshop.activity.activity

class ActivitysListModel {
    /**
     * payload has no default, so every data must be given one when constructed.
     */
    data class data(
            var code:Int = 0,
            var message:String = "",
            var payload: payload
    )

    data class payload(
            var pageSize:Int = 0,
            var pageNum:Int = 0,
            var list: ArrayList<list> = ArrayList()
    )

    /**
     * Only price and thresholdPrice are Int; count, remain and day are strings.
     */
    data class list (
            var businessName:String = "",
            var activityName:String = "",
            var ticketType:String = "",
            var price:Int=0,
            var discount:String = "",
            var threshold:String = "",
            var thresholdPrice:Int=0,
            var validityType:String = "",
            var id:String = "",
            var ticketId:String = "",
            var startTime:String = "",
            var endTime:String = "",
            var day:String = "",
            var count:String = "",
            var remain:String = "",
            var del:String = "",
            var sendType:String = "",
            var activityState:String = ""
    )
}
