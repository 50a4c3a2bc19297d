/*
 * Holds live record entries: a data wrapper with a list of payload records whose string fields all
 * default to empty, so each class can be built without arguments.
 */
package com.gartenia.playwellshop.model

import java.util.ArrayList

class LiveRecordMpdel {
    data class data(
        var payload: ArrayList<payload> = ArrayList(),
    )

    data class payload(
        var id:String = "",
        var rId:String = "",
        var streamId:String = "",
        var taskId:String = "",
        var luVideoURL:String = "",
        var createTime:String = "",
        var startTime:String = "",
        var luEndTime:String = "",
        var roomImage:String = "",
        var title:String = "",
    )

}
