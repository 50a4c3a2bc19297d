/*
 * Nested data classes describe a paged list, with a code and message around a payload whose rows
 * each carry price, stock, sales and two flags.
 */
package com.gartenia.playwellshop.model

class CommodityManagerModel{

    data class data(
        var code:Int=0,
        var message:String="",
        var payload:payload
    )

    data class payload(
        var total:Int=0,
        var page:Int=0,
        var records:Int=0,
        var pageSize:Int=0,
        var rows:ArrayList<rows> = ArrayList()
    )

    data class rows(
        var id:Int=0,
        var price:Double=0.0,
        var productImages:String="",
        var name:String="",
        var availableStock:Int=0,
        var sales:Int=0,
        var status:Boolean=false,
        var marketable:Boolean=false
    )

    data class image(
        var source:String=""
    )

}
