package com.gartenia.playwellshop.model

class CommodityPopwindowModel{

    /**
     * select takes part in equals and hashCode, so toggling it changes equality.
     */
    data class data(var name: String = "",
                    var select:Boolean=false
    )

}
