package com.belvitro.obridex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * Request manager whose load methods return GlideRequestBuilder instead of the parent builder
 * type.
 */
public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, Lifecycle treeNode, RequestManagerTreeNode requestTracker, Context context) {
        super(glide, treeNode, requestTracker, context);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Uri uri) {
        return (GlideRequestBuilder<Drawable>) super.load(uri);
    }

    public GlideRequestBuilder<Drawable> loadFromResourceId(Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.load(resourceId);
    }

    public GlideRequestBuilder<Drawable> loadFromModel(Object model) {
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(String string) {
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions options) {
        // Any options that are not already GlideRequestOptions are copied into a new instance so
        // later chains keep the typed class.
        if (options instanceof GlideRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(options));
        }
    }

    /**
     * Builds the typed builder directly instead of casting, so every load path yields
     * GlideRequestBuilder.
     */
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> asGif() {
        return (GlideRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable>) super.asGif();
    }

    /**
     * Named wrapper over i for bitmap loads.
     */
    public GlideRequestBuilder<Drawable> loadFromBitmap(Bitmap bitmap) {
        return (GlideRequestBuilder<Drawable>) super.load(bitmap);
    }
}
