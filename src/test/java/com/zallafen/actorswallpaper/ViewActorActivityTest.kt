package com.zallafen.actorswallpaper

import java.io.File
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewActorActivityTest {

    private val folder = File("stubs/wallpapers")
    private val server = ActorWallpapersServer(folder, 0)

    @After
    fun stopServer() = server.stop()

    @Test
    fun eachImageOfTheActorBecomesAPageShowingIt() {
        ViewActorActivity.baseUrl = server.baseUrl()
        val pager = startViewActor("Mara Quinn")

        val files = File(folder, "Mara Quinn").listFiles()!!.sorted()
        assertEquals(2, pager.adapter!!.count)
        assertEquals(files.map { ImageIO.read(it).let { image -> "${image.width}x${image.height}" } }, swipeThroughPages(pager))
    }
}
