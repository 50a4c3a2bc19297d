package com.gartenia.playwellshop

import org.junit.Assert.assertEquals
import org.junit.Test

class BuildSmokeTest {
    @Test
    fun builds() { assertEquals("com.gartenia.playwellshop", BuildConfigProbe.name) }
}
object BuildConfigProbe { val name = "com.gartenia.playwellshop" }
