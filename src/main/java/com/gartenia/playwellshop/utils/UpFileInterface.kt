/*
 * Callback contract that hands a byte array to the implementer.
 */
package com.gartenia.playwellshop.utils

interface UpFileInterface {
    fun onSuccess(it: ByteArray)
}
