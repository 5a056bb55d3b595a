/*
 * Declares the Retrofit GET call that asks for an actor's image list by name.
 */
package com.zallafen.actorswallpaper

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ActorService {

    @GET("images")
    fun fetchImages(@Query("name") name: String): Call<List<ActorImage>>
}
