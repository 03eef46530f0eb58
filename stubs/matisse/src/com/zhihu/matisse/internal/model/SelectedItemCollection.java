// Stand-in for Matisse (com.zhihu.matisse.internal.model.SelectedItemCollection): the items selected so
// far, in order, with the limits and type rules of the SelectionSpec.
package com.zhihu.matisse.internal.model;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SelectedItemCollection {
    public static final String STATE_SELECTION = "state_selection";
    public static final String STATE_COLLECTION_TYPE = "state_collection_type";
    public static final int COLLECTION_UNDEFINED = 0x00;
    public static final int COLLECTION_IMAGE = 0x01;
    public static final int COLLECTION_VIDEO = 0x01 << 1;
    public static final int COLLECTION_MIXED = COLLECTION_IMAGE | COLLECTION_VIDEO;
    public static final int CHECK_NONE = Integer.MIN_VALUE;

    private final Context context;
    private Set<Item> items = new LinkedHashSet<>();
    private int collectionType = COLLECTION_UNDEFINED;

    public SelectedItemCollection(Context context) {
        this.context = context;
    }

    public void onCreate(Bundle bundle) {
        items = new LinkedHashSet<>();
        collectionType = COLLECTION_UNDEFINED;
        if (bundle != null) {
            List<Item> saved = bundle.getParcelableArrayList(STATE_SELECTION);
            if (saved != null) {
                items.addAll(saved);
            }
            collectionType = bundle.getInt(STATE_COLLECTION_TYPE, COLLECTION_UNDEFINED);
        }
    }

    public Bundle getDataWithBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(items));
        bundle.putInt(STATE_COLLECTION_TYPE, collectionType);
        return bundle;
    }

    public boolean add(Item item) {
        boolean added = items.add(item);
        if (added) {
            if (collectionType == COLLECTION_UNDEFINED) {
                collectionType = item.isImage() ? COLLECTION_IMAGE : item.isVideo() ? COLLECTION_VIDEO : COLLECTION_UNDEFINED;
            } else if ((collectionType == COLLECTION_IMAGE && item.isVideo())
                    || (collectionType == COLLECTION_VIDEO && item.isImage())) {
                collectionType = COLLECTION_MIXED;
            }
        }
        return added;
    }

    public boolean remove(Item item) {
        boolean removed = items.remove(item);
        if (removed) {
            if (items.isEmpty()) {
                collectionType = COLLECTION_UNDEFINED;
            } else if (collectionType == COLLECTION_MIXED) {
                refineCollectionType();
            }
        }
        return removed;
    }

    public void overwrite(ArrayList<Item> newItems, int type) {
        collectionType = newItems.isEmpty() ? COLLECTION_UNDEFINED : type;
        items.clear();
        items.addAll(newItems);
    }

    public List<Item> asList() {
        return new ArrayList<>(items);
    }

    public List<Uri> asListOfUri() {
        List<Uri> uris = new ArrayList<>();
        for (Item item : items) {
            uris.add(item.getContentUri());
        }
        return uris;
    }

    public List<String> asListOfString() {
        List<String> paths = new ArrayList<>();
        for (Item item : items) {
            paths.add(PathUtils.getPath(context, item.getContentUri()));
        }
        return paths;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public boolean isSelected(Item item) {
        return items.contains(item);
    }

    public int count() {
        return items.size();
    }

    /** Position (1-based) of the item in the selection, or CHECK_NONE. */
    public int checkedNumOf(Item item) {
        int index = asList().indexOf(item);
        return index == -1 ? CHECK_NONE : index + 1;
    }

    public boolean maxSelectableReached() {
        return items.size() == currentMaxSelectable();
    }

    /** @return why the item can't be added, or null when it can */
    public IncapableCause isAcceptable(Item item) {
        SelectionSpec spec = SelectionSpec.getInstance();
        if (maxSelectableReached()) {
            int max = currentMaxSelectable();
            String tip = collectionType == COLLECTION_VIDEO ? spec.overVideoCountTip : spec.overImageCountTip;
            return new IncapableCause(tip == null ? "You can select up to " + max + " items"
                    : tip.replace("{T}", String.valueOf(max)));
        }
        if (typeConflict(item)) {
            return new IncapableCause(spec.mixedTypeTip == null ? "Images and videos can't be selected together"
                    : spec.mixedTypeTip);
        }
        if (!typeAllowed(spec, item)) {
            return new IncapableCause(spec.typeNotAllowedTip == null ? "This file type can't be selected"
                    : spec.typeNotAllowedTip);
        }
        if (spec.filters != null) {
            for (Filter filter : spec.filters) {
                IncapableCause cause = filter.filter(context, item);
                if (cause != null) {
                    return cause;
                }
            }
        }
        return null;
    }

    private int currentMaxSelectable() {
        SelectionSpec spec = SelectionSpec.getInstance();
        if (spec.maxSelectable > 0) {
            return spec.maxSelectable;
        } else if (collectionType == COLLECTION_IMAGE) {
            return spec.maxImageSelectable;
        } else if (collectionType == COLLECTION_VIDEO) {
            return spec.maxVideoSelectable;
        }
        return spec.maxSelectable;
    }

    private boolean typeConflict(Item item) {
        return SelectionSpec.getInstance().mediaTypeExclusive
                && ((item.isImage() && (collectionType == COLLECTION_VIDEO || collectionType == COLLECTION_MIXED))
                || (item.isVideo() && (collectionType == COLLECTION_IMAGE || collectionType == COLLECTION_MIXED)));
    }

    private static boolean typeAllowed(SelectionSpec spec, Item item) {
        if (spec.mimeTypeSet == null || spec.mimeTypeSet.isEmpty()) {
            return true;
        }
        for (MimeType type : spec.mimeTypeSet) {
            if (type.matches(item.mimeType, null)) {
                return true;
            }
        }
        return false;
    }

    private void refineCollectionType() {
        boolean hasImage = false;
        boolean hasVideo = false;
        for (Item i : items) {
            hasImage |= i.isImage();
            hasVideo |= i.isVideo();
        }
        collectionType = hasImage && hasVideo ? COLLECTION_MIXED : hasImage ? COLLECTION_IMAGE
                : hasVideo ? COLLECTION_VIDEO : COLLECTION_UNDEFINED;
    }
}
