package com.gartenia.playwellshop.utils

import android.os.Build

object UtilMy {
    fun getFileNameWithSuffix(path: String): String {
        if ("" == path) {
            return ""
        }
        // "a/b.jpg" gives "b.jpg"; a path without any slash gives "", not the path.
        val s = path.lastIndexOf("/")
        var fileName = ""
        if (s != -1) {
            fileName = path.substring(s + 1)
        }
        return fileName
    }

    fun isAndroidQ(): Boolean {
        // True only on API 29 itself, not on later versions.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
    }
}
