package com.obridex.baselib.utils

import android.content.Context
import com.bumptech.glide.disklrucache.DiskLruCache
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.signature.EmptySignature
import java.io.File

/**
 * 图片本地缓存地址获取
 *
 */
object ImageCachePathProvider {

    /**
     * 获取Glide本地缓存图片文件地址
     */
    fun getCachedFilePath(context: Context, url: String): String {
        // The key is built the same way Glide builds it for a plain URL with no signature; any
        // other signature gives a different safe key, and the lookup misses.
        val key = DataCacheKey(GlideUrl(url), EmptySignature.obtain())
        val safeKey = SafeKeyGenerator().getSafeKey(key)
        var cachePath = ""
        try {
            // The subdirectory name and the version/value-count arguments must match the disk
            // cache that wrote the files, or nothing is found. No size limit, so close() trims
            // none of Glide's files.
            val file = File(context.cacheDir, "image_manager_disk_cache")
            val disk = DiskLruCache.open(file, 1, 1, Long.MAX_VALUE)
            try {
                val value = disk.get(safeKey)
                if (value != null) {
                    cachePath = value.getFile(0).path
                }
            } finally {
                disk.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returns an empty string when the entry is missing or opening the cache throws.
        return cachePath
    }
}
