/*
 * Shows a pager of images for the actor name in the launching intent: onCreate sets the layout,
 * then loadImages requests the images asynchronously. The callback either fills the ViewPager or
 * shows the error as a Toast.
 */
package com.zallafen.actorswallpaper

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import androidx.viewpager.widget.ViewPager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ViewActorActivity : Activity() {

    companion object {
        /** The wallpaper server's address; the start and the tests point it at the stand-in. */
        var baseUrl = "http://203.0.113.7/ActorWallpapers/"
    }

    private fun loadImages(name: String) {
        // A new client is built on each call and reads baseUrl at that moment, so changing it
        // affects only later loads.
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create()).build()

        retrofit.create(ActorService::class.java).fetchImages(name).enqueue(object : Callback<List<ActorImage>> {

            override fun onFailure(call: Call<List<ActorImage>>, throwable: Throwable) {

                // Network errors and unparseable bodies end here, and the Toast shows the
                // throwable's text.
                Toast.makeText(applicationContext, throwable.toString(), Toast.LENGTH_SHORT).show()
            }

            // A non-2xx response also arrives here, with a null body: it shows its status as a Toast.
            override fun onResponse(call: Call<List<ActorImage>>, response: Response<List<ActorImage>>) {
                val images = response.body() ?: return Toast.makeText(applicationContext,
                    "${response.code()} ${response.message()}", Toast.LENGTH_SHORT).show()
                // This relies on onCreate having set the layout first, otherwise the view is null
                // and !! throws.
                findViewById<ViewPager>(R.id.viewPage)!!.adapter =
                    ImagePagerAdapter(this@ViewActorActivity, images)

            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_activity)

        // A missing "name" extra makes the !! below throw before any request starts.
        val name = intent.getStringExtra("name")
        loadImages(name!!)
    }
}
