/*
 * Static helpers that take the last path segment and check for Android 10.
 */
package com.gartenia.playwellshop.utils

import android.os.Build

object UtilMy {
    fun getFileNameWithSuffix(path: String): String {
        if ("" == path) {
            return ""
        }
        val s = path.lastIndexOf("/")
        var fileName = ""
        // A path with no "/" yields "". For example, "a/b.jpg" gives "b.jpg", but "b.jpg" gives
        // "".
        if (s != -1) {
            fileName = path.substring(s + 1)
        }
        return fileName
    }

    fun isAndroidQ(): Boolean {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
    }
}
