package com.gartenia.playwellshop.model

class ExpressModel {

    /**
     * payload is a plain string here, empty by default, not a nested object.
     */
    data class data(var code : Int = 0, var message : String = "",
              var payload: String="")

}
