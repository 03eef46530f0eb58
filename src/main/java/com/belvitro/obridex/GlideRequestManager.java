package com.belvitro.obridex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.h_2;
import com.bumptech.glide.manager.l_2;
import com.bumptech.glide.manager.p;

/**
 * Request manager whose load methods return GlideRequestBuilder instead of the parent builder
 * type.
 */
public class GlideRequestManager extends h_2 {

    public GlideRequestManager(Glide glide, l_2 treeNode, p requestTracker, Context context) {
        super(glide, treeNode, requestTracker, context);
    }

    @Override
    public GlideRequestBuilder<Drawable> j(Uri uri) {
        return (GlideRequestBuilder<Drawable>) super.j(uri);
    }

    public GlideRequestBuilder<Drawable> loadFromResourceId(Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.k(resourceId);
    }

    public GlideRequestBuilder<Drawable> loadFromModel(Object model) {
        return (GlideRequestBuilder<Drawable>) super.l(model);
    }

    @Override
    public GlideRequestBuilder<Drawable> m(String string) {
        return (GlideRequestBuilder<Drawable>) super.m(string);
    }

    @Override
    protected void r(com.bumptech.glide.request.f_2 options) {
        // Any options that are not already GlideRequestOptions are copied into a new instance so
        // later chains keep the typed class.
        if (options instanceof GlideRequestOptions) {
            super.r(options);
        } else {
            super.r(new GlideRequestOptions().a(options));
        }
    }

    /**
     * Builds the typed builder directly instead of casting, so every load path yields
     * GlideRequestBuilder.
     */
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> a(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    public GlideRequestBuilder<Bitmap> b() {
        return (GlideRequestBuilder<Bitmap>) super.b();
    }

    @Override
    public GlideRequestBuilder<Drawable> c() {
        return (GlideRequestBuilder<Drawable>) super.c();
    }

    @Override
    public GlideRequestBuilder<com.bumptech.glide.load.j.g.c> d() {
        return (GlideRequestBuilder<com.bumptech.glide.load.j.g.c>) super.d();
    }

    /**
     * Named wrapper over i for bitmap loads.
     */
    public GlideRequestBuilder<Drawable> loadFromBitmap(Bitmap bitmap) {
        return (GlideRequestBuilder<Drawable>) super.i(bitmap);
    }
}
