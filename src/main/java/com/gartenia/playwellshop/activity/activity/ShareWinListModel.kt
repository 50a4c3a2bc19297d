/*
 * Describes the JSON response for shared-reward records: a result code and message plus a list of
 * payload entries, each defaulting to empty strings.
 */
package com.gartenia.playwellshop.activity.activity

class ShareWinListModel {
    data class data(var code:Int=0,var message:String="",var payload : ArrayList<payload> = ArrayList())
    data class payload(var id:String="",
                       var sharedMemberId:String="",
                       var businessId:String="",
                       var activityId:String="",
                       var createTime:String="",
                       var amount:String="",
                       var mobile:String="",
                       var name:String="")
}
