/*
 * Groups price, kucun, type and pz values, each held as a plain string.
 */
package com.gartenia.playwellshop.model

class ReleaseConfigModel {
    data class data(
      var price : String = "",
      var kucun : String = "",
      var type : String = "",
      var pz : String = ""
    )
}
