package com.gartenia.playwellshop.model

import java.util.ArrayList

class MemberManagementModel {
    data class data(
        var code:Int  = 0,
        var message:String = "",
        var payload: ArrayList<payload> = ArrayList(),
    )

    /**
     * Every field defaults to 0, an empty string or false; select is a var, so an entry can be
     * marked in place.
     */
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
