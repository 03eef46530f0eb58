// Stand-in for Matisse (com.zhihu.matisse.internal.ui.PreviewItemFragment): one preview page showing an
// item full size (a video gets a play button that opens it in a player app); a tap is passed to the
// activity's OnFragmentInteractionListener.
package com.zhihu.matisse.internal.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.listener.OnFragmentInteractionListener;

public class PreviewItemFragment extends Fragment {
    private static final String ARGS_ITEM = "args_item";

    private OnFragmentInteractionListener listener;
    private ImageView image;

    public static PreviewItemFragment newInstance(Item item) {
        PreviewItemFragment fragment = new PreviewItemFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Item item = getArguments() == null ? null : getArguments().getParcelable(ARGS_ITEM);
        if (item != null) {
            int w = context.getResources().getDisplayMetrics().widthPixels;
            int h = context.getResources().getDisplayMetrics().heightPixels;
            SelectionSpec.getInstance().imageEngine.loadImage(context, w, h, image, item.getContentUri());
            if (item.isVideo()) {
                TextView play = new TextView(context);
                play.setText("\u25B6");
                play.setTextSize(48);
                play.setTextColor(Color.WHITE);
                play.setOnClickListener(v -> {
                    Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(item.getContentUri(), "video/*");
                    try {
                        startActivity(view);
                    } catch (ActivityNotFoundException ignored) {
                        // no player app
                    }
                });
                root.addView(play, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        }
        root.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick();
            }
        });
        return root;
    }

    /** Puts the page back to its unzoomed state. */
    public void resetView() {
        if (image != null) {
            image.setScaleX(1f);
            image.setScaleY(1f);
            image.setTranslationX(0f);
            image.setTranslationY(0f);
        }
    }
}
