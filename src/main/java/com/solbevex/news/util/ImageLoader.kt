/*
 * Loads a URL into an ImageView with Glide, showing the same drawable while loading and on
 * failure.
 */
package com.solbevex.news.util

import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageLoader {

    fun load(url: String, imageView: ImageView, placeholder: Int) {
        Glide.with(imageView).load(url).placeholder(placeholder).error(placeholder).into(imageView)
    }
}
