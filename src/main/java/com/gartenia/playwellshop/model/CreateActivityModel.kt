/*
 * Mutable holder for an activity's text fields, an online flag and an Int image, which default to
 * empty, false and zero.
 */
package com.gartenia.playwellshop.model

class CreateActivityModel {

    data class data(var name : String = "",
                    var content : String = "",
                    var usernum : String = "",
                    var isonline : Boolean = false,
                    var type : String = "",
                    var image : Int = 0)

}
