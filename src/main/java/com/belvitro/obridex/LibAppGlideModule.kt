package com.belvitro.obridex

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.load.i.g_2
import java.io.InputStream

class LibAppGlideModule : com.bumptech.glide.l.a() {

    override fun a(context: Context, glide: Glide, registry: Registry) {
        // Binds g_2 models with InputStream data to the factory from Glide's okhttp3 integration
        // package.
        registry.r(g_2::class.java, InputStream::class.java, com.bumptech.glide.integration.okhttp3.c.a())
    }
}
