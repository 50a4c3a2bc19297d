/*
 * Draws a light grey 2 px ring of radius 20 centred at (28, 28) over the view's normal drawing, in
 * raw pixels, building a fresh Paint on each draw.
 */
package com.gartenia.playwellshop.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class CircleView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    var paint: Paint? = null
    public override fun draw(canvas: Canvas) {
        super.draw(canvas)
        paint = Paint()
        paint!!.color = Color.parseColor("#FFD9D9D9")
        paint!!.style = Paint.Style.STROKE
        paint!!.strokeWidth = 2f
        canvas.drawCircle(28f, 28f, 20f, paint!!)
    }
}
