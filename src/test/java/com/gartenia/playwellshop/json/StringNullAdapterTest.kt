/*
 * Checks that StringNullAdapter's gson reads a JSON null string as an empty string, both at the
 * top level and in the nested payload, and leaves strings that are set unchanged.
 */
package com.gartenia.playwellshop.json

import com.github.salomonbrys.kotson.fromJson
import com.gartenia.playwellshop.model.BusinessMessageModel
import org.junit.Assert.assertEquals
import org.junit.Test

class StringNullAdapterTest {

    @Test
    fun jsonNullIsReadAsEmptyString() {
        val model = StringNullAdapter.gson.fromJson<BusinessMessageModel.data>(
            """{"code":200,"message":null,"payload":{"id":3,"name":"店","storeImage":null}}""")
        assertEquals("", model.message)
        assertEquals("", model.payload.storeImage)
        assertEquals("店", model.payload.name)
    }
}
