/*
 * Holds an upload response: a status code, a message and a payload carrying a url.
 */
package com.gartenia.playwellshop.model

class FileUploadModel {
    data class data(var code: Int = -1, var message: String = "", var payload: payload = payload())
    data class payload(var url:String = "")
}
