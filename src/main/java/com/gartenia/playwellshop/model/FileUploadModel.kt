package com.gartenia.playwellshop.model

class FileUploadModel {
    /**
     * Defaults give code -1 and an empty payload url when unset.
     */
    data class data(var code: Int = -1, var message: String = "", var payload: payload = payload())
    data class payload(var url:String = "")
}
