// Stand-in for Matisse (com.zhihu.matisse.internal.ui.MediaSelectionFragment): shows one album's items in
// a grid (AlbumMediaAdapter) and reports checks, taps and the camera cell to its activity, which
// provides the selection (SelectionProvider) and implements the adapter's listeners.
package com.zhihu.matisse.internal.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.AlbumMediaCollection;
import com.zhihu.matisse.internal.model.SelectedItemCollection;
import com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter;

public class MediaSelectionFragment extends Fragment implements AlbumMediaCollection.AlbumMediaCallbacks {
    public static final String EXTRA_ALBUM = "extra_album";

    public interface SelectionProvider {
        SelectedItemCollection provideSelectedItemCollection();
    }

    private final AlbumMediaCollection albumMediaCollection = new AlbumMediaCollection();
    private RecyclerView recyclerView;
    private AlbumMediaAdapter adapter;
    private SelectionProvider selectionProvider;
    private AlbumMediaAdapter.CheckStateListener checkStateListener;
    private AlbumMediaAdapter.OnMediaClickListener onMediaClickListener;
    private AlbumMediaAdapter.OnPhotoCapture onPhotoCapture;

    public static MediaSelectionFragment newInstance(Album album) {
        MediaSelectionFragment fragment = new MediaSelectionFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_ALBUM, album);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof SelectionProvider)) {
            throw new IllegalStateException("Context must implement SelectionProvider.");
        }
        selectionProvider = (SelectionProvider) context;
        if (context instanceof AlbumMediaAdapter.CheckStateListener) {
            checkStateListener = (AlbumMediaAdapter.CheckStateListener) context;
        }
        if (context instanceof AlbumMediaAdapter.OnMediaClickListener) {
            onMediaClickListener = (AlbumMediaAdapter.OnMediaClickListener) context;
        }
        if (context instanceof AlbumMediaAdapter.OnPhotoCapture) {
            onPhotoCapture = (AlbumMediaAdapter.OnPhotoCapture) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SelectionSpec spec = SelectionSpec.getInstance();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int spanCount = spec.gridExpectedSize > 0 ? Math.max(1, Math.round(screenWidth / (float) spec.gridExpectedSize))
                : Math.max(1, spec.spanCount);
        adapter = new AlbumMediaAdapter(selectionProvider.provideSelectedItemCollection(), screenWidth / spanCount);
        adapter.registerCheckStateListener(checkStateListener);
        adapter.registerOnMediaClickListener(onMediaClickListener);
        adapter.registerOnPhotoCapture(onPhotoCapture);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        recyclerView.setAdapter(adapter);
        albumMediaCollection.onCreate(requireActivity(), this);
        albumMediaCollection.load(album(), spec.capture);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        albumMediaCollection.onDestroy();
    }

    public void refreshMediaGrid() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private Album album() {
        return getArguments() == null ? null : getArguments().getParcelable(EXTRA_ALBUM);
    }

    @Override
    public void onAlbumMediaLoad(Cursor cursor) {
        adapter.swapCursor(cursor, album());
    }

    @Override
    public void onAlbumMediaReset() {
        adapter.swapCursor(null, album());
    }
}
