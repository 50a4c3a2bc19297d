/*
 * Pairs a name with a select flag, both defaulted.
 */
package com.gartenia.playwellshop.model

class CommodityPopwindowModel{

    data class data(var name: String = "",
                    var select:Boolean=false
    )

}
