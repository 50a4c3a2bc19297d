/*
 * Carries a status code and message, where the code defaults to -1 when not given.
 */
package com.gartenia.playwellshop.model

data class PublicModel(
        var code : Int = -1,
        var message : String = ""
)
