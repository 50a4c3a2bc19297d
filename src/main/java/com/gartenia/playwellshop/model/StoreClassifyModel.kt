/*
 * Three nested data classes: data carries code, message and a payload whose content list holds id
 * and name entries.
 */
package com.gartenia.playwellshop.model

import java.util.ArrayList

class StoreClassifyModel {

    /**
     * Every field has a default, so each class can be built with no arguments.
     */
    data class data(
            var code: Int = 0,
            var message: String = "",
            var payload: payload = payload()
    )

    data class payload(
            var content: ArrayList<content> = ArrayList()
    )

    data class content(
            var id: Int = 0,
            var name: String = ""
    )
}
