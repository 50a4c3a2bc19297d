package com.gartenia.playwellshop.model

class ReleaseConfigModel {
    /**
     * All four fields stay strings defaulting to empty, and none is parsed here.
     */
    data class data(
      var price : String = "",
      var kucun : String = "",
      var type : String = "",
      var pz : String = ""
    )
}
