// Stand-in for Matisse (com.zhihu.matisse.internal.model.AlbumCollection): loads the album list through
// the activity's LoaderManager and keeps which album is selected.
package com.zhihu.matisse.internal.model;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zhihu.matisse.internal.loader.AlbumLoader;

import java.lang.ref.WeakReference;

public class AlbumCollection implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final int LOADER_ID = 1;

    private WeakReference<FragmentActivity> context;
    private LoaderManager loaderManager;
    private AlbumCallbacks callbacks;
    private int currentSelection;

    public interface AlbumCallbacks {
        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }

    public void onCreate(FragmentActivity activity, AlbumCallbacks callbacks) {
        context = new WeakReference<>(activity);
        loaderManager = LoaderManager.getInstance(activity);
        this.callbacks = callbacks;
    }

    public void onDestroy() {
        if (loaderManager != null) {
            loaderManager.destroyLoader(LOADER_ID);
        }
        callbacks = null;
    }

    public void loadAlbums() {
        loaderManager.restartLoader(LOADER_ID, null, this);
    }

    public int getCurrentSelection() {
        return currentSelection;
    }

    public void setStateCurrentSelection(int currentSelection) {
        this.currentSelection = currentSelection;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new AlbumLoader(context.get());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (context.get() != null && callbacks != null) {
            callbacks.onAlbumLoad(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (context.get() != null && callbacks != null) {
            callbacks.onAlbumReset();
        }
    }
}
