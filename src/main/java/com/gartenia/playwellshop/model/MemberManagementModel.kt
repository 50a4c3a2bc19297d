/*
 * Holds member entries: a data wrapper with a code, message and payload list, where each payload's
 * ids, status, text fields and select flag default to zero, empty or false.
 */
package com.gartenia.playwellshop.model

import java.util.ArrayList

class MemberManagementModel {
    data class data(
        var code:Int  = 0,
        var message:String = "",
        var payload: ArrayList<payload> = ArrayList(),
    )

    data class payload(
        var id:Int = 0,
        var memberId:Int = 0,
        var status:Int = 0,
        var storeId:Int = 0,
        var name:String = "",
        var mobile:String = "",
        var remark:String = "",
        var select:Boolean = false,
        var wx:String = ""
    )
}
