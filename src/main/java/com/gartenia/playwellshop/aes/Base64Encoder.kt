/*
 * Encodes bytes to single-line Base64, with no line breaks.
 */
package com.gartenia.playwellshop.aes

import android.util.Base64

object Base64Encoder {
    fun encode(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)
}
