package com.zallafen.actorswallpaper

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The start, which Android gives as `am start --es name NAME`: run as
 * `mvn -q test -Dtest=LaunchViewActor -Dname="NAME"`. It serves stubs/wallpapers with the stand-in
 * server, starts ViewActorActivity with the name, swipes through its pages and prints what the
 * screen shows: the pages with their image sizes, or the Toast.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchViewActor {

    @Test
    fun launch() {
        val server = ActorWallpapersServer(File("stubs/wallpapers"), 0)
        try {
            // Set before the activity starts, so its request goes to the local server's port.
            ViewActorActivity.baseUrl = server.baseUrl()
            val pager = startViewActor(System.getProperty("name"))
            // No adapter here means a Toast appeared, or ten seconds passed without pages.
            if (pager.adapter == null) {
                println("Toast: " + ShadowToast.getTextOfLatestToast())
            } else {
                val sizes = swipeThroughPages(pager)
                println("${sizes.size} pages")
                sizes.forEachIndexed { page, size -> println("page ${page + 1}: $size") }
            }
        } finally {
            // Stopped in finally so that a failed launch still frees the port.
            server.stop()
        }
    }
}

/** Starts ViewActorActivity with the name extra and runs the main looper until its pages or a new Toast appear. */
fun startViewActor(name: String?): ViewPager {
    // Counted before the launch, so a Toast from an earlier start can't end the wait.
    val toasts = ShadowToast.shownToastCount()
    val intent = Intent().putExtra("name", name)
    val pager = Robolectric.buildActivity(ViewActorActivity::class.java, intent).setup().get()
        .findViewById<ViewPager>(R.id.viewPage)!!
    idleUntil { pager.adapter != null || ShadowToast.shownToastCount() > toasts }
    return pager
}

/** Swipes to each page in turn, waits for it to show its image, and gives each image's width x height. */
fun swipeThroughPages(pager: ViewPager): List<String> = (0 until pager.adapter!!.count).map { page ->
    pager.setCurrentItem(page, false)
    var drawable: BitmapDrawable? = null
    idleUntil {
        // The page on screen is the child whose left edge equals the pager's scroll offset; the
        // others are neighbouring pages kept off screen.
        val shown = (0 until pager.childCount).map(pager::getChildAt).firstOrNull { it.left == pager.scrollX }
        drawable = (shown as ImageView?)?.drawable as BitmapDrawable?
        drawable != null
    }
    // If ten seconds pass without a bitmap, the page is reported as "no image".
    drawable?.bitmap?.let { "${it.width}x${it.height}" } ?: "no image"
}

/** Runs the main looper until the condition holds, for ten seconds at most. */
fun idleUntil(condition: () -> Boolean) {
    // 400 rounds with 25 ms sleeps give the ten seconds. The condition is checked after every
    // idle, so a met condition returns at once; a timeout returns silently and callers check for
    // themselves.
    repeat(400) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(25)
    }
}
