/*
 * Checks ViewActorActivity against a local ActorWallpapersServer serving stubs/wallpapers. One
 * test expects each page's image size to match the actor's files. The other expects a Toast and no
 * adapter for a 404 and for a refused connection.
 */
package com.zallafen.actorswallpaper

import java.io.File
import java.net.ServerSocket
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ViewActorActivityTest {

    private val folder = File("stubs/wallpapers")
    private val server = ActorWallpapersServer(folder, 0)

    /**
     * JUnit makes a new instance for every test, so each test starts its own server and this stops
     * it afterwards.
     */
    @After
    fun stopServer() = server.stop()

    @Test
    fun eachImageOfTheActorBecomesAPageShowingIt() {
        ViewActorActivity.baseUrl = server.baseUrl()
        val pager = startViewActor("Mara Quinn")

        // The files are sorted to match the server's file-name order, so the expected sizes line
        // up with the pages one by one.
        val files = File(folder, "Mara Quinn").listFiles()!!.sorted()
        assertEquals(2, pager.adapter!!.count)
        assertEquals(files.map { ImageIO.read(it).let { image -> "${image.width}x${image.height}" } }, swipeThroughPages(pager))
    }

    @Test
    fun aFailedRequestShowsAToastAndNoPages() {
        ViewActorActivity.baseUrl = server.baseUrl()
        val pager = startViewActor("Nobody Known")
        assertEquals("404 Not Found", ShadowToast.getTextOfLatestToast())
        assertNull(pager.adapter)

        // Binding port 0 and then closing the socket leaves a port that nothing listens on, so the
        // request is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        ViewActorActivity.baseUrl = "http://127.0.0.1:$closedPort/ActorWallpapers/"
        startViewActor("Mara Quinn")
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("java.net.ConnectException"))
    }
}
