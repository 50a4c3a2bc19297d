/*
 * Supplies one shared Gson whose String fields read JSON null as empty text, so callers need no
 * null checks.
 */
package com.gartenia.playwellshop.json

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads a JSON null as "" wherever a String is expected.
 */
class StringNullAdapter : TypeAdapter<String>() {

    override fun read(reader: JsonReader): String {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return ""
        }
        // nextString also accepts a number token and returns its text.
        return reader.nextString()
    }

    /**
     * Writes null as JSON null; only reading maps it to empty text.
     */
    override fun write(writer: JsonWriter, value: String?) {
        writer.value(value)
    }

    companion object {
        val gson: Gson = GsonBuilder().registerTypeAdapter(String::class.java, StringNullAdapter()).create()
    }
}
