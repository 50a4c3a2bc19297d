/*
 * Plugs Glide into the banner library's ImageLoader, so each banner image is loaded from its path
 * model into the given ImageView.
 */
package com.gartenia.playwellshop.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.youth.banner.loader.ImageLoader

class GlideImageLoader : ImageLoader() {

    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        // The !! operators throw NullPointerException if the banner passes a null context or view.
        val requestBuilder: RequestBuilder<Drawable> = Glide.with(context!!).load(path)
        requestBuilder.into(imageView!!)
    }
}
