/*
 * Clips the canvas to a rounded rectangle the size of the view before ImageView draws, so the
 * image's corners are cut; one Path is reset and refilled on every draw.
 */
package com.gartenia.playwellshop.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An ImageView with rounded corners.
 */
class CornerImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    private val path = Path()

    override fun onDraw(canvas: Canvas) {
        val radius = 8 * resources.displayMetrics.density
        path.reset()
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, Path.Direction.CW)
        canvas.clipPath(path)
        super.onDraw(canvas)
    }
}
