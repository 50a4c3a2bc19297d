/*
 * Decodes standard Base64 text and reads the bytes as UTF-8.
 */
package com.gartenia.playwellshop.aes

import android.util.Base64

object Base64Decoder {
    fun decode(text: String): String = String(Base64.decode(text, Base64.DEFAULT), Charsets.UTF_8)
}
