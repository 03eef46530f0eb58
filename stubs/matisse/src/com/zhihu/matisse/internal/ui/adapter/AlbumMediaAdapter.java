// Stand-in for Matisse (com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter): the grid of an album's
// items (views built in code: thumbnail, check mark or number, video length; a camera cell first when
// capturing). Tapping a thumbnail opens it (or checks it when previews are off), tapping the check mark
// adds or removes it under the selection's rules.
package com.zhihu.matisse.internal.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.SelectedItemCollection;

import java.util.Locale;

public class AlbumMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_CAPTURE = 0x01;
    private static final int VIEW_TYPE_MEDIA = 0x02;

    public interface CheckStateListener {
        void onUpdate();
    }

    public interface OnMediaClickListener {
        void onMediaClick(Album album, Item item, int adapterPosition);
    }

    public interface OnPhotoCapture {
        void capture();
    }

    private final SelectedItemCollection selectedCollection;
    private final SelectionSpec spec = SelectionSpec.getInstance();
    private final int cellSize;
    private Cursor cursor;
    private Album album;
    private CheckStateListener checkStateListener;
    private OnMediaClickListener onMediaClickListener;
    private OnPhotoCapture onPhotoCapture;

    public AlbumMediaAdapter(SelectedItemCollection selectedCollection, int cellSize) {
        this.selectedCollection = selectedCollection;
        this.cellSize = cellSize;
    }

    public void swapCursor(Cursor newCursor, Album album) {
        this.album = album;
        if (newCursor == cursor) {
            return;
        }
        cursor = newCursor;
        notifyDataSetChanged();
    }

    public void registerCheckStateListener(CheckStateListener listener) {
        checkStateListener = listener;
    }

    public void registerOnMediaClickListener(OnMediaClickListener listener) {
        onMediaClickListener = listener;
    }

    public void registerOnPhotoCapture(OnPhotoCapture capture) {
        onPhotoCapture = capture;
    }

    private Item itemAt(int position) {
        cursor.moveToPosition(position);
        return Item.valueOf(cursor);
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return itemAt(position).isCapture() ? VIEW_TYPE_CAPTURE : VIEW_TYPE_MEDIA;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == VIEW_TYPE_CAPTURE) {
            TextView camera = new TextView(context);
            camera.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
            camera.setGravity(Gravity.CENTER);
            camera.setText("Camera");
            camera.setTextColor(Color.WHITE);
            camera.setBackgroundColor(Color.DKGRAY);
            camera.setOnClickListener(v -> {
                if (onPhotoCapture != null) {
                    onPhotoCapture.capture();
                }
            });
            return new RecyclerView.ViewHolder(camera) {
            };
        }
        return new MediaHolder(context, cellSize);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof MediaHolder)) {
            return;
        }
        MediaHolder h = (MediaHolder) holder;
        Item item = itemAt(position);
        int resize = (int) (cellSize * spec.thumbnailScale);
        spec.imageEngine.loadThumbnail(h.thumbnail.getContext(), Math.max(resize, 1),
                new ColorDrawable(Color.LTGRAY), h.thumbnail, item.getContentUri());
        h.duration.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        if (item.isVideo()) {
            long seconds = item.duration / 1000;
            h.duration.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
        }
        int num = selectedCollection.checkedNumOf(item);
        boolean checked = num != SelectedItemCollection.CHECK_NONE;
        h.check.setText(checked ? (spec.countable ? String.valueOf(num) : "\u2713") : "");
        ((GradientDrawable) h.check.getBackground()).setColor(checked ? Color.rgb(0xF3, 0x46, 0x02) : 0x66000000);
        h.thumbnail.setOnClickListener(v -> {
            if (spec.showPreview && onMediaClickListener != null) {
                onMediaClickListener.onMediaClick(album, item, holder.getAdapterPosition());
            } else {
                toggle(h.itemView.getContext(), item);
            }
        });
        h.check.setOnClickListener(v -> toggle(h.itemView.getContext(), item));
    }

    private void toggle(Context context, Item item) {
        if (selectedCollection.isSelected(item)) {
            selectedCollection.remove(item);
        } else {
            IncapableCause cause = selectedCollection.isAcceptable(item);
            if (cause != null) {
                IncapableCause.handleCause(context, cause);
                return;
            }
            selectedCollection.add(item);
        }
        notifyDataSetChanged();
        if (checkStateListener != null) {
            checkStateListener.onUpdate();
        }
    }

    private static final class MediaHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView check;
        final TextView duration;

        MediaHolder(Context context, int cellSize) {
            super(new FrameLayout(context));
            FrameLayout root = (FrameLayout) itemView;
            root.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
            float density = context.getResources().getDisplayMetrics().density;
            thumbnail = new ImageView(context);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            root.addView(thumbnail, new FrameLayout.LayoutParams(cellSize, cellSize));
            check = new TextView(context);
            int checkSize = (int) (24 * density);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setStroke((int) (1.5f * density), Color.WHITE);
            check.setBackground(circle);
            check.setGravity(Gravity.CENTER);
            check.setTextColor(Color.WHITE);
            FrameLayout.LayoutParams checkLp = new FrameLayout.LayoutParams(checkSize, checkSize, Gravity.TOP | Gravity.END);
            checkLp.setMargins(0, (int) (4 * density), (int) (4 * density), 0);
            root.addView(check, checkLp);
            duration = new TextView(context);
            duration.setTextColor(Color.WHITE);
            duration.setShadowLayer(2, 0, 0, Color.BLACK);
            FrameLayout.LayoutParams durationLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
            durationLp.setMargins(0, 0, (int) (4 * density), (int) (4 * density));
            root.addView(duration, durationLp);
        }
    }
}
