/*
 * Supplies a ViewPager with one ImageView page per ActorImage, and each page fills in once its
 * bitmap has downloaded. instantiateItem adds the view to the container and returns that same view
 * as the page key. isViewFromObject matches that key by identity, and destroyItem removes it.
 */
package com.zallafen.actorswallpaper

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import java.net.URL

class ImagePagerAdapter(private val context: Context, private val images: List<ActorImage>) : PagerAdapter() {

    override fun getCount(): Int = images.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        container.addView(imageView)

        // The image is read off the main thread and shown on it; one that can't be read leaves its page empty.
        val url = images[position].url
        Thread {
            // use closes the stream whether decoding succeeds or throws, and runCatching turns any
            // exception, such as a malformed URL, into null.
            val bitmap = runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
            imageView.post { imageView.setImageBitmap(bitmap) }
        }.start()
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
