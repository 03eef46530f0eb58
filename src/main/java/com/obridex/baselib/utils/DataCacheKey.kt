package com.obridex.baselib.utils

import com.bumptech.glide.load.Key
import java.security.MessageDigest

/**
 * The key Glide files original (source) data under in its disk cache: the source key followed by the
 * signature. Glide's own DataCacheKey is package-private, so this one builds the same key for
 * looking cached files up.
 */
class DataCacheKey(private val sourceKey: Key, private val signature: Key) : Key {

    override fun equals(other: Any?): Boolean {
        if (other is DataCacheKey) {
            return sourceKey == other.sourceKey && signature == other.signature
        }
        return false
    }

    override fun hashCode(): Int {
        var result = sourceKey.hashCode()
        result = 31 * result + signature.hashCode()
        return result
    }

    override fun toString(): String = "DataCacheKey{sourceKey=$sourceKey, signature=$signature}"

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        sourceKey.updateDiskCacheKey(messageDigest)
        signature.updateDiskCacheKey(messageDigest)
    }
}
