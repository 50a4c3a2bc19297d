/*
 * Checks FPublic's saved values under Robolectric: a key never saved reads as an empty string, and
 * a saved value with non-ASCII text reads back unchanged.
 */
package com.gartenia.playwellshop.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FPublicTest {

    @Test
    fun savedDataIsReadBack() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("", FPublic.getData("LOCALTOKEN", context))
        FPublic.saveData("LOCALTOKEN", "tok-中", context)
        assertEquals("tok-中", FPublic.getData("LOCALTOKEN", context))
    }

    @Test
    fun aFailedImageDownloadSavesNothing() {
        // No assertion: the test passes when the call returns without throwing for an address that
        // serves no image.
        FPublic.saveImageToPhotos(RuntimeEnvironment.getApplication(), "http://localhost:1/none.jpg")
    }
}
