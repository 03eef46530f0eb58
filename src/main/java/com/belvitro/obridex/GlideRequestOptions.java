package com.belvitro.obridex;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.h_2;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Request options whose chained calls keep returning this type.
 */
public final class GlideRequestOptions extends com.bumptech.glide.request.f_2 implements Cloneable {

    /**
     * Each override only narrows the return type so chained calls keep this class.
     */
    @Override
    public GlideRequestOptions i(final int i) {
        return (GlideRequestOptions) super.i(i);
    }

    @Override
    public GlideRequestOptions j() {
        return (GlideRequestOptions) super.j();
    }

    /**
     * The parent's result is ignored and this instance is returned, so the chain stays on the same
     * object.
     */
    @Override
    public GlideRequestOptions R() {
        super.R();
        return (GlideRequestOptions) this;
    }

    @Override
    public GlideRequestOptions S() {
        return (GlideRequestOptions) super.S();
    }

    @Override
    public GlideRequestOptions T() {
        return (GlideRequestOptions) super.T();
    }

    @Override
    public GlideRequestOptions U() {
        return (GlideRequestOptions) super.U();
    }

    @Override
    public GlideRequestOptions X(int i, int i1) {
        return (GlideRequestOptions) super.X(i, i1);
    }

    @Override
    public GlideRequestOptions Y(int i) {
        return (GlideRequestOptions) super.Y(i);
    }

    @Override
    public GlideRequestOptions Z(Drawable drawable) {
        return (GlideRequestOptions) super.Z(drawable);
    }

    @Override
    public GlideRequestOptions a0(Priority priority) {
        return (GlideRequestOptions) super.a0(priority);
    }

    @Override
    public <Y> GlideRequestOptions f0(com.bumptech.glide.load.d_2<Y> option, Y value) {
        return (GlideRequestOptions) super.f0(option, value);
    }

    @Override
    public GlideRequestOptions g0(com.bumptech.glide.load.c key) {
        return (GlideRequestOptions) super.g0(key);
    }

    @Override
    public GlideRequestOptions h0(float v) {
        return (GlideRequestOptions) super.h0(v);
    }

    @Override
    public GlideRequestOptions i0(boolean b) {
        return (GlideRequestOptions) super.i0(b);
    }

    @Override
    public GlideRequestOptions j0(h_2<Bitmap> transformation) {
        return (GlideRequestOptions) super.j0(transformation);
    }

    @Override
    public GlideRequestOptions n0(boolean b) {
        return (GlideRequestOptions) super.n0(b);
    }

    @Override
    public GlideRequestOptions a(com.bumptech.glide.request.a<?> options) {
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    public GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    /**
     * Returns a copy, so changes to the clone do not touch the original options.
     */
    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions e(Class<?> aClass) {
        return (GlideRequestOptions) super.e(aClass);
    }

    @Override
    public GlideRequestOptions f(com.bumptech.glide.load.engine.h_2 cacheStrategy) {
        return (GlideRequestOptions) super.f(cacheStrategy);
    }

    @Override
    public GlideRequestOptions g() {
        return (GlideRequestOptions) super.g();
    }

    @Override
    public GlideRequestOptions h(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.h(strategy);
    }
}
