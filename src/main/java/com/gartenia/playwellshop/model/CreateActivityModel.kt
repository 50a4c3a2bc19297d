package com.gartenia.playwellshop.model

class CreateActivityModel {

    /**
     * Every field has a default, so data() builds an empty form that callers fill in through the
     * var properties.
     */
    data class data(var name : String = "",
                    var content : String = "",
                    var usernum : String = "",
                    var isonline : Boolean = false,
                    var type : String = "",
                    var image : Int = 0)

}
