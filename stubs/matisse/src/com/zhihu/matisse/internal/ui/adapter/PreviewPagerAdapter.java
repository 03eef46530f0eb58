// Stand-in for Matisse (com.zhihu.matisse.internal.ui.adapter.PreviewPagerAdapter): the pages of the
// preview, one PreviewItemFragment per item.
package com.zhihu.matisse.internal.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.ui.PreviewItemFragment;

import java.util.ArrayList;
import java.util.List;

public class PreviewPagerAdapter extends FragmentPagerAdapter {
    public interface OnPrimaryItemSetListener {
        void onPrimaryItemSet(int position);
    }

    private final List<Item> items = new ArrayList<>();
    private final OnPrimaryItemSetListener listener;

    public PreviewPagerAdapter(FragmentManager manager, OnPrimaryItemSetListener listener) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        return PreviewItemFragment.newInstance(items.get(position));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (listener != null) {
            listener.onPrimaryItemSet(position);
        }
    }

    public Item getMediaItem(int position) {
        return items.get(position);
    }

    public void addAll(List<Item> newItems) {
        items.addAll(newItems);
    }
}
