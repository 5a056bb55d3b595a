/*
 * Holds one entry of the service's image list, its image URL.
 */
package com.zallafen.actorswallpaper

data class ActorImage(val url: String)
