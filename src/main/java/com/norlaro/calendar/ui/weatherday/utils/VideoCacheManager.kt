/*
 * Builds, once, a ProgressiveMediaSource.Factory whose reads go through an on-disk SimpleCache in
 * a subfolder of the app cache directory. The cache is capped at 100 MB with least-recently-used
 * eviction. Data the cache lacks comes from a default upstream source that can fetch over HTTP.
 * initCache guards the build with a null check on the stored factory, so repeated calls reuse the
 * first setup.
 */
package com.norlaro.calendar.ui.weatherday.utils

import android.annotation.SuppressLint
import android.content.Context
import androidx.media3.database.ExoDatabaseProvider
import androidx.media3.datasource.DefaultDataSourceFactory
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.norlaro.calendar.application.MainApplication
import java.io.File

object VideoCacheManager {
    /**
     * Read on every access from MainApplication.instance, so initCache needs that instance to
     * exist first.
     */
    val cacheDir2: File get() {
        return MainApplication.instance.cacheDir
    }
    private var mediaSourceFactory: ProgressiveMediaSource.Factory? = null

    @SuppressLint("UnsafeOptInUsageError")
    fun initCache(context: Context) {
        // A second SimpleCache on the same folder would fail because SimpleCache locks its
        // directory, so this guard matters; it is not thread-safe.
        if (mediaSourceFactory == null) {
            val cacheDirectory = File(cacheDir2, "xxl_video")
            // 100 MB video cache
            val evictor = LeastRecentlyUsedCacheEvictor(104857600L)
            // ExoDatabaseProvider keeps the cache index in a database owned by the given context.
            val cache = SimpleCache(
                cacheDirectory,
                evictor,
                ExoDatabaseProvider(context)
            )
            val httpDataSourceFactory = DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
            // Handles local, asset and content URIs itself and hands http(s) to the HTTP factory,
            // which may follow http↔https redirects.
            val upstreamDataSourceFactory = DefaultDataSourceFactory(context, httpDataSourceFactory)
            val cacheDataSourceFactory = CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(upstreamDataSourceFactory)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
            // Assigned last, so if any earlier constructor throws, the field stays null and the
            // next call retries.
            mediaSourceFactory =  ProgressiveMediaSource.Factory(cacheDataSourceFactory)

        }
    }
}
