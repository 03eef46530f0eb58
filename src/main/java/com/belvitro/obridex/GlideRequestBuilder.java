package com.belvitro.obridex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Narrows every chained call's return type to this class so app code keeps the typed builder.
 */
public class GlideRequestBuilder<TranscodeType> extends g_2<TranscodeType> implements Cloneable {

    GlideRequestBuilder(Glide glide, h_2 requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> o0(com.bumptech.glide.request.e_2<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.o0(listener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(com.bumptech.glide.request.a<?> options) {
        return (GlideRequestBuilder<TranscodeType>) super.a(options);
    }

    /**
     * Named wrapper over c so callers need not use the short name.
     */
    public GlideRequestBuilder<TranscodeType> transitionOnly() {
        return (GlideRequestBuilder<TranscodeType>) super.c();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> e(Class<?> aClass) {
        return (GlideRequestBuilder<TranscodeType>) super.e(aClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> f(com.bumptech.glide.load.engine.h_2 cacheStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.f(cacheStrategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> h(DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.h(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> i(int i) {
        return (GlideRequestBuilder<TranscodeType>) super.i(i);
    }

    /**
     * Named wrapper over j so callers need not use the short name.
     */
    public GlideRequestBuilder<TranscodeType> dontAnimate() {
        return (GlideRequestBuilder<TranscodeType>) super.j();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> B0(com.bumptech.glide.request.e_2<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.B0(listener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> C0(Bitmap bitmap) {
        return (GlideRequestBuilder<TranscodeType>) super.C0(bitmap);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> D0(Uri uri) {
        return (GlideRequestBuilder<TranscodeType>) super.D0(uri);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> E0(Integer integer) {
        return (GlideRequestBuilder<TranscodeType>) super.E0(integer);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> F0(Object o) {
        return (GlideRequestBuilder<TranscodeType>) super.F0(o);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> G0(String s) {
        return (GlideRequestBuilder<TranscodeType>) super.G0(s);
    }

    /**
     * The parent's return value is dropped and this same builder is returned.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> R() {
        super.R();
        return (GlideRequestBuilder<TranscodeType>) this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> S() {
        return (GlideRequestBuilder<TranscodeType>) super.S();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> T() {
        return (GlideRequestBuilder<TranscodeType>) super.T();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> U() {
        return (GlideRequestBuilder<TranscodeType>) super.U();
    }

    /**
     * Width and height are passed through unchanged.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> X(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.X(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Y(int i) {
        return (GlideRequestBuilder<TranscodeType>) super.Y(i);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Z(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.Z(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a0(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.a0(priority);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> f0(com.bumptech.glide.load.d_2<Y> option, Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.f0(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> g0(com.bumptech.glide.load.c key) {
        return (GlideRequestBuilder<TranscodeType>) super.g0(key);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> h0(float v) {
        return (GlideRequestBuilder<TranscodeType>) super.h0(v);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> i0(boolean b) {
        return (GlideRequestBuilder<TranscodeType>) super.i0(b);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> j0(com.bumptech.glide.load.h_2<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.j0(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> n0(boolean b) {
        return (GlideRequestBuilder<TranscodeType>) super.n0(b);
    }
}
