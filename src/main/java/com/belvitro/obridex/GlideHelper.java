package com.belvitro.obridex;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * Entry points that return the app's typed request manager.
 */
public final class GlideHelper
{
    /**
     * Each cast relies on Glide being set up to create GlideRequestManager; any other manager type
     * throws ClassCastException.
     */
    public static GlideRequestManager withContext(final Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

    public static GlideRequestManager withFragment(final Fragment fragment) {
        return (GlideRequestManager) Glide.with(fragment);
    }

    public static GlideRequestManager withActivity(final FragmentActivity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }
}
