package com.belvitro.obridex

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.load.model.GlideUrl
import java.io.InputStream

class LibAppGlideModule : com.bumptech.glide.module.AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // Binds GlideUrl models with InputStream data to the factory from Glide's okhttp3 integration
        // package.
        registry.replace(GlideUrl::class.java, InputStream::class.java, com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory())
    }
}
